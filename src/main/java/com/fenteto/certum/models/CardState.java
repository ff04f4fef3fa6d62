/*
 * States a card can report; SmartCard derives EMPTY and parcels these by ordinal.
 */
package com.fenteto.certum.models;

public enum CardState {
    INITIALIZED, UNINITIALIZED, LOCKED, EMPTY
}
