/*
 * Lazily created singleton that fetches the current user's posts from the server and passes the
 * raw reply to each registered MyDynamicListenner. updateMyDynamicList starts a task whose
 * background step calls HttpService and then notifies the listeners from that same step, so a
 * listener must be added before the call to receive its result.
 */
package com.torrenor.activity.personalCenter;

import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.service.HttpService;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

/**
 * 我的动态服务
 */
public class MyDynamicService{
	/*
	 * 单例
	 */
	private static MyDynamicService myDynamicService;


	/*
	 * 自己发的动态监听列表
	 */
	private List<MyDynamicListenner> listenerList = new CopyOnWriteArrayList<MyDynamicListenner>();
	
	public static MyDynamicService getInstance(){
		// Checks twice, the second time under the class lock, so concurrent first calls create
		// only one instance.
		if(myDynamicService == null){
			synchronized (MyDynamicService.class) {
				if(myDynamicService == null){
					myDynamicService = new MyDynamicService();
				}
			}
		}
		return myDynamicService;
	}


	/*
	 * 请求自己发的动态
	 */
	public void updateMyDynamicList(String... str) {
		// Needs at least three arguments, in order: user id, paging cursor and page size; fewer
		// throws ArrayIndexOutOfBoundsException.
		new getMyDynamicTask().myExecute(new String[]{str[0], str[1], str[2]});
	}


	/*
	 * 添加自己动态监听
	 */
	public void addMyDynamicListListener(MyDynamicListenner myDynamicListenner){
		listenerList.add(myDynamicListenner);
	}

	/*
	 * 删除自己动态监听
	 */
	public void removeMyMessageListener(MyDynamicListenner myDynamicListenner){
		if(listenerList.contains(myDynamicListenner)){
			listenerList.remove(myDynamicListenner);
		}
	}
	// 获取自己发的动态的异步
	class getMyDynamicTask extends BaseAsyncTask<String, Void, String> {

		public getMyDynamicTask() {
			super(Constants.NEW_FRIEND_CIRCLE_PERSONAL_DYN_KEY_CODE, MyDynamicService.this.getClass()
                    .getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String ... params) {
			String result = HttpService.getMyDynamic(params[0], params[1], params[2]);
			try {
				// Listeners get the raw result, which may be null or empty; a throw from any
				// listener is caught below and ends the loop, and CopyOnWriteArrayList lets
				// listeners be removed during the loop.
				for(MyDynamicListenner messageListener : listenerList){
					messageListener.refreshMyDynamicList(result);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		
	}


}
