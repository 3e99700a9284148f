/*
 * No-op UpLoadListener in which every method does nothing, so subclasses override only the
 * callbacks they need.
 */
package com.torrenor.listener;

public class SimpleUpLoadListener implements UpLoadListener {

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(String message,String imgPath) {

    }

    @Override
    public void onFailure(String desc) {
    }

    @Override
    public void onLoading(long total, long current) {

    }
}
