package com.torrenor.listener;

public interface UpLoadListener {

    void onStart();

    /**
     * Success reports a message and the image path together.
     */
    void onSuccess(String message,String imgPath);

    void onFailure(String desc);

    /**
     * @param total 文件总大小
     * @param current 当前上传数
     */
    public void onLoading(long total, long current);


}
