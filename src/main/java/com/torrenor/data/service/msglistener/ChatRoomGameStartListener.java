/*
 * Keeps game-start messages together with the millisecond time each was passed to miniGameStart,
 * and as a thread rescans them once a second. The run loop registers this object with
 * MessageService as an UpdateTorreNorStartListener. That callback,
 * onUpdateTorreNorStartMessageView, is where an entry leaves the map: it sets the payload's
 * isEnable to "0", saves the new payload through DbHelper and removes the message. Until that
 * callback arrives, any entry older than ten seconds is handed to MessageService again on every
 * pass. getStartGameMessageByRoundId finds a pending message by the roundId field of its JSON
 * payload.
 */
package com.torrenor.data.service.msglistener;

import com.alibaba.fastjson.JSON;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.MessageService;
import com.torrenor.listener.UpdateTorreNorStartListener;
import com.torrenor.model.MyMessage;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Polling thread that tracks game-start messages by the time they were registered and passes each
 * one to MessageService.onUpdateTorreNorStart once it is older than ten seconds.
 */
public class ChatRoomGameStartListener extends Thread implements UpdateTorreNorStartListener {

    private static volatile ChatRoomGameStartListener chatRoomGameStartListener;
    private MessageService messageService;
    /**
     * Keys are the pending messages and values are their registration times in milliseconds;
     * registering an equal message again overwrites its time and restarts its ten-second wait.
     */
    private ConcurrentHashMap<MyMessage, Long> myMessages = new ConcurrentHashMap<MyMessage, Long>();
    private boolean isStoped = false;

    private ChatRoomGameStartListener() {

    }

    public static ChatRoomGameStartListener getInstance() {

        if (chatRoomGameStartListener == null) {
            synchronized (MessageAckListener.class) {
                if (chatRoomGameStartListener == null) {
                    ChatRoomGameStartListener instance = new ChatRoomGameStartListener();
                    instance.messageService = MessageService.getInstance();
                    chatRoomGameStartListener = instance;
                }
            }
        }

        return chatRoomGameStartListener;
    }

    @Override
    public void run() {
        setName("MiniGame Message");
        messageService.addUpdateTorreNorStartListener(this);

        while (!isStoped) {
            try {
                for (MyMessage myMessage : myMessages.keySet()) {
                    if (myMessage != null) {
                        Long registeredAt = myMessages.get(myMessage);
                        // Example: a message registered at 1000 ms is forwarded at 11001 ms, where
                        // its age of 10001 exceeds 10000, but not at exactly 11000 ms.
                        if (registeredAt != null && new Date().getTime() - registeredAt > 10000) {
                            messageService.onUpdateTorreNorStart(myMessage);
                        }
                    }
                }
                sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Unregistering after the loop ends means MessageService stops calling back into this
        // object once polling has stopped.
        messageService.removeUpdateTorreNorStartListener(this);
        super.run();
    }

    public MyMessage getStartGameMessageByRoundId(String roundId) {
        if (myMessages != null) {
            for (MyMessage myMessage : myMessages.keySet()) {
                if (myMessage != null) {
                    String payLoad = myMessage.getPayLoad();
                    if (StringUtils.isNotEmty(payLoad)) {
                        // Only a payload with a non-empty roundId equal to the argument matches,
                        // so a null argument never matches and the first match found is returned.
                        if (StringUtils.isNotEmty(JsonUtils.readjsonString("roundId", payLoad)) && JsonUtils.readjsonString("roundId", payLoad).equals(roundId)) {
                            return myMessage;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void miniGameStart(MyMessage myMessage) {
        myMessages.put(myMessage, new Date().getTime());
    }

    @Override
    public void onUpdateTorreNorStartMessageView(MyMessage myMessage) {
        String payLoad = myMessage.getPayLoad();
        if (StringUtils.isNotEmty(payLoad)) {
            Map<String, String> payLoadMap = JsonUtils.parseJsonToMap (payLoad);
            payLoadMap.put("isEnable", "0");
            myMessage.setPayLoad(JSON.toJSONString(payLoadMap));

            DbHelper.getInstance().upDateChatRoomMsgPayLoad(myMessage.getId(), myMessage.getPayLoad());
        }

        myMessages.remove(myMessage);
    }
}
