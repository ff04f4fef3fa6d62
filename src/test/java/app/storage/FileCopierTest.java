/*
 * Checks that FileCopier copies a file from an internal store to an app external store, verified
 * with a SHA-256 DigestComparator. The public store already holds a longer file of the same name,
 * so the test shows that the copy fully replaces it and that the source file stays in place.
 */
package app.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;

import com.fenteto.certum.utils.io.AppExternalFileStore;
import com.fenteto.certum.utils.io.InternalFileStore;

import digest.DigestComparator;
import streams.StreamUtils;

@RunWith(RobolectricTestRunner.class)
public class FileCopierTest {

    @Test
    public void copiesAPrivateFileToThePublicStoreReplacingAnOldCopy() throws Exception {
        FileStore privateStore = new InternalFileStore(RuntimeEnvironment.getApplication());
        FileStore publicStore = new AppExternalFileStore("SimplySign", RuntimeEnvironment.getApplication());
        byte[] signed = "signed document".getBytes();
        privateStore.write("doc.pdf", new ByteArrayInputStream(signed));
        // The older copy is longer than the new content, so leftover trailing bytes would make the
        // array comparison fail if the target kept them.
        publicStore.write("doc.pdf", new ByteArrayInputStream("older and longer copy".getBytes()));

        new FileCopier(privateStore, publicStore, new DigestComparator(MessageDigest.getInstance("SHA-256")))
                .copyAndVerify("doc.pdf");

        assertArrayEquals(signed, StreamUtils.readBytes(publicStore.openSource("doc.pdf").getStream()));
        assertTrue(privateStore.exists("doc.pdf"));
    }
}
