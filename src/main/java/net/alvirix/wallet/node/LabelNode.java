/*
 * Holds a label's title, type, x and y position and wonderNoteType, and writes all five into a
 * JSON object for sync.
 */
package net.alvirix.wallet.node;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelNode implements Serializable {
    private String labelTitle;
    private int labelType;
    private double labelX;
    private double labelY;
    private int wonderNoteType;

    public String getLabelTitle() {
        return labelTitle;
    }

    public void setLabelTitle(String labelTitle) {
        this.labelTitle = labelTitle;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public double getLabelX() {
        return labelX;
    }

    public void setLabelX(double labelX) {
        this.labelX = labelX;
    }

    public double getLabelY() {
        return labelY;
    }

    public void setLabelY(double labelY) {
        this.labelY = labelY;
    }

    public int getWonderNoteType() {
        return wonderNoteType;
    }

    public void setWonderNoteType(int wonderNoteType) {
        this.wonderNoteType = wonderNoteType;
    }

    /**
     * Keys match the field names. A null labelTitle leaves its key out, since JSONObject.put with
     * a null value removes the mapping.
     */
    public JSONObject toSyncInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("labelTitle", labelTitle);
            jsonObject.put("labelType", labelType);
            // JSONObject.put rejects NaN and infinite doubles with JSONException. The error is
            // then printed, later keys are skipped, and the object is returned partly filled.
            jsonObject.put("labelX", labelX);
            jsonObject.put("labelY", labelY);
            jsonObject.put("wonderNoteType", wonderNoteType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
