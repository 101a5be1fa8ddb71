package com.synevio.android.kupindo.common.data.rating;

public enum RatingType {
    BUYER_EVALUATING(1),
    SELLER_EVALUATING(2);

    private int value;

    RatingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
