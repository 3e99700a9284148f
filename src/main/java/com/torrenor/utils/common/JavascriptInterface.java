/*
 * Exposes two methods to page scripts through the WebView JavaScript bridge, both starting
 * activities from the held Activity. openImage shows the given image in ImageBrowserActivity.
 * onClickUserListener opens the user's own center or a friend detail page, depending on the user
 * id.
 */
package com.torrenor.utils.common;

import android.app.Activity;
import android.content.Intent;

import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.model.HttpUser;

/**
 * js调用java的媒介
 */
public class JavascriptInterface {
    private Activity activity;

    public JavascriptInterface(Activity activity){
        this.activity = activity;
    }
    /**
     * 打开图片查看窗口
     * @param img
     */
    @android.webkit.JavascriptInterface
    public void openImage(String img) {
        Intent intent = new Intent(activity,
                ImageBrowserActivity.class);
        intent.putExtra("image_type", "image_photo");
        intent.putExtra("path", img);
        activity.startActivity(intent);
        // 进入动画资源
        activity.overridePendingTransition(2130968621,0);
    }

    @android.webkit.JavascriptInterface
    public void onClickUserListener(String userId) {
        // Compared against the logged-in HttpUser.userId: a match opens the own center with no
        // extras, and any other id, including null, opens the friend detail page.
        if (HttpUser.userId.equals(userId)) {
            activity.startActivity(new Intent(activity,
                    NewPersonalCenterActivity.class));
        } else {
            Intent intent = new Intent(activity,
                    NewFriendInfoDetailActivity.class);
            intent.putExtra("userId", userId);
            // Tells the detail page which screen opened it.
            intent.putExtra("fromPage", "H5PublicViewController");
            activity.startActivity(intent);
        }
    }
}
