/*
 * Runs EmailValidator.isValid under Robolectric on one well-formed address and four malformed
 * variants of it.
 */
package com.fenteto.certum.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailValidatorTest {

    @Test
    public void acceptsAnAddressAndRefusesMalformedOnes() {
        assertTrue(EmailValidator.isValid("jan.kowalski@example.pl"));
        // The domain has no dot, and the validator must refuse it.
        assertFalse(EmailValidator.isValid("jan.kowalski@example"));
        assertFalse(EmailValidator.isValid("jan kowalski@example.pl"));
        assertFalse(EmailValidator.isValid("@example.pl"));
        // A leading space makes the address invalid, so callers cannot rely on the validator to
        // trim input.
        assertFalse(EmailValidator.isValid(" jan@example.pl"));
    }
}
