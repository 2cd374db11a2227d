/*
 * Looks up province and city names by numeric id in a JSON string resource that lists provinces,
 * each with a nested "citys" array. Every lookup re-reads and re-parses the whole resource through
 * getJson. It then scans the provinces in order and returns the first match. When nothing matches,
 * the name methods return an empty string, and getAddress joins both names with two spaces.
 */
package net.alvirix.wallet.util.location;

import android.content.Context;

import java.util.ArrayList;

import net.alvirix.wallet.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtils {

    private Context context;

    public LocationUtils(Context context) {
        this.context = context;
    }

    /**
     * 获取省市json
     */
    public JSONArray getJson() {
        // Any failure reading or parsing the resource is swallowed and leaves this null.
        JSONArray jsonArray = null;
        try {
            String json = context.getResources().getString(R.string.citys);
            jsonArray = new JSONArray(json);
        } catch (Exception e) {
        }
        return jsonArray;
    }

    /**
     * pid  provinceId
     * cid  cityId
     */
    public String getCityName(int pid, int cid) {
        JSONArray jsonArray;
        String cityName = "";
        try {
            jsonArray = getJson();
            // Linear scan: the first province whose id equals pid wins.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObject = jsonArray.getJSONObject(i);
                Provice provice = new Provice(jsObject);
                if (provice.getId() == pid) {
                    ArrayList<City> cities = provice.getCitys().getCitys();
                    // cities is null when the province has a missing or empty "citys" array,
                    // because Citys then leaves its list null.
                    if (cities != null && cities.size() > 0) {
                        for (int j = 0; j < cities.size(); j++) {
                            City city = cities.get(j);
                            if (city.getId() == cid) {
                                cityName = cities.get(j).getName();
                                return cityName;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityName;
    }

    /**
     * PID provinceId省 id
     */
    public String getProvinceName(int pid) {
        JSONArray jsonArray;
        String cityName = "";
        try {
            jsonArray = getJson();
            // Same scan as getCityName, but it stops at the province and returns its name.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsObject = jsonArray.getJSONObject(i);
                Provice provice = new Provice(jsObject);
                if (provice.getId() == pid) {
                    cityName = provice.getName();
                    return cityName;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityName;
    }

    /**
     * 获得省市
     */
    public String getAddress(int pid, int cid) {
        // Example: with a known province named P and an unknown cid, the result is "P" followed by
        // two spaces. With both unknown, it is just the two spaces.
        return getProvinceName(pid) + "  " + getCityName(pid, cid);

    }
}
