/*
 * Stand-in for MPAndroidChart's Highlight (not the real library): which value of a chart is selected;
 * x is the index of the entry in its data set.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    private final float x;

    public Highlight(float x) {
        this.x = x;
    }

    public float getX() {
        return x;
    }
}
