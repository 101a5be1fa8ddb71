/*
 * Maps each read-state filter to an integer code, ALL being -1, returned by getValue.
 */
package com.synevio.android.kupindo.common.data.message;

public enum IsRead {
    ALL(-1),
    UNREAD(0),
    READ(1);

    private int value;

    IsRead(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
