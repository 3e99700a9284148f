/*
 * Lists the users stored in the local blacklist table and lets the user remove one or all of them
 * through the server. Each onResume reloads the rows from DbHelper with GetAllBlackListTask.
 * Removal goes through two BaseAsyncTask subclasses. DeleteBlackListByUserid removes the user
 * chosen from the long-press menu, and DeleteAllBlackList walks every stored row when the more
 * button's dialog is confirmed. Both call HttpService.deleteOneBlackList once per user and delete
 * the local row only when the field read with Constants.SUCCESS is "0". Code "100001" leads to
 * PublicMethod.getTokenMessage, directly in one task and through the handler in the other.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.adapter.BlackListAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.chatActivty.R;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.model.BlackListBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlackListActivity extends BaseActivity implements android.view.View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Singleton from DbHelper.getInstance, used by the load and delete tasks from their background
	 * threads.
	 */
	private DbHelper dbHelper;

	private List<BlackListBean>	mListData;

	private BlackListAdapter mAdapter;
	private PullToRefreshListView lvBlackList;
	private ImageView backBtn;
	private Button moreBtn;
	private TextView titleTxt;

	/**
	 * mListData is created once and only cleared and refilled afterwards. The adapter receives
	 * this same instance.
	 */
	public BlackListActivity()
	{
		super();
		dbHelper = DbHelper.getInstance();
		mListData = new ArrayList<BlackListBean>();
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		initViews();
	}

	protected void onResume()
	{
		// Loading here rather than in onCreate refreshes the list every time the activity resumes,
		// including the first time after onCreate.
		initDatas();
		super.onResume();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initDatas()
	{
		new GetAllBlackListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initViews()
	{
		titleTxt = (TextView)findViewById(R.id.title_txt);
		backBtn = (ImageView)findViewById(R.id.back_btn);
		moreBtn = (Button)findViewById(R.id.more_btn);
		lvBlackList = (PullToRefreshListView)findViewById(R.id.lv_black_list);
		lvBlackList.setMode(PullToRefreshBase.Mode.BOTH);
		lvBlackList.setPullToRefreshOverScrollEnabled(false);
		lvBlackList.setHeaderLayoutVisibility(false);
		lvBlackList.setFooterLayoutVisibility(false);
		titleTxt.setText("黑名单");
		moreBtn.setBackgroundResource(R.drawable.commom_heard_more_icon);
		mAdapter = new BlackListAdapter(this);
		lvBlackList.setAdapter(mAdapter);
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		lvBlackList.setOnItemClickListener(this);
		lvBlackList.setOnItemLongClickListener(this);
		// Universal Image Loader listener with pauseOnScroll false and pauseOnFling true, so image
		// loading pauses only while the list flings.
		lvBlackList.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
	}

	public void onClick(View v)
	{
		switch (v.getId())
		{
			default:
				break;

			case R.id.back_btn:
				finish();
				break;

			case R.id.more_btn:
			{
				// The prompt depends on the row count: one row asks to delete, more than one asks
				// to clear; with no rows it stays empty, and GetAllBlackListTask hides this button
				// in that case.
				String titleStr = "";
				if (mListData.size() == 1)
					titleStr = "确定要删除黑名单吗？";
				else
				if (mListData.size() > 1)
					titleStr = "确定要清空黑名单吗？";
				// Confirming runs DeleteAllBlackList with an empty parameter array, because that
				// task reads the rows from the database itself.
				showAlertDialog("提示", titleStr, "确定", new IosParentDialog.OnSimplePositiveClickListener() {

					@Override
					public void onPositiveClickListener()
					{
						(new DeleteAllBlackList(Constants.DELETE_ONE_BLACK_LIST_KEY_CODE, BlackListActivity.this.getClass().getName())).myExecute(new String[0]);
					}

				}, "取消", null
			   );
			}
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Subtracts 1 because the pull-to-refresh list counts its header as position 0.
		BlackListBean bean = mAdapter.getBlackList().get(position - 1);
		String userId = bean.getBlackUserid();
		// Tapping the current user's own entry opens the personal center instead of a friend
		// detail page.
		if (HttpUser.userId.equals(userId))
			startActivity(new Intent(this, NewPersonalCenterActivity.class));
		else
		{
			Intent intent = new Intent(this, NewFriendInfoDetailActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("fromPage", "BlackListViewController");
			startActivity(intent);
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Converts the position to an adapter index as onItemClick does; returning true consumes
		// the long press so onItemClick does not also fire.
		showRemoveDialog(position - 1);
		return true;
	}

	/**
	 * postion is the adapter index captured for the listener; the only menu entry, index 0,
	 * unblocks that row's user.
	 */
	private void showRemoveDialog(final int postion)
	{
		List<String> list = new ArrayList<String>();
		list.add(0, "取消黑名单");
		com.torrenor.dialog.WXParentDialog dialog = new com.torrenor.dialog.WXParentDialog(this, PublicMethod.dip2px(this, 250.0F));
		dialog.setTitle("请选择操作");
		dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
		dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {

			public void onItemClick(int position)
			{
				switch (position)
				{
				case 0:
					(new DeleteBlackListByUserid()).myExecute(new String[] {
		                mAdapter.getBlackList().get(postion).getBlackUserid()
		            });

				default:
					return;
				}

			}

		}
	   );
	}

	/**
	 * Lets DeleteAllBlackList, which runs off the main thread, call PublicMethod.getTokenMessage
	 * on the thread that created the handler; 0 is the only what value acted on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			default:
				break;

			case 0:
				PublicMethod.getTokenMessage(BlackListActivity.this);
				break;
			}
		}

	};


	class DeleteAllBlackList extends BaseAsyncTask<java.lang.String, java.lang.Void, java.lang.String>
	{

		protected void onPreExecute()
		{
			super.onPreExecute();
			PublicMethod.showDialog(BlackListActivity.this, "请稍候...", getClass().getName());
		}

		protected String doInBackground(String params[])
		{
			// Works from the database rows rather than mListData, with one server request per
			// user.
			List<BlackListBean> list = dbHelper.queryAllBlackList();
			boolean allDeleted = true;
			Iterator iterator = list.iterator();
	        while (iterator.hasNext()) 
	        {
	        	BlackListBean bean = (BlackListBean)iterator.next();
	            String result = HttpService.deleteOneBlackList(bean.getBlackUserid());
	            try
	            {
	            	String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    // Code 100001 stops the loop at once: the handler shows the token message, and
                    // the empty result sends onPostExecute down its error branch.
                    if (!"100001".equals(errorcode))
                    {
	                    // A per-user failure or a parse error marks the run incomplete but moves
	                    // on to the next user.
	                    if ("0".equals(errorcode))
	                    	dbHelper.deleteBlackByUserid(bean.getBlackUserid());
	                    else
	                    	allDeleted = false;
                    } 
                    else
                    {
                        handler.sendEmptyMessage(0);
                        return "";
                    }
	            }
	            catch (Exception e)
	            {
	                e.printStackTrace();
	                allDeleted = false;
	            }
	            
	        }
			// "0" only when every row was deleted; otherwise the list is reloaded from the database.
			return allDeleted ? "0" : "";
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			PublicMethod.closeDialog();
            if ("0".equals(result))
            {
            	mAdapter.clearList();
            	if (mListData.size() == 0)
            		moreBtn.setVisibility(View.INVISIBLE);
            } else
            {
            	// Any result other than "0" shows an error message and reloads from the database,
            	// so rows already deleted disappear and the rest remain.
            	PublicMethod.showMessage(BlackListActivity.this, "\u7F51\u7EDC\u9519\u8BEF,\u8BF7\u7A0D\u5019\u91CD\u8BD5");
            	initDatas();
            }
		}

		public DeleteAllBlackList(String requestCode, String className)
		{
			super(requestCode, className);
		}
	}



	class DeleteBlackListByUserid extends BaseAsyncTask<java.lang.String, java.lang.Void, java.lang.String>
	{

		protected void onPreExecute()
		{
			super.onPreExecute();
			PublicMethod.showDialog(BlackListActivity.this, "请稍候...", getClass().getName());
		}

		protected String doInBackground(String params[])
		{
			// params[0] is the blacklisted user's id passed from showRemoveDialog.
			String result = HttpService.deleteOneBlackList(params[0]);
			String message;
			try
			{
                String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                // The entity text is the default result, so any code other than 100001 or 0 shows
                // the server's entity text in onPostExecute; a parse failure shows a fixed error
                // text instead.
                message = JsonUtils.readjsonString(Constants.ENTITY, result);
                if ("100001".equals(errorcode))
                    message = "1";
                else
                if ("0".equals(errorcode))
                {
                    dbHelper.deleteBlackByUserid(params[0]);
                    message = "0";
                }
			}
			catch (Exception e)
			{
				e.printStackTrace();
				message = "请求出错";
			}
			return message;
		}

		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
            PublicMethod.closeDialog();
			// Success reloads the whole list from the database, which no longer holds the deleted
			// row.
			if ("0".equals(result))
				initDatas();
			else
			if ("1".equals(result))
				PublicMethod.getTokenMessage(BlackListActivity.this);
			else
				PublicMethod.showMessage(BlackListActivity.this, result);
		}

		public DeleteBlackListByUserid()
		{
			super(Constants.DELETE_ONE_BLACK_LIST_KEY_CODE, BlackListActivity.this.getClass().getName());
		}
	}



	class GetAllBlackListTask extends AsyncTask<String, Void, List<BlackListBean>>
	{

		protected List<BlackListBean> doInBackground(String params[])
		{
			// Queries off the main thread; the result replaces mListData's contents in
			// onPostExecute.
			return dbHelper.queryAllBlackList();
		}

		protected void onPostExecute(List<BlackListBean> result)
		{
			// Refills the existing list in place and hands that same instance to the adapter, then
			// shows the more button only when at least one row exists.
			mListData.clear();
			mListData.addAll(result);
			mAdapter.setBalckList(mListData);
			if (mListData.size() == 0)
				moreBtn.setVisibility(View.INVISIBLE);
			else
				moreBtn.setVisibility(View.VISIBLE);
		}

	}


}
