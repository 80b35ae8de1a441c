/*
 * Holds one card's text, and toString returns it for the adapter to display.
 */
package com.vp.clock.digital.speaking.swipecards;

/**
 * One card of the flash screen's stack.
 */
public class SwipeCard {
    private String text;

    public SwipeCard(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
