/*
 * Checks every minute, on the system time-tick broadcast, whether the message service is running.
 * If no running service matches that class name, it starts a login with the user id and token
 * stored in MysharedPreferences. It applies the same check as the boot and connectivity receiver.
 */
package com.torrenor.data.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torrenor.application.LoginService;
import com.torrenor.utils.common.MysharedPreferences;

public class TimeTickBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            boolean isServiceRunning = false;
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Scans every running service, since Integer.MAX_VALUE removes any cap on how many are
            // listed.
            for (ActivityManager.RunningServiceInfo service : manager
                    .getRunningServices(Integer.MAX_VALUE)) {
                if ("com.torrenor.service.MsgService".equals(service.service
                        .getClassName())) {
                    isServiceRunning = true;
                }
            }
            // The login repeats on each tick for as long as the service stays absent.
            if (!isServiceRunning) {
                MysharedPreferences preferences = MysharedPreferences
                        .getInstance();
                LoginService.getInstance().postLogin(
                        preferences.getUserId(),
                        preferences.getToken());
            }
        }
    }
}
