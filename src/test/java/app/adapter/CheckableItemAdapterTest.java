/*
 * Renders CheckableItemAdapter in a real RecyclerView under Robolectric and checks both selection
 * modes. show lays the list out at a fixed 1080 by 1920 size so that rows exist as child views
 * whose text and radio state can be read by position. In single-select mode a row click reports
 * the clicked value and moves the check; in multi-select mode row clicks are refused, a
 * preselected value hides its remove button, and removing a row reports its value.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenteto.certum.simplysign.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckableItemAdapterTest {

    private final List<String> selected = new ArrayList<>();

    /**
     * Without an explicit measure and layout pass the RecyclerView creates no child views, and
     * getChildAt would return null.
     */
    private RecyclerView show(CheckableItemAdapter adapter) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int row) {
        // Row indexes here are child positions, which match adapter positions only while every row
        // fits on screen, as these few short items do.
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_view)).getText().toString();
    }

    private static boolean checked(RecyclerView list, int row) {
        return ((AppCompatRadioButton) list.getChildAt(row).findViewById(R.id.radio_button)).isChecked();
    }

    @Test
    public void singleSelectShowsItemsAndReportsTheClickedOne() {
        CheckableItemAdapter adapter = new CheckableItemAdapter() {
            @Override protected void onItemSelected(String item) { selected.add(item); }
            @Override protected boolean isSingleSelect() { return true; }
            @Override protected void onItemDeselected(String item) { }
        };
        // Three rows, with index 0 checked at start.
        adapter.setItems(Arrays.asList("Warsaw", "Szczecin", "Gdansk"), 0, false);
        RecyclerView list = show(adapter);

        assertEquals(3, list.getChildCount());
        assertEquals("Warsaw", text(list, 0));
        assertEquals("Gdansk", text(list, 2));
        assertTrue(checked(list, 0));

        list.getChildAt(1).performClick();
        // The click's effect is picked up by laying out again and draining the main looper, so the
        // assertions see the rebound rows and the recorded callback.
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Szczecin", selected.get(0));
        assertTrue(adapter.getItem(1).isChecked());
        assertFalse(adapter.getItem(0).isChecked());
    }

    @Test
    public void multiSelectIgnoresRowClicksAndReportsRemoval() {
        List<String> removed = new ArrayList<>();
        CheckableItemAdapter adapter = new CheckableItemAdapter() {
            @Override protected void onItemSelected(String item) { selected.add(item); }
            @Override protected boolean isSingleSelect() { return false; }
            @Override protected void onItemDeselected(String item) { removed.add(item); }
        };
        // Reason B is preset as selected, and -1 is passed where the single-select test passed 0.
        adapter.setSelectedValues(Arrays.asList("Reason B"));
        adapter.setItems(Arrays.asList("Reason A", "Reason B"), -1, false);
        RecyclerView list = show(adapter);

        // The preset value's remove button is INVISIBLE, so it keeps its space, while the other
        // row shows its button.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.remove_button).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.remove_button).getVisibility());

        // A row click in multi-select mode returns false; the remove button instead reports Reason
        // A to onItemDeselected.
        assertFalse(adapter.onItemClicked(0));
        list.getChildAt(0).findViewById(R.id.remove_button).performClick();
        assertEquals(Arrays.asList("Reason A"), removed);
    }
}
