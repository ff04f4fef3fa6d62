/*
 * Turns any Iterator into one that yields Visitable items by wrapping each element in a
 * ValueVisitable, whose accept hands the element to the visitor.
 */
package app.iterate;

import visitor.Visitable;

import java.util.Iterator;

public class WrappingIterator<T> implements Iterator<Visitable> {
    
    private Iterator<T> iterator;
    
    public WrappingIterator(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    @Override
    public Visitable next() {
        return new ValueVisitable<T>(iterator.next());
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }
    
    @Override
    public void remove() {
        iterator.remove();
    }
}
