/*
 * Empty final class; it declares no fields or methods.
 */
package com.fenteto.certum.fragments;

public final class FragmentsHolder {
}
