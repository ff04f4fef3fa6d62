package app.iterate;

import visitor.Visitable;
import visitor.Visitor;

/*
*   Simple utility class that implements a basic Visitable acceptor pattern around a simple value.
 */
public class ValueVisitable<T> implements Visitable {
    
    /**
     * May be null; it is passed on to the visitor unchanged.
     */
    private T value;
    
    public ValueVisitable(T value) {
        this.value = value;
    }
    
    @Override
    public void accept(Visitor visitor) {
        // The visitor receives the wrapped value, not this wrapper.
        visitor.visit(this.value);
    }
}
