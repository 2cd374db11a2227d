/*
 * Holds a WeChat user's profile and token data as plain strings. Each field has a getter and
 * setter named after its snake_case key, and no constructor is declared, so every field starts
 * null. The fields are declared after the accessors, which has no effect on behaviour.
 */
package net.alvirix.wallet.third.model;

public class WXLoginInfo {

	/** 微信 接口采纳的字段
	 * 
	 * unionid -- 用户唯一标识
	 * profile_image_url -- 用户头像
	 * country -- 用户所在国家
	 * screen_name -- 用户昵称
	 * access_token -- openid接口获取授权后的access token
	 */
	
	
	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public String getProfile_image_url() {
		return profileImageUrl;
	}

	public void setProfile_image_url(String profile_image_url) {
		this.profileImageUrl = profile_image_url;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getScreen_name() {
		return screenName;
	}

	public void setScreen_name(String screen_name) {
		this.screenName = screen_name;
	}

	public String getAccess_token() {
		return accessToken;
	}

	public void setAccess_token(String access_token) {
		this.accessToken = access_token;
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

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getExpires_in() {
		return expiresIn;
	}

	public void setExpires_in(String expires_in) {
		this.expiresIn = expires_in;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}


	/**
	 * unionid and openid are two independent fields, and neither setter touches the other. A
	 * caller that needs both values must set both.
	 */
	private String unionid;
	
	private String profileImageUrl;
	
	private String country;
	
	private String screenName;
	
	private String accessToken;
	
	private String city;
	
	private String gender;
	
	private String province;
	
	private String language;

	/**
	 * The raw expiry string, stored unparsed like the other values.
	 */
	private String expiresIn;

	private String openid;
	
}
