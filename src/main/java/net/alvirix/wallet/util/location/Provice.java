/*
 * Holds one province parsed from a JSON object: its numeric id, its name, and its cities built
 * from the nested "citys" array through Citys. A null object leaves citys null too. A missing or
 * empty array still creates a Citys, but with a null list, so callers reach the cities through two
 * null checks.
 */
package net.alvirix.wallet.util.location;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省份
 */
public class Provice implements Serializable {

    private String name;
    private int id;
    private Citys citys;

    public Provice(JSONObject jsonobj) {
        if (jsonobj != null) {
            this.id = jsonobj.optInt("id");
            this.name = jsonobj.optString("name");
            // optJSONArray returns null when the key is absent, and Citys accepts that.
            JSONArray jsonArray = jsonobj.optJSONArray("citys");
            citys = new Citys(jsonArray);
        }
    }


    /**
     * 获取
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * 设置
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取
     *
     * @return id
     */
    public int getId() {
        return id;
    }

    /**
     * 设置
     *
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 获取
     *
     * @return citys
     */
    public Citys getCitys() {
        return citys;
    }

    /**
     * 设置
     *
     * @param citys
     */
    public void setCitys(Citys citys) {
        this.citys = citys;
    }


}
