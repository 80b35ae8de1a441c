/*
 * Subclasses the fling library's card container and exposes its own listener interfaces, adapting
 * each one to the library's callback types. Every library callback is forwarded unchanged to the
 * matching method, except that removeFirstObjectInAdapter arrives as removeFirstCard.
 */
package com.vp.clock.digital.speaking.swipecards;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The card stack. The fling library does the touch and fling work; this view hands its
 * callbacks on under the names the flash screen uses.
 */
public class SwipeFlingAdapterView extends com.lorentzos.flingswipe.SwipeFlingAdapterView {

    /**
     * The flash screen implements this instead of the library type, and onScroll receives the
     * library's progress value untouched.
     */
    public interface FlingListener {
        void removeFirstCard();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }

    public interface ItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    /**
     * The two-argument constructor lets the view be inflated from an XML layout.
     */
    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlingListener(final FlingListener listener) {
        // The argument is a library onFlingListener, so overload resolution picks the inherited
        // setter rather than this method and no recursion occurs.
        setFlingListener(new onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                listener.removeFirstCard();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                listener.onLeftCardExit(dataObject);
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                listener.onRightCardExit(dataObject);
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                listener.onAdapterAboutToEmpty(itemsInAdapter);
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                listener.onScroll(scrollProgressPercent);
            }
        });
    }

    public void setOnItemClickListener(final ItemClickListener listener) {
        // As with the fling setter, the argument's library type sends this call to the inherited
        // method.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                listener.onItemClicked(itemPosition, dataObject);
            }
        });
    }
}
