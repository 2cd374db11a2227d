/*
 * Stand-in for MPAndroidChart's PieEntry (not the real library): one slice of a pie: its value and the
 * object it stands for (its label is not drawn).
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value, String label, Object data) {
        super(value, data);
    }

    public float getValue() {
        return getY();
    }
}
