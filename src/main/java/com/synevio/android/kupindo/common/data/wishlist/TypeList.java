/*
 * Pairs two constants, PRIVATE and PUBLIC, with integer codes 0 and 1.
 */
package com.synevio.android.kupindo.common.data.wishlist;

public enum TypeList {
    PRIVATE(0), PUBLIC(1);

    private int value;

    TypeList(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
