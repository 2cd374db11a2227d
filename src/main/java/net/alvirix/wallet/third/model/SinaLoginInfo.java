/*
 * Holds a Sina Weibo user's profile and token data as plain strings, set one at a time through
 * snake_case-named setters. Only the implicit no-argument constructor exists, so every field
 * starts null.
 */
package net.alvirix.wallet.third.model;

public class SinaLoginInfo {

	/** Sina 接口采纳的字段
	 * 
	 * screen_name -- 用户微博昵称
	 * gender -- 用户性别
	 * profile_image_url -- 用户头像地址
	 * id -- 用户UID
	 * uid -- 用户UID
	 * access_token -- 用于调用access_token，接口获取授权后的access token
	 * 
	 */
	
	private String screenName;
	
	private String gender;
	
	private String profileImageUrl;
	
	/**
	 * Not in the field list above. Like the other fields it is a string, so a count is stored and
	 * returned unparsed.
	 */
	private String favouritesCount;
	
	private String accessToken;

	/**
	 * id and uid are both described as the user UID but are stored separately, so setting one
	 * leaves the other unchanged.
	 */
	private String id;

	private String uid;
	
	private String expiresIn;
	
	public String getScreen_name() {
		return screenName;
	}



	public void setScreen_name(String screen_name) {
		this.screenName = screen_name;
	}



	public String getGender() {
		return gender;
	}



	public void setGender(String gender) {
		this.gender = gender;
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



	public String getId() {
		return id;
	}



	public void setId(String id) {
		this.id = id;
	}


	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getFavourites_count() {
		return favouritesCount;
	}

	public void setFavourites_count(String favourites_count) {
		this.favouritesCount = favourites_count;
	}

	public String getExpires_in() {
		return expiresIn;
	}

	public void setExpires_in(String expires_in) {
		this.expiresIn = expires_in;
	}
}
