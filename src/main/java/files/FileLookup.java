package files;

import java.util.List;

import app.model.Signature;

/**
 * Finds a file's stored row by its name among the rows read for a user.
 */
public final class FileLookup {

    private FileLookup() {
    }

    /**
     * Returns the first row whose name is fileName, or null when there is none.
     */
    public static Signature findByFileName(List<Signature> files, String fileName) {
        for (Signature file : files) {
            // Exact, case-sensitive match; with duplicate names the earlier row wins.
            if (file.getName().equals(fileName)) {
                return file;
            }
        }
        return null;
    }
}
