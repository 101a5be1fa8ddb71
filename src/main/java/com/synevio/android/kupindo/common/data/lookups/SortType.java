/*
 * Pairs each sort order with a fixed integer code and converts a code back to its order.
 */
package com.synevio.android.kupindo.common.data.lookups;

public enum SortType {

    NEWEST(1), NEWEST_MESSAGES(2), PRICE_ASCENDING(3), PRICE_DESCENDING(4);

    private int value;

    private SortType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only codes 1 to 4 map to an order, for example 4 gives PRICE_DESCENDING. Any other code,
     * such as 0 or 5, returns null.
     */
    public static SortType getFromInteger(int x) {

        SortType st;
        switch(x) {
            case 1:
                st = SortType.NEWEST;
                break;
            case 2:
                st = SortType.NEWEST_MESSAGES;
                break;
            case 3:
                st = SortType.PRICE_ASCENDING;
                break;
            case 4:
                st = SortType.PRICE_DESCENDING;
                break;
            default:
                st = null;
                break;
        }
        return st;
    }

}
