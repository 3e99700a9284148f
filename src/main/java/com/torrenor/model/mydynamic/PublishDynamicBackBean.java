/*
 * Wraps a single MyDynamicInfoListBean with the sn and errorcode strings; it is the one-item
 * counterpart of MyDynamicInfoBean.
 */
package com.torrenor.model.mydynamic;

import java.io.Serializable;

public class PublishDynamicBackBean implements Serializable{

	
	private static final long serialVersionUID = -8309047675077870706L;
	
	private String sn;
	/**
	 * Assigning a bean here runs none of its setters, so its derived date text and image lists
	 * stay as that bean holds them.
	 */
	private MyDynamicInfoListBean entity;
	private String errorcode;
	
	
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	public MyDynamicInfoListBean getEntity() {
		return entity;
	}
	public void setEntity(MyDynamicInfoListBean entity) {
		this.entity = entity;
	}
	public String getErrorcode() {
		return errorcode;
	}
	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}
	
	
}
