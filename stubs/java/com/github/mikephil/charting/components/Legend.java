/*
 * Stand-in for MPAndroidChart's Legend (not the real library): whether a chart draws the key of its
 * colors and labels under itself.
 */
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
