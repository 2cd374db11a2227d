/*
 * Holds a QQ user's profile and OAuth token data as plain strings, with one getter and one setter
 * per field and no checks or conversions. Accessor names follow the snake_case keys in the field
 * list below, such as getScreen_name and getAccess_token. This means the bean-style property names
 * differ from the camelCase field names.
 */
package net.alvirix.wallet.third.model;

public class QQLoginInfo {

	/** QQ 接口采纳的字段
	 * 
	 * screen_name -- 用户昵称
	 * city -- 用户所在市
	 * gender -- 用户性别
	 * province -- 用户所在省
	 * openid -- 用户的ID, 即openid
	 * profile_image_url -- 用户头像
	 */
	
	public QQLoginInfo() {
	
	}
	
	/**
	 * Fills only the token, openid and expiry. Nickname, city, gender, province, avatar and uid
	 * stay null until their setters run.
	 */
	public QQLoginInfo(String accessToken, String openId, String expireTime) {
		
		this.accessToken = accessToken;
		this.openid = openId;
		this.expiresIn = expireTime;
	}
	
	private String screenName;
	
	private String city;
	
	private String gender;
	
	private String province;
	
	private String openid;
	
	private String profileImageUrl;
	
	private String accessToken;

	private String uid;
	
	/**
	 * The expiry is kept as the raw string it arrived as, and nothing here parses it into a
	 * number.
	 */
	private String expiresIn;
	
	
	public String getScreen_name() {
		return screenName;
	}

	public void setScreen_name(String screen_name) {
		this.screenName = screen_name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getProfile_image_url() {
		return profileImageUrl;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profileImageUrl = profile_image_url;
	}

	public String getAccess_token() {
		return accessToken;
	}

	public void setAccess_token(String access_token) {
		this.accessToken = access_token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getExpires_in() {
		return expiresIn;
	}

	public void setExpires_in(String expires_in) {
		this.expiresIn = expires_in;
	}
}
