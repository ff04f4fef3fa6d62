/*
 * Pairs an open input stream with a byte length the store read before opening it; callers must
 * close the stream.
 */
package com.fenteto.certum.utils.io;

import java.io.InputStream;

public class SizedStream {
    private final InputStream stream;
    private final long length;

    SizedStream(final InputStream stream, final long length) {
        this.stream = stream;
        this.length = length;
    }

    public InputStream getStream() {
        return this.stream;
    }

    public long getLength() {
        return this.length;
    }
}
