/*
 * Walks any Java array, primitive arrays included, by reflection, boxing each element as it is
 * returned.
 */
package app.iterate;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * Iterator over an array. Array passed in the constructor.
 */
public class ArrayIterator implements Iterator<Object> {
    private final Object array;
    private int index = 0;
    
    public ArrayIterator(Object array) {
        // A null argument fails here with a NullPointerException from getClass.
        if(!array.getClass().isArray()) {
            throw new IllegalArgumentException("not an array");
        }
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < Array.getLength(array);
    }

    @Override
    public Object next() {
        // Past the last element, Array.get throws ArrayIndexOutOfBoundsException.
        return Array.get(array, index++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("cannot remove items from an array");
    }
}
