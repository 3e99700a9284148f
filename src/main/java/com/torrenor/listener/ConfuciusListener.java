/*
 * Three callbacks that hand the implementer a ConfuciusChannelBean, a channel name String for
 * onDeleteChannel, or a ChannelDetailListModel.
 */
package com.torrenor.listener;

import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.ConfuciusChannelBean;

public interface ConfuciusListener {
    
    void onUpdateChannelList(ConfuciusChannelBean confuciusChannelBean);
    
    void onDeleteChannel(String channelName);
    
    void onUpdateContentList(ChannelDetailListModel channelDetailListModel);
}
