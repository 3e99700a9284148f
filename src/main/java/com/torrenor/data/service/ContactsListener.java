package com.torrenor.data.service;

import com.torrenor.model.ContactsBean;

import java.util.List;

/**
 * Callback through which ContactsService delivers the phone contacts it read.
 */
public interface ContactsListener {

	/**
	 * 返回手机通讯录联系人信息
	 * @param contacts
	 */
	public void getPhoneContacts(List<ContactsBean> contacts);
}
