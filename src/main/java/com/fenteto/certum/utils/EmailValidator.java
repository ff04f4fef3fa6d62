package com.fenteto.certum.utils;

import java.text.Normalizer;
import java.util.regex.Pattern;

/**
 * The e-mail check of the login and authentication forms, and the clean-up of texts shown in a
 * signature.
 */
public final class EmailValidator {

    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    private EmailValidator() {
    }

    /**
     * The text as typed: surrounding spaces make it invalid.
     */
    public static boolean isValid(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * Composes accented letters (NFC), so a decomposed letter is shown as one character.
     */
    public static String normalize(String text) {
        // NFC turns, for example, e followed by a combining acute accent into the single character
        // é.
        return Normalizer.normalize(text, Normalizer.Form.NFC);
    }
}
