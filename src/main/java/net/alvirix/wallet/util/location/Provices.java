/*
 * Parses a JSON array of province objects into a list of Provice in array order. A null or empty
 * array returns early and leaves the list null, so getProvices can return null. A JSONException on
 * one element is printed and only that element is skipped.
 */
package net.alvirix.wallet.util.location;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 省份
 */
public class Provices implements Serializable {

    private ArrayList<Provice> provinces;

    public Provices(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        if (provinces == null) {
            provinces = new ArrayList<Provice>();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Provice proviceInfo = new Provice(jsonObject);
                provinces.add(proviceInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    public ArrayList<Provice> getProvices() {
        return provinces;
    }

    public void setProvices(ArrayList<Provice> provinces) {
        this.provinces = provinces;
    }


}
