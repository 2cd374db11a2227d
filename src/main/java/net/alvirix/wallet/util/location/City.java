/*
 * Holds one city entry read from a JSON object: its name, a numeric id and a separate string id
 * taken from the "cityid" key. A null object leaves every field at its default, and a missing key
 * yields an empty string or 0 through the opt accessors.
 */
package net.alvirix.wallet.util.location;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 城市
 */
public class City implements Serializable {
    private String name;
    /**
     * The numeric id that LocationUtils.getCityName compares with its cid argument.
     */
    private int id;
    private String cityId;

    public City(JSONObject jsonobj) {
        if (jsonobj != null) {
            this.name = jsonobj.optString("name");
            this.id = jsonobj.optInt("id");
            this.cityId = jsonobj.optString("cityid");
        }
    }


    /**
     * 获取 
     * @return id
     */
    public int getId() {
        return id;
    }

    /**
     * 设置 
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 获取 
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * 设置 
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getCityid() {
        return cityId;
    }

    public void setCityid(String cityid) {
        this.cityId = cityid;
    }
}
