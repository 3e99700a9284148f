/*
 * Acts as a single shared Smack packet listener that fans incoming chat messages out to registered
 * IMessageListerner objects. Packets that are not Message are ignored. For each Message it logs
 * the XML and plays a confirmation sound when the message type is a team-prepared confirmation. It
 * then builds a MyMessage for every non-null listener. Listeners live in a CopyOnWriteArrayList,
 * so they can be added or removed while a packet is being dispatched without disturbing the loop
 * in progress.
 */
package com.torrenor.xmpp;

import com.torrenor.application.MyApplication;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class MessageRouter implements PacketListener{
    private static final String TAG = "XmppManager";
    
    private List<IMessageListerner> messageListerners = new CopyOnWriteArrayList<IMessageListerner>();
    private static MessageRouter messageRouter;
    
    /**
     * The router is created lazily on first call; the check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static MessageRouter getInstance(){
        if(messageRouter == null){
            synchronized(MessageRouter.class){
                if(messageRouter == null){
                    messageRouter = new MessageRouter();
                }
            }
        }
        return messageRouter;
    }
    
    @Override
    public void processPacket(Packet packet) {
        if(packet instanceof Message){
            Message message = (Message) packet;
            PublicMethod.outLog(TAG, "收到消息 "+message.toXML().toString());
            
            //如果是组队阶段的确认消息就需要语音提示
            if (PublicMethod.isStartTeamPreparedConfirm(message.getMsgtype())) {
            	PublicMethod.playConfirmationSound(MyApplication.mContext);
            }
            // A fresh MyMessage is built inside the loop for each listener, so listeners never
            // share one mutable object; with no listeners, no conversion happens.
            MyMessage myMessage;
            for(IMessageListerner messageListerner : messageListerners){
                if(messageListerner != null){
                    myMessage = getMyMessage(message);
                    messageListerner.onMessage(myMessage);
                }
            }
        }
    }
    
    private MyMessage getMyMessage(Message message) {
        MyMessage myMessage = new MyMessage();
        myMessage.setFrom(message.getFrom());
        myMessage.setMsgtype(message.getMsgtype());
        myMessage.setBody(message.getBody());
        myMessage.setType(message.getType());
        myMessage.setMsgTime(getTime(message.getMsgTime()));
        myMessage.setId(message.getPacketID());
        myMessage.setPayLoad(message.getPayload());
        myMessage.setToWho(message.getTo());
        myMessage.setGroupId(message.getGroupid());
        myMessage.setServerId(message.getServer_id());
        myMessage.setNumber(message.getNumber());
        // An empty or missing serial number becomes 0. A non-numeric one makes parseInt throw
        // NumberFormatException out of processPacket, and the remaining listeners are skipped.
        String serialNumber = message.getSerialNumber();
        serialNumber = StringUtils.isNotEmty(serialNumber) ? serialNumber : "0";
        myMessage.setSerialNumber(Integer.parseInt(serialNumber));
        // Every routed message starts in the UserReceived status, whatever the packet carried.
        myMessage.setStatus(MessageStatus.UserReceived);
        return myMessage;
    }
    
    /**
     * 如果收到的消息为空或者为null就取手机当前时间
     */
    private String getTime(String msgTime) {
        return StringUtils.isNotEmty(msgTime) ? msgTime : String.valueOf(new Date().getTime());
    }
    
    /**
     * Synchronized so the contains check and the add happen together among concurrent adders;
     * adding a listener already registered does nothing.
     */
    public synchronized void addMessageListener(IMessageListerner messageListerner){
        if(!messageListerners.contains(messageListerner)){
            messageListerners.add(messageListerner);
        }
    }
    
    /**
     * Removing a listener that was never registered does nothing.
     */
    public void removeMessageListener(IMessageListerner messageListerner){
        if(messageListerners.contains(messageListerner)){
            messageListerners.remove(messageListerner);
        }
    }

}
