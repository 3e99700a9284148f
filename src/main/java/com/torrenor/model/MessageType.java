/*
 * Maps message kinds to fixed int codes 0 to 10 and resolves a code back to its constant.
 */
package com.torrenor.model;

public enum MessageType
{
	normalchat(0),
	sayHello(1),
	deletePerson(2),
	System(3),
	character(4),/* 角色动态 */
	title(5),/* 称号动态 */
	pveScore(6),/* pve成绩动态 */
	recommendfriend(7), // 推荐好友添动态
	mydynamicmsg(8),//消息推送动态列表，自己的
	frienddynamicmsg(9),//消息推送动态列表，推荐的
	msgStatus(10);//消息推送动态列表,未读消息数
	private int value;

	public int getValue()
	{
		return value;
	}

	MessageType(int value)
	{
		this.value = value;
	}

	public static MessageType getMessageTypeForValue(int value)
	{
		// Scans by stored value, not ordinal: 7 gives recommendfriend and 11 gives null, so
		// callers must handle null.
		for (MessageType type : MessageType.values())
		{
			if (type.getValue() == value)
			{
				return type;
			}
		}
		return null;
	}

}
