/*
 * Writer that gathers text in memory in a StringBuilder; toString returns everything written so
 * far. close and flush do nothing, so the text stays readable and writable after close.
 */
package app.io;

import java.io.Serializable;
import java.io.Writer;

public class StringBuilderWriter extends Writer implements Serializable {
    private final StringBuilder builder;

    public StringBuilderWriter() {
        this.builder = new StringBuilder();
    }

    public StringBuilderWriter(int capacity) {
        this.builder = new StringBuilder(capacity);
    }

    @Override
    public Writer append(char value) {
        builder.append(value);
        return this;
    }

    @Override
    public Writer append(CharSequence value) {
        builder.append(value);
        return this;
    }

    @Override
    public Writer append(CharSequence value, int start, int end) {
        builder.append(value, start, end);
        return this;
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    @Override
    public void write(String value) {
        // A null string is skipped instead of throwing.
        if (value != null) {
            builder.append(value);
        }
    }

    /**
     * Writer's inherited write(int) and write(char[]) forward here, so those paths also append to
     * the builder; a null array is ignored.
     */
    @Override
    public void write(char[] value, int offset, int length) {
        if (value != null) {
            builder.append(value, offset, length);
        }
    }
}
