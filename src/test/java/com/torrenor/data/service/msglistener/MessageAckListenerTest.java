/*
 * Checks that a message passed to MessageService.beforeSendMessage stays pending in the
 * MessageAckListener singleton until expire is given a time past its send plus ACK_TIMEOUT. At
 * that point the registered MessageStatusListener's messageSendFail receives the message, its
 * status is SendFail, and the ack listener no longer contains it. The listener is added to the
 * shared MessageService singleton and removed in the finally block, so later tests that use the
 * same instance get no callbacks from it.
 */
package com.torrenor.data.service.msglistener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.torrenor.data.service.MessageService;
import com.torrenor.listener.MessageStatusListener;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A sent message that the server does not acknowledge in time is marked failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageAckListenerTest {

	@Test
	public void unacknowledgedMessageFailsAfterTheTimeout() {
		// Collects every message handed to messageSendFail. It is final so the anonymous listener
		// can add to it.
		final List<MyMessage> failed = new ArrayList<MyMessage>();
		MessageStatusListener listener = new MessageStatusListener() {
			public void messageServerReceived(MyMessage message, boolean isAtMessaget) {
			}

			public void beforeSendMessage(MyMessage message, boolean isAtMessaget) {
			}

			// Only the failure callback records anything, because the test checks nothing but the
			// failure path.
			public void messageSendFail(MyMessage message, boolean isAtMessaget) {
				failed.add(message);
			}

			public void messageUserReceived(MyMessage message) {
			}

			public void messageUserRead(MyMessage message) {
			}
		};
		MessageService messageService = MessageService.getInstance();
		MessageAckListener ackListener = MessageAckListener.getInstance();
		messageService.addMessageStatusListener(listener);
		try {
			MyMessage sent = messageService.createMessage("1002", "1001", "在吗");
			// a time before the send and one after it: a pause of this thread cannot put the send outside them
			long now = new Date().getTime();
			messageService.beforeSendMessage(sent, false);

			// Because now was read before the send, the send time is at least now, so this moment
			// lies at least a second short of the deadline: nothing may fail yet.
			ackListener.expire(now + MessageAckListener.ACK_TIMEOUT - 1000);
			assertTrue(failed.isEmpty());
			assertTrue(ackListener.contains(sent));

			// The time is read after the send, so this moment is a second past any send time plus
			// ACK_TIMEOUT, and the message must be expired.
			ackListener.expire(new Date().getTime() + MessageAckListener.ACK_TIMEOUT + 1000);
			assertEquals(1, failed.size());
			assertEquals(MessageStatus.SendFail, failed.get(0).getStatus());
			assertFalse(ackListener.contains(sent));
		} finally {
			// Runs even when an assertion throws, so the singleton does not keep calling this
			// test's listener.
			messageService.removeMessageStatusListener(listener);
		}
	}
}
