/*
 * Copies one named file from a source FileStore to a target FileStore and checks the copy by
 * comparing source and target bytes through a DigestComparator. copyAndVerify reads the source
 * fully into memory and removes any existing target file of that name. It then writes a fresh
 * source stream to the target and reads the target back. On mismatch it deletes the target copy
 * and throws IOException, so a failed copy is not left under that name.
 */
package app.storage;

import streams.StreamUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import digest.DigestComparator;

public class FileCopier {

    private final FileStore source;
    private final FileStore target;
    private final DigestComparator comparator;

    @Inject
    public FileCopier(FileStore source, FileStore target, DigestComparator comparator) {
        this.source = source;
        this.target = target;
        this.comparator = comparator;
    }

    private void removeIfExists(String fileName) throws IOException {
        if (target.exists(fileName)) {
            target.delete(fileName);
        }
    }

    private boolean checksumsMatch(byte[] sourceContent, byte[] targetContent) {
        return comparator.matches(sourceContent, targetContent);
    }

    public  void copyAndVerify(String fileName) throws IOException {
        InputStream sourceInput = source.openSource(fileName).getStream();
        byte[] sourceContent = StreamUtils.readBytes(sourceInput);
        sourceInput.close();

        removeIfExists(fileName);

        // The source is opened a second time because the first stream was read to the end and
        // closed above.
        InputStream targetInput = source.openSource(fileName).getStream();
        target.write(fileName, targetInput);
        // The target stream is closed once it has been read back.
        byte[] targetContent;
        try (InputStream readBack = target.openSource(fileName).getStream()) {
            targetContent = StreamUtils.readBytes(readBack);
        }
        if (!checksumsMatch(sourceContent, targetContent)) {
            target.delete(fileName);

            throw new IOException("An error occurred while copying the requested file");
        }
    }

}
