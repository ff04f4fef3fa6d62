/*
 * Runs the same FileStore checks against AppExternalFileStore and InternalFileStore: writing from
 * a stream, listing in a SortOrder, reading the length through openSource, deleting and exists.
 * Each test registers a list with observeAll to collect deleted names, and expects only the one
 * file actually removed.
 */
package com.fenteto.certum.utils.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.storage.FileStore;
import app.storage.SortOrder;

@RunWith(RobolectricTestRunner.class)
public class FileStoreTest {

    /**
     * Bytes use the platform default charset, and the lengths asserted later count them, e.g. "bb"
     * gives 2.
     */
    private static void write(FileStore store, String name, String content) throws IOException {
        store.write(name, new ByteArrayInputStream(content.getBytes()));
    }

    @Test
    public void publicStoreListsInOrderAndRemovesFiles() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        FileStore store = new AppExternalFileStore("SimplySign", app);
        List<String> deleted = new ArrayList<>();
        store.observeAll(deleted::add);
        // Written in reverse name order, so the ascending listing cannot pass merely by keeping
        // insertion order.
        write(store, "b.pdf", "bb");
        write(store, "a.pdf", "a");

        assertEquals(Arrays.asList("a.pdf", "b.pdf"), store.list(SortOrder.NAME_ASCENDING));
        assertEquals(Arrays.asList("b.pdf", "a.pdf"), store.list(SortOrder.NAME_DESCENDING));
        assertEquals(2, store.openSource("b.pdf").getLength());

        store.delete("a.pdf");
        // Deleting an absent name must not throw or reach the observer, as the single-entry list
        // below shows.
        store.delete("missing.pdf");
        // Runs the tasks queued on the main looper, so any observer call posted there arrives
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("a.pdf"), deleted);
        assertEquals(Collections.singletonList("b.pdf"), store.list(SortOrder.DEFAULT));
        assertFalse(store.exists("a.pdf"));
    }

    @Test
    public void privateStoreListsAndRemovesFiles() throws IOException {
        FileStore store = new InternalFileStore(RuntimeEnvironment.getApplication());
        List<String> deleted = new ArrayList<>();
        store.observeAll(deleted::add);
        write(store, "doc.pdf", "content");

        // Uses contains, so other files already in the store do not fail the test.
        assertTrue(store.list(SortOrder.DEFAULT).contains("doc.pdf"));
        assertEquals(7, store.openSource("doc.pdf").getLength());

        store.delete("doc.pdf");
        // A second delete of the same name must not throw or notify again.
        store.delete("doc.pdf");

        assertFalse(store.exists("doc.pdf"));
        assertEquals(Collections.singletonList("doc.pdf"), deleted);
    }
}
