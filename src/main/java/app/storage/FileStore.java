package app.storage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import rx.functions.b_2;
import rx.i_2;

import com.fenteto.certum.utils.io.SizedStream;

/**
 * Storage keyed by dbPath strings. Methods that touch storage may throw IOException; the two
 * observer methods instead return an i_2 and deliver paths to the given b_2 listener.
 */
public interface FileStore {

    String getRootDirectory();

    boolean exists(String dbPath) throws IOException;

    void write(String dbPath, InputStream inputStream) throws IOException;

    void delete(String dbPath) throws IOException;

    List<String> list(SortOrder order) throws IOException;

    i_2 listObservable(b_2<String> listener);

    void remove(String dbPath) throws IOException;

    i_2 observeAll(b_2<String> listener);

    SizedStream openSource(String dbPath) throws IOException;

    String getFilePath(String dbPath) throws IOException;

}
