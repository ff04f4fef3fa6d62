/*
 * Tests CheckableImageAdapter with ImageInfo rows in single-select mode: each row shows the image
 * name, while onItemSelected and onItemDeselected receive the image id. The adapter is subclassed
 * inline so its hooks record ids into two lists.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.responses.ImageInfo;

@RunWith(RobolectricTestRunner.class)
public class CheckableImageAdapterTest {

    private final List<String> selected = new ArrayList<>();
    private final List<String> removed = new ArrayList<>();

    /**
     * Builds ImageInfo through Gson from a JSON string with an empty data field; id and name are
     * spliced in unescaped, so they must not contain quotes.
     */
    private static ImageInfo image(String id, String name) {
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"data\":\"\"}",
                ImageInfo.class);
    }

    /** The facsimile list shows each image's name but hands its id on to set-default and delete. */
    @Test
    public void rowsShowNamesAndHandOnImageIds() {
        CheckableImageAdapter adapter = new CheckableImageAdapter() {
            @Override protected void onItemSelected(String item) { selected.add(item); }
            @Override protected boolean isSingleSelect() { return true; }
            @Override protected void onItemDeselected(String item) { removed.add(item); }
        };
        // The second argument 0 leaves the first row selected at start, as the next assertions
        // show.
        adapter.setItems(Arrays.asList(image("img-1", "Signature"), image("img-2", "Stamp")), 0, false);

        assertEquals("Signature", adapter.getItem(0).getValue());
        assertTrue(adapter.getItem(0).isSelected());

        // In single-select mode a click on row 1 returns true, reports img-2 and moves the
        // selection off row 0.
        assertTrue(adapter.onItemClicked(1));
        assertEquals(Arrays.asList("img-2"), selected);
        assertTrue(adapter.getItem(1).isSelected());
        assertFalse(adapter.getItem(0).isSelected());

        // Removing row 0 reports its id img-1 through onItemDeselected, not its name.
        adapter.onItemRemoved(0);
        assertEquals(Arrays.asList("img-1"), removed);
    }
}
