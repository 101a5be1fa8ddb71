/*
 * Lists the search modes with int codes -1 to 3, and getFromInteger turns a code back into its
 * constant.
 */
package com.synevio.android.kupindo.common.data.search;

public enum SearchMode {
    ALL(-1),
    TOP_OFFERS(0),
    DISCOUNTED_ARTICLES(1),
    NEWEST_ARTICLES(2),
    FREE_DELIVERY(3);

    private int value;

    SearchMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Maps an int code back to its constant; any code other than 0 to 3, including -1 itself,
     * leaves the initial ALL, so getFromInteger(7) returns ALL.
     */
    public static SearchMode getFromInteger(int x) {
        SearchMode sm = ALL;
        switch(x) {
            case 0:
                sm = TOP_OFFERS;
                break;
            case 1:
                sm = DISCOUNTED_ARTICLES;
                break;
            case 2:
                sm = NEWEST_ARTICLES;
                break;
            case 3:
                sm = FREE_DELIVERY;
                break;
        }
        return sm;
    }
}
