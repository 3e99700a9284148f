/*
 * Wraps a list of MyDynamicInfoListBean items together with the sn and errorcode strings.
 */
package com.torrenor.model.mydynamic;

import java.io.Serializable;
import java.util.List;

public class MyDynamicInfoBean implements Serializable{

	
	private static final long serialVersionUID = 4011569648080700566L;

	private String sn;
	private List<MyDynamicInfoListBean> entity;
	private String errorcode;
	
	
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}
	/**
	 * Returns the stored list itself, not a copy, so callers that modify it change this bean; it
	 * is null until setEntity runs.
	 */
	public List<MyDynamicInfoListBean> getEntity() {
		return entity;
	}
	public void setEntity(List<MyDynamicInfoListBean> entity) {
		this.entity = entity;
	}
	public String getErrorcode() {
		return errorcode;
	}
	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}
	
	
}
