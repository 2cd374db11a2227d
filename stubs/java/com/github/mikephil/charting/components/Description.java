/*
 * Stand-in for MPAndroidChart's Description (not the real library): a line of text that a chart draws
 * in its lower right corner when it is not empty.
 */
package com.github.mikephil.charting.components;

public class Description {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
