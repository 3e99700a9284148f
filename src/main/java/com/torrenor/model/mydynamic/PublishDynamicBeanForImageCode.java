/*
 * Uses the same sn, entity and errorcode layout as PublishDynamicBackBean, except that entity is a
 * plain String instead of a MyDynamicInfoListBean.
 */
package com.torrenor.model.mydynamic;

import java.io.Serializable;

public class PublishDynamicBeanForImageCode implements Serializable{

	
	private static final long serialVersionUID = -6766114952339178097L;
	
	
	private String sn;
	/**
	 * Stored as given; the class neither parses nor checks this text.
	 */
	private String entity;
	private String errorcode;
	
	
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public String getEntity() {
		return entity;
	}
	public void setEntity(String entity) {
		this.entity = entity;
	}
	public String getErrorcode() {
		return errorcode;
	}
	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}
	
	
}
