package okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Static entry points that only forward to okio.Okio, adding no checks or state of their own.
 */
public final class q_2 {

    public static final Sink b() {
        return Okio.blackhole();
    }

    public static final BufferedSink c(Sink sink) {
        return Okio.buffer(sink);
    }

    public static final BufferedSource d(Source source) {
        return Okio.buffer(source);
    }

    public static final Sink a(File file) throws FileNotFoundException {
        return Okio.sink(file);
    }

    public static final Sink f(File file, boolean append) throws FileNotFoundException {
        return Okio.sink(file, append);
    }
    /**
     * Bit 1 of mask means append was left out (false, as Kotlin's default argument); marker is never
     * read. Unlike a and f, this overload is not final.
     */
    public static Sink i(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
        return Okio.sink(file, (mask & 1) == 0 && append);
    }

    public static final Source j(File file) throws FileNotFoundException {
        return Okio.source(file);
    }

    public static final Sink g(OutputStream outputStream) {
        return Okio.sink(outputStream);
    }

    public static final Sink h(Socket socket) throws IOException {
        return Okio.sink(socket);
    }

    public static final Source k(InputStream inputStream) {
        return Okio.source(inputStream);
    }

    public static final Source l(Socket socket) throws IOException {
        return Okio.source(socket);
    }

    public static final boolean e(AssertionError error) {
        return Okio.isAndroidGetsocknameError(error);
    }
}
