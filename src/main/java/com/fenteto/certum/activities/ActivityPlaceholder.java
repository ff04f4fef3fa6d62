/*
 * Declares an empty final class with no members or behavior.
 */
package com.fenteto.certum.activities;

public final class ActivityPlaceholder {

}
