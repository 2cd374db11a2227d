/*
 * Describes a user by an int id and an objectId, name, avatar, role, sex, birthday, created_time,
 * a beans string and a list of BindThirdNode entries, and turns it into JSON text in two ways.
 * toJson hands the whole object to PinkJSON, while toAliFeedBackJson builds a small JSONObject of
 * user and device fields for feedback.
 */
package net.alvirix.wallet.net.node;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

import net.alvirix.wallet.util.PinkJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNode {
    private int id;
    private String objectId;
    private String username;
    private String avatar;
    private int role;
    private int sex;
    private long birthday;
    private long created_time;
    private String beans;
    private List<BindThirdNode> auth_data_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public String getBeans() {
        return beans;
    }

    public void setBeans(String beans) {
        this.beans = beans;
    }

    public List<BindThirdNode> getAuth_data_list() {
        return auth_data_list;
    }

    public void setAuth_data_list(List<BindThirdNode> auth_data_list) {
        this.auth_data_list = auth_data_list;
    }

    /**
     * Serializes through PinkJSON, so the keys and which fields appear are decided by that helper,
     * not here.
     */
    public String toJson() {
        return PinkJSON.toJSON(this).toString();
    }

    /**
     * 意见反馈附带的用户与设备信息
     */
    public String toAliFeedBackJson(Activity activity) {
        JSONObject object = new JSONObject();
        try {
            object.put("uid", id);
            // A null username leaves the key out, since org.json's put removes a name whose value
            // is null.
            object.put("username", username);
            object.put("model", Build.MODEL);
            object.put("system", Build.VERSION.RELEASE);
            // The package lookup runs last, so if it throws NameNotFoundException, uid, username,
            // model and system are already in the object and only version is missing; the method
            // still returns that partial JSON.
            object.put("version", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
