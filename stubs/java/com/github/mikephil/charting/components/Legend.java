/*
 * Stand-in for MPAndroidChart's Legend (not the real library): the key of a chart's colors and labels, which
 * the stand-in chart does not draw.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public void setEnabled(boolean enabled) {
    }
}
