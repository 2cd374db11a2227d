/*
 * Turns a JSON array of city objects into a list of City, one entry per element in array order. A
 * null or empty array leaves the list null rather than empty, so callers must check for null, as
 * LocationUtils.getCityName does.
 */
package net.alvirix.wallet.util.location;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市
 */
public class Citys implements Serializable {

    private ArrayList<City> citys;

    public Citys(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() != 0) {
            citys = new ArrayList<City>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // A JSONException on one element is printed and that element is skipped, so
                    // the list can be shorter than the array.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    City cityInfo = new City(jsonObject);
                    citys.add(cityInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public ArrayList<City> getCitys() {
        return citys;
    }

    public void setCitys(ArrayList<City> citys) {
        this.citys = citys;
    }


}
