/*
 * Immutable pairs of text and a checked flag for selection lists. Each static helper builds a new
 * list of new items and changes only the checked flags, so callers replace their whole list
 * instead of mutating items.
 */
package com.fenteto.certum.models;

import java.util.ArrayList;
import java.util.List;

public final class CheckableItem {
    private final String text;
    private final boolean checked;

    public CheckableItem(boolean checked, String text) {
        this.checked = checked;
        this.text = text;
    }

    /**
     * The item at index selected gets the given flag and every other item keeps its own; a
     * negative or out-of-range index yields an unchanged copy.
     */
    private static List<CheckableItem> withCheckedAt(int selected, List<CheckableItem> items,
                                                     boolean select) {
        int len = items.size();
        List<CheckableItem> result = new ArrayList<>(len);

        for (int i = 0; i < len; i++) {
            String prevText = items.get(i).text;
            boolean currentSelect = selected == i ? select : items.get(i).checked;
            result.add(new CheckableItem(currentSelect, prevText));
        }

        return result;
    }

    public static List<CheckableItem> fromStrings(int selected, List<String> optionsText) {
        int len = optionsText.size();
        List<CheckableItem> result = new ArrayList<>(len);

        for (int i = 0; i < len; i++) {
            // Only the item at index selected is checked: selected 1 over ["a","b","c"] gives
            // false, true, false. An index outside the list checks none.
            boolean isSelected = selected == i;
            String text = optionsText.get(i);
            result.add(new CheckableItem(isSelected, text));
        }

        return result;
    }

    public String getText() {
        return text;
    }

    public boolean isChecked() {
        return checked;
    }

    public static List<CheckableItem> uncheckAt(int selected, List<CheckableItem> items) {
        return withCheckedAt(selected, items, false);
    }

    public static List<CheckableItem> filterChecked(List<CheckableItem> items) {
        List<CheckableItem> result = new ArrayList<>();

        // Keeps only checked items, as fresh copies, in their original order.
        for (CheckableItem item : items)
            if (item.checked)
                result.add(new CheckableItem(item.checked, item.text));

        return result;
    }

    public static List<CheckableItem> checkAt(int selected, List<CheckableItem> items) {
        return withCheckedAt(selected, items, true);
    }

    public static List<CheckableItem> checkWhereContained(List<String> items,
                                                          List<CheckableItem> where) {
        int len = where.size();
        List<CheckableItem> result = new ArrayList<>(len);

        // Earlier checked states are discarded: an item ends up checked exactly when its text
        // equals an entry of items, per List.contains.
        for (CheckableItem item : where)
            result.add(new CheckableItem(items.contains(item.getText()), item.getText()));

        return result;
    }
}
