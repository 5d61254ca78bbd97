package com.prineto.android.collageviews;

/**
 * Told about taps on the collage: on its empty area, on a card, and on a selected card's delete
 * badge.
 */
public interface CollageCallback {
    void onTouch();

    void select(CardView card);

    void remove(CardView card);
}
