/*
 * Serializable record of a user's profile and session fields, all strings except createdWith.
 * Values are set one by one through setters. toJson turns the whole object into a JSON string
 * through PinkJSON, the form that PeopleNodeManager writes to and reads back from storage under
 * "user_info". toString gives a readable dump of every field.
 */
package net.alvirix.wallet.node;

import java.io.Serializable;

import net.alvirix.wallet.util.PinkJSON;

/**
 * Because of Serializable, a non-null createdWith must itself be serializable, or Java
 * serialization of this object fails with NotSerializableException.
 */
public class PeopleNode implements Serializable {

    private String nickname;
    private String expiration_date;
    private String access_token;
    private String updatedAt;
    private String username;
    private String createdAt;
    private String objectId;
    /**
     * id and objectId are separate fields, and nothing here keeps them in step.
     */
    private String id;
    private String openUid;
    private String account;
    private String avatar;
    private String sex;
    private String sessionToken;
    private CreatedWith createdWith;

    /**
     * The getters and setters below are plain field accessors with no checks; any of them returns
     * null until it is set.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getExpiration_date() {
        return expiration_date;
    }

    public void setExpiration_date(String expiration_date) {
        this.expiration_date = expiration_date;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOpenUid() {
        return openUid;
    }

    public void setOpenUid(String openUid) {
        this.openUid = openUid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * Builds the JSON from the current field values on every call, so it reflects any setter calls
     * made before it; nothing is cached.
     */
    public String toJson() {
        return PinkJSON.toJSON(this).toString();
    }

    public CreatedWith getCreatedWith() {
        return createdWith;
    }

    public void setCreatedWith(CreatedWith createdWith) {
        this.createdWith = createdWith;
    }

    /**
     * Joins the fields in a fixed order that differs from declaration order; a null string prints
     * as 'null' inside the quotes, and createdWith is printed through its own toString without
     * quotes.
     */
    @Override
    public String toString() {
        return "PeopleNode{" +
                "nickname='" + nickname + '\'' +
                ", access_token='" + access_token + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", createdAt='" + createdAt + '\'' +
                ", objectId='" + objectId + '\'' +
                ", id='" + id + '\'' +
                ", openUid='" + openUid + '\'' +
                ", expiration_date='" + expiration_date + '\'' +
                ", account='" + account + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", username='" + username + '\'' +
                ", createdWith=" + createdWith +
                ", sessionToken='" + sessionToken + '\'' +
                '}';
    }
}
