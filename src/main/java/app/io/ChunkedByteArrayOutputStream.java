/*
 * Collects written bytes in a list of arrays instead of one growing array, so growing allocates a
 * new chunk without copying what is already stored. count is the total written, and
 * filledBufferSum is the number of bytes held by chunks before the current one, so count minus
 * filledBufferSum is the write position in currentBuffer. Writes fill the current chunk and call
 * needNewBuffer when it is full; toByteArray joins the chunks in order. Public mutators
 * synchronize on the instance.
 */
package app.io;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ChunkedByteArrayOutputStream extends OutputStream {
    private final static byte[] EMPTY_BYTES = new byte[0];
    private final List<byte[]> buffers = new ArrayList<>();
    private byte[] currentBuffer;
    private int currentBufferIndex;
    private int count;
    private int filledBufferSum;
    private boolean reuseBuffers = true;

    public ChunkedByteArrayOutputStream() {
        this(1024);
    }

    public ChunkedByteArrayOutputStream(int initialSize) {
        if (initialSize < 0) {
            throw new IllegalArgumentException("Negative initial size: " + initialSize);
        }
        synchronized (this) {
            needNewBuffer(initialSize);
        }
    }

    /**
     * Callers hold the instance lock. A new chunk is twice the current one, or newCount minus
     * filledBufferSum if that is larger. For example, with a 1024-byte first chunk and a 3000-byte
     * write, the size is max(2048, 3000 - 0) = 3000 and filledBufferSum becomes 1024.
     */
    private void needNewBuffer(int newCount) {
        if (currentBufferIndex < buffers.size() - 1) { //Recycling old buffer
            filledBufferSum += currentBuffer.length;

            currentBufferIndex++;
            currentBuffer = buffers.get(currentBufferIndex);
        } else { //Creating new buffer
            int newBufferSize;
            if (currentBuffer == null) {
                newBufferSize = newCount;
                filledBufferSum = 0;
            } else {
                newBufferSize = Math.max(
                        currentBuffer.length << 1,
                        newCount - filledBufferSum);
                filledBufferSum += currentBuffer.length;
            }

            currentBufferIndex++;
            currentBuffer = new byte[newBufferSize];
            buffers.add(currentBuffer);
        }
    }

    /**
     * Copies each chunk whole except the last, which is cut to the remaining count; an empty
     * stream returns the shared zero-length array.
     */
    public synchronized byte[] toByteArray() {
        int remaining = count;

        if (remaining == 0) {
            return EMPTY_BYTES;
        }

        byte[] newBuf = new byte[remaining];
        int pos = 0;

        for (byte[] buf : buffers) {
            int part = Math.min(buf.length, remaining);
            System.arraycopy(buf, 0, newBuf, pos, part);
            pos += part;
            remaining -= part;

            if (remaining == 0) {
                break;
            }
        }

        return newBuf;
    }

    @Override
    public void close() {
    }

    @Override
    @Deprecated
    public String toString() {
        return new String(toByteArray(), Charset.defaultCharset());
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // The off + len < 0 test catches int overflow of the sum.
        if (off < 0 || off > b.length || len < 0
                || off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (len == 0) {
            return;
        }
        synchronized (this) {
            int newCount = count + len;
            int remaining = len;
            int inBufferPos = count - filledBufferSum;
            while (remaining > 0) {
                int part = Math.min(remaining, currentBuffer.length - inBufferPos);
                // off + len - remaining is the first source byte not yet copied.
                System.arraycopy(b, off + len - remaining, currentBuffer, inBufferPos, part);
                remaining -= part;
                if (remaining > 0) {
                    needNewBuffer(newCount);
                    inBufferPos = 0;
                }
            }
            count = newCount;
        }
    }

    @Override
    public synchronized void write(int b) {
        int inBufferPos = count - filledBufferSum;
        if (inBufferPos == currentBuffer.length) {
            needNewBuffer(count + 1);
            inBufferPos = 0;
        }
        currentBuffer[inBufferPos] = (byte) b;
        count++;
    }
}
