package visitor;

/**
 * Receives the values handed over by a Visitable.
 */
public interface Visitor {

    /**
     * Takes Object, so receivers must check the value's type themselves.
     */
    void visit(Object value);
}
