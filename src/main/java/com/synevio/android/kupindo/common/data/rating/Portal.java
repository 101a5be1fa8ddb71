/*
 * Gives each portal filter an integer code, ALL being 0, returned through getValue.
 */
package com.synevio.android.kupindo.common.data.rating;

public enum Portal {
    ALL(0),
    LIMUNDO(1),
    KUPINDO(2);

    private int value;

    Portal(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
