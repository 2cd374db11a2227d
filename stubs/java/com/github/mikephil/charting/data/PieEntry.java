/*
 * Stand-in for MPAndroidChart's PieEntry (not the real library): one slice of a pie: its value, label,
 * and the object it stands for.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label, Object data) {
        super(value, data);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
