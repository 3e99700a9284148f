/*
 * Describes one banner entry: image, message, ratio, share parameters and type, each a string
 * stored and returned unchanged.
 */
package com.torrenor.model;

import java.io.Serializable;

public class ConfuciusBannerBean implements Serializable {
	private String img;
	private String msg;
	/**
	 * Ratio is a string, so any numeric use needs parsing by the caller.
	 */
	private String ratio;
	/**
	 * shareParams is kept as one opaque string; nothing here splits it.
	 */
	private String shareParams;
	private String type;
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getRatio() {
		return ratio;
	}
	public void setRatio(String ratio) {
		this.ratio = ratio;
	}
	public String getShareParams() {
		return shareParams;
	}
	public void setShareParams(String shareParams) {
		this.shareParams = shareParams;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
