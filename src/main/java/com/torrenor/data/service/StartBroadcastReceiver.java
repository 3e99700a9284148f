/*
 * Restarts the login flow when the device finishes booting or connectivity changes, but only if
 * the message service is not already running. It scans the running services for that class name
 * and, if none matches, calls LoginService.postLogin with the user id and token saved in
 * MysharedPreferences.
 */
package com.torrenor.data.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.torrenor.application.LoginService;
import com.torrenor.utils.common.MysharedPreferences;

public class StartBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                || ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
                        .getAction())) {
            boolean isServiceRunning = false;
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service, so the match does not depend on
            // how many others are running.
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if ("com.torrenor.service.MsgService".equals(service.service
                        .getClassName())) {
                    isServiceRunning = true;
                }
            }
            // postLogin is called with whatever is stored, even if the saved id or token is empty.
            if (!isServiceRunning) {
                MysharedPreferences preferences = MysharedPreferences.getInstance();
                LoginService.getInstance().postLogin(
                        preferences.getUserId(),
                        preferences.getToken());
            }
        }
    }
}
