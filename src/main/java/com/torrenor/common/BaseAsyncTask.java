/*
 * Base for AsyncTasks that register with AsyncTaskService while running, keyed by an owner class
 * name and a request code. onPreExecute registers the task, and onPostExecute or, after a cancel,
 * onCancelled removes it, so a started task leaves the registry either way. onDiaLogClose stops
 * both the HTTP request with the same code and the task.
 */
package com.torrenor.common;

import android.annotation.TargetApi;
import android.os.AsyncTask;

import com.torrenor.data.service.AsyncTaskService;
import com.torrenor.net.HttpUrlConnPost;
import com.torrenor.utils.common.PublicMethod;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 抽象的可取消的AsyncTask，父类在onPreExecute和onPostExecute中做相应注册和取消注册。 
 */  
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/**
	 * 当前task的请求标记Id
	 */
    private String requestCode;

    private String className;
    
	/**
	 * No core threads and a SynchronousQueue mean each task is handed straight to a new or idle
	 * thread, up to 256 at once; idle threads end after 60 seconds, and a 257th concurrent task is
	 * rejected by the default policy.
	 */
	private static ExecutorService ALL_TASK_EXECUTOR = new ThreadPoolExecutor(0, 256, 
			60L, TimeUnit.SECONDS,  
            new SynchronousQueue<Runnable>());
    
    public BaseAsyncTask(String requestCode,String className) {  
        super();  
        this.requestCode = requestCode;
        this.className = className;
    }  

    
    @TargetApi(11)
	public void myExecute(Params... params) {
		super.executeOnExecutor(ALL_TASK_EXECUTOR, params);
	}
    
    @Override  
    protected void onPreExecute() {
    	
		//注册asyncTask到AsyncTaskService上下文服务管理中
		AsyncTaskService.putTask(className,this,getClass().getName());
    }  

    @Override  
    protected void onPostExecute(Result result) {
    	
		//移除当前页面的AsyncTask
		AsyncTaskService.removeTask(className,this, getClass().getName());
    }  

    @Override  
    protected void onCancelled() {
    	
		//解除当前异步操作的转动框
		PublicMethod.closeDialog();
		//移除当前页面的AsyncTask
		AsyncTaskService.removeTask(className,this, getClass().getName());
    }  
    
    
    /**
     * 对话框关闭时断开当前请求并取消任务
     */
    public void onDiaLogClose(){
    	HttpUrlConnPost.disconnect(requestCode);
    	// cancel(true) interrupts doInBackground, and AsyncTask then calls onCancelled instead of
    	// onPostExecute, which closes the dialog and deregisters.
    	cancel(true);
    }
    
    //按className和requestCode判断是否为同一个任务
    @Override
    public boolean equals(Object object) {
    	if (object == null) {
			return false;
		} else if (this == object) {
			return true;
		} else if(object instanceof BaseAsyncTask) {
			if(className.equals(((BaseAsyncTask<?, ?, ?>)object).className)
					&& requestCode.equals(((BaseAsyncTask<?, ?, ?>)object).requestCode)) {
				return true;
			}
		}
		return false;
    }

    @Override
    public int hashCode() {
        // Both fields that equals compares feed the hash, so equal tasks hash alike.
        return className.hashCode() + requestCode.hashCode() * 31;  
    }

}
