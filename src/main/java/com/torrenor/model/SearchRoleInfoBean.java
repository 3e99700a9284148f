/*
 * Holds four strings (id, name, img, realm) and a User. setUser keeps the caller's object itself,
 * so serializing the bean also requires that User to be serializable.
 */
package com.torrenor.model;

import java.io.Serializable;

public class SearchRoleInfoBean implements Serializable {
	private String id;
	private String img;
	private String name;
	private String realm;
	private User user;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRealm() {
		return realm;
	}
	public void setRealm(String realm) {
		this.realm = realm;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
