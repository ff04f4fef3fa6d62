/*
 * Reads a whole file into memory with Files.readAllBytes; any read failure surfaces as an
 * IOException.
 */
package files;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * File helpers.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static byte[] readBytes(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
