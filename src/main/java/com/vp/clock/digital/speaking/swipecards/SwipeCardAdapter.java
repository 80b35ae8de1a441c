/*
 * Relies on ArrayAdapter writing each item's toString() into the layout's TextView, so no getView
 * override is needed.
 */
package com.vp.clock.digital.speaking.swipecards;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each card's text in the given layout, whose root is a TextView.
 */
public class SwipeCardAdapter extends ArrayAdapter<SwipeCard> {

    public SwipeCardAdapter(Context context, int layoutResource, List<SwipeCard> cards) {
        super(context, layoutResource, cards);
    }
}
