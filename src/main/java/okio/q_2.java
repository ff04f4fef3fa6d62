package okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Static entry points that only forward to s_2 and r_2, adding no checks or state of their own.
 */
public final class q_2 {

    public static final Sink b() {
        return s_2.a();
    }

    public static final BufferedSink c(Sink sink) {
        return s_2.b(sink);
    }

    public static final BufferedSource d(Source source) {
        return s_2.c(source);
    }

    public static final Sink a(File file) throws FileNotFoundException {
        return r_2.a(file);
    }

    public static final Sink f(File file, boolean append) throws FileNotFoundException {
        return r_2.c(file, append);
    }
    /**
     * mask and marker are handed to r_2.f unchanged; unlike a and f, this overload is not final.
     */
    public static Sink i(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
        return r_2.f(file, append, mask, marker);
    }

    /**
     * Unlike the File sinks above, this declares no checked exception.
     */
    public static final Source j(File file) {
        return r_2.g(file);
    }

    public static final Sink g(OutputStream outputStream) {
        return r_2.d(outputStream);
    }

    public static final Sink h(Socket socket) throws IOException {
        return r_2.e(socket);
    }

    public static final Source k(InputStream inputStream) {
        return r_2.h(inputStream);
    }

    public static final Source l(Socket socket) throws IOException {
        return r_2.i(socket);
    }

    public static final boolean e(AssertionError error) {
        return r_2.b(error);
    }
}
