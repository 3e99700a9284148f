/*
 * Single callback that passes a Context together with an Android NetworkInfo.
 */
package com.torrenor.listener;

import android.content.Context;
import android.net.NetworkInfo;

public interface NetworkChangeListener {
    //这里需要传递一个Context
    void onNetworkChange(Context context, NetworkInfo netInfo);
}
