/*
 * Gives each sender filter an integer code, ALL being 0, returned through getValue.
 */
package com.synevio.android.kupindo.common.data.message;

public enum Sent {
    ALL(0),
    TO_ME(1),
    BY_ME(2);

    private int value;

    Sent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
