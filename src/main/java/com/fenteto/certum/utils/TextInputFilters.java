package com.fenteto.certum.utils;

import android.text.InputFilter;

import java.util.regex.Pattern;

/**
 * Input filters for a facsimile's friendly name: typed or pasted characters other than word
 * characters, whitespace and '-' are dropped before they reach the field.
 */
public final class TextInputFilters {
    /**
     * Without UNICODE_CHARACTER_CLASS, \w is only ASCII letters, digits and '_', so accented
     * letters are dropped too.
     */
    private static final Pattern ALLOWED = Pattern.compile("[\\w\\s-]");

    private TextInputFilters() {
    }

    public static InputFilter[] createFilters() {
        InputFilter allowedCharacters = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            // Only source[start, end) is new text; the text already in dest is not checked again.
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (ALLOWED.matcher(String.valueOf(c)).matches()) {
                    kept.append(c);
                }
            }
            // null keeps the source as it is
            return kept.length() == end - start ? null : kept.toString();
        };
        return new InputFilter[] {allowedCharacters};
    }
}
