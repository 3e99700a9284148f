/*
 * onCreate wires shared singletons in a fixed order: four message listeners on the router, the
 * acknowledgement thread, two connectivity listeners, the greeting list for HttpUser.userId, and
 * last the notification receiver. onDestroy unregisters the receiver and removes the same four
 * message listeners. The acknowledgement thread and the connectivity listeners stay as they were.
 */
package com.torrenor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.torrenor.data.service.MessageService;
import com.torrenor.data.service.SayHelloService;
import com.torrenor.data.service.UserService;
import com.torrenor.data.service.msglistener.MessageAckListener;
import com.torrenor.data.service.msglistener.NotificationMessageListener;
import com.torrenor.data.service.msglistener.RoleAndTitleMessageListener;
import com.torrenor.data.service.msglistener.SayHelloMessageListener;
import com.torrenor.model.HttpUser;
import com.torrenor.net.ConnectivityBroadcaster;
import com.torrenor.xmpp.MessageRouter;
import com.torrenor.xmpp.ReconnectionManager;

/**
 * 消息服务: runs while a user is logged in (LoginService starts and stops it). It puts the
 * message listeners on the MessageRouter, runs the acknowledgement timer of sent messages, lets
 * the reconnection manager and the user service hear when the network comes and goes, and
 * shows the notifications that NotificationMessageListener broadcasts
 * ("com_gamechat_show_message_notification" with nickName, body and packetId).
 */
public class MsgService extends Service {

	/**
	 * Senders must use this exact action. On API 33 and later the receiver is not exported, so
	 * only broadcasts from within this app reach it.
	 */
	public static final String SHOW_NOTIFICATION = "com_gamechat_show_message_notification";
	private static final String CHANNEL = "messages";

	private MessageRouter messageRouter;

	private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showNotification(intent.getStringExtra("nickName"), intent.getStringExtra("body"),
					intent.getStringExtra("packetId"));
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		messageRouter = MessageRouter.getInstance();
		messageRouter.addMessageListener(MessageService.getInstance());
		messageRouter.addMessageListener(NotificationMessageListener.getInstance());
		messageRouter.addMessageListener(SayHelloMessageListener.getInstance());
		messageRouter.addMessageListener(RoleAndTitleMessageListener.getInstance());
		MessageAckListener messageAckListener = MessageAckListener.getInstance();
		// A Thread can be started only once. This check stops a recreated service's onCreate from
		// calling start again on the shared thread, which would throw IllegalThreadStateException.
		// A finished thread is not restarted.
		if (messageAckListener.getState() == Thread.State.NEW) {
			messageAckListener.start();
		}
		ConnectivityBroadcaster.getInstance().addListener(ReconnectionManager.getInstance());
		ConnectivityBroadcaster.getInstance().addListener(UserService.getInstance());
		// the players greeted before, whose messages are no greetings
		SayHelloService.getInstance().getSayHelloConstant(HttpUser.userId);
		// The flag form exists from API 33 on; older versions use the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(notificationReceiver, new IntentFilter(SHOW_NOTIFICATION), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(notificationReceiver, new IntentFilter(SHOW_NOTIFICATION));
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and recreating
		// it runs onCreate again with the same wiring.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. onCreate always registers it, so the pair stays balanced.
		unregisterReceiver(notificationReceiver);
		messageRouter.removeMessageListener(MessageService.getInstance());
		messageRouter.removeMessageListener(NotificationMessageListener.getInstance());
		messageRouter.removeMessageListener(SayHelloMessageListener.getInstance());
		messageRouter.removeMessageListener(RoleAndTitleMessageListener.getInstance());
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void showNotification(String title, String text, String packetId) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists does not reset its importance, so this runs
			// for every message. Before API 26 no channel is used.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true);
		// The hash of the packet id is the notification id, so a repeated packetId replaces its
		// earlier notification while different ids stack. A null packetId uses 0, so such
		// notifications replace each other, and two packet ids with equal hashes also share one
		// slot.
		manager.notify(packetId == null ? 0 : packetId.hashCode(), builder.build());
	}
}
