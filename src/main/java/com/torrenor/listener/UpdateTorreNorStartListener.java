/*
 * Single callback, onUpdateTorreNorStartMessageView, that hands over one MyMessage.
 */
package com.torrenor.listener;

import com.torrenor.model.MyMessage;

public interface UpdateTorreNorStartListener {
    void onUpdateTorreNorStartMessageView(MyMessage myMessage);
}
