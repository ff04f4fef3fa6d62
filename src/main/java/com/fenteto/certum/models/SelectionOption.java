package com.fenteto.certum.models;

import app.responses.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public final class SelectionOption {
    private final String name;
    private final boolean selected;
    private final String value;

    public SelectionOption(boolean selected, String name, String value) {
        this.name = name;
        this.selected = selected;
        this.value = value;
    }

    /**
     * Each option's name is the image id (what the listeners are handed), its value the name shown.
     * A negative index selects nothing, and an index past the end also leaves every option
     * unselected.
     */
    public static List<SelectionOption> buildOptions(int select, List<ImageInfo> documents) {
        int len = documents.size();
        List<SelectionOption> result = new ArrayList<>(len);

        for (int i = 0; i < len; i++) {
            boolean isSelected = select >= 0 && i == select;
            result.add(new SelectionOption(isSelected, documents.get(i).getId(),
                documents.get(i).getValue()));
        }

        return result;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getValue() {
        return value;
    }
}
