package com.torrenor.model;

/**
 * 消息状态: the send and receive state of a chat message. The int value is what the database
 * keeps and what the chat adapters pass around (Handler.what).
 */
public enum MessageStatus
{
	Normal(0),
	Sending(1),/* 发送中 */
	SendFail(2),/* 发送失败 */
	ServerReceivd(3),/* 服务器已收到 */
	UserReceived(4),/* 对方已收到 */
	UserRead(5),/* 对方已读 */
	Uploading(6),/* 文件上传中 */
	UploadFaile(7);/* 文件上传失败 */
	private int value;

	public int getValue()
	{
		return value;
	}

	MessageStatus(int value)
	{
		this.value = value;
	}

	/**
	 * The constant with this value, or null where none has it.
	 */
	public static MessageStatus getMessageStatusForValue(int value)
	{
		for (MessageStatus status : MessageStatus.values())
		{
			if (status.getValue() == value)
			{
				return status;
			}
		}
		return null;
	}

}
