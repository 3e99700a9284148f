package com.torrenor.activity.personalCenter;

/**
 * 自己动态列表监听
 */
public interface  MyDynamicListenner {
	
	/**
	 * 自己所发动态列表
	 */
	void refreshMyDynamicList(String meMsgListStr);
	
}
