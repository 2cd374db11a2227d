/*
 * Stand-in for MPAndroidChart's Description (not the real library): a line of text for a chart's lower right
 * corner, which the stand-in chart does not draw.
 */
package com.github.mikephil.charting.components;

public class Description {

    public void setText(String text) {
    }
}
