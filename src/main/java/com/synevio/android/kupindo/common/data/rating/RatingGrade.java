package com.synevio.android.kupindo.common.data.rating;

public enum RatingGrade {
    ALL(-2),
    NEGATIVE(-1),
    NEUTRAL(0),
    POSITIVE(1);

    private int value;

    RatingGrade(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
