/*
 * Pairs each discount level with a fixed integer code and converts a code back to its level.
 */
package com.synevio.android.kupindo.common.data.lookups;

public enum DiscountType {

    PERCENTAGE_10(1),
    PERCENTAGE_20(2),
    PERCENTAGE_30(3),
    PERCENTAGE_40(4),
    PERCENTAGE_50(5);

    /**
     * Integer code for each level. For every constant t, getFromInteger(t.getValue()) returns t.
     */
    private int value;

    private DiscountType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only codes 1 to 5 map to a level, for example 3 gives PERCENTAGE_30. Any other code, such as
     * 0 or 6, returns null, so callers must check.
     */
    public static DiscountType getFromInteger(int x) {

        DiscountType dt;
        switch(x) {
            case 1:
                dt = DiscountType.PERCENTAGE_10;
                break;
            case 2:
                dt = DiscountType.PERCENTAGE_20;
                break;
            case 3:
                dt = DiscountType.PERCENTAGE_30;
                break;
            case 4:
                dt = DiscountType.PERCENTAGE_40;
                break;
            case 5:
                dt = DiscountType.PERCENTAGE_50;
                break;
            default:
                dt = null;
                break;
        }
        return dt;
    }

}
