/*
 * An abstract class rather than an interface, so subclasses must implement onMenuItemClick but may
 * leave the empty onMenuDismiss alone.
 */
package com.torrenor.listener;

import android.view.View;

import com.torrenor.model.GameRoseInfo;

public abstract class OnRoleMeunItemClickListener {
    public abstract void onMenuItemClick(View view, int position, GameRoseInfo roleInfo);


    /**
     * 菜单销毁时的回调
     */
    public void onMenuDismiss() {
    }
}
