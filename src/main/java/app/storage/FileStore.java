package app.storage;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

import com.fenteto.certum.utils.io.SizedStream;

/**
 * Storage keyed by dbPath strings. Methods that touch storage may throw IOException; the two
 * observer methods instead return a Subscription and deliver paths to the given Action1 listener.
 */
public interface FileStore {

    String getRequiredPermission();

    boolean exists(String dbPath) throws IOException;

    void write(String dbPath, InputStream inputStream) throws IOException;

    void delete(String dbPath) throws IOException;

    List<String> list(SortOrder order) throws IOException;

    Subscription listObservable(Action1<String> listener);

    void remove(String dbPath) throws IOException;

    Subscription observeAll(Action1<String> listener);

    SizedStream openSource(String dbPath) throws IOException;

    String getFilePath(String dbPath) throws IOException;

}
