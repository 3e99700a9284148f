/*
 * Lets the user pick a game from two grids filled from the static HttpUser.gameList: games flagged
 * as new, and the rest. onCreate lays out the views, starts a background fetch that saves the game
 * list to a local file, then fills both grids from whatever HttpUser.gameList holds at that
 * moment. Tapping a tile returns its GameInfo under "gameInfo" with result code 100. A text link
 * opens a dialog that takes a game name of up to 20 length units, and SupportGameTask sends that
 * name to the server and shows the outcome as a message.
 */
package com.torrenor.activity.login;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.R;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.AutoLineFeedViewGroup;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshScrollView;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.GameInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 第二版选择游戏的界面
 */
@SuppressWarnings("deprecation")
public class SelectGameListActivity2 extends BaseActivity implements OnClickListener {
	private ImageView backBtn;
	private TextView titleTxt;
	private TextView tvSupport;
	private AutoLineFeedViewGroup vgNewGame1;
	private AutoLineFeedViewGroup vgNewGame2;
	private List<GameInfo> newList;
	private List<GameInfo> moreList;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectgamelist2);
		initView();
		// Runs on the shared thread pool instead of the default serial executor; executeOnExecutor
		// needs Honeycomb, hence the TargetApi on onCreate.
		new GetGameListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Builds the grids from HttpUser.gameList as it stands now; it does not wait for
		// GetGameListTask to finish.
		initData();
	}

	private void initView() {
		PullToRefreshScrollView sView = (PullToRefreshScrollView) findViewById(R.id.selectgame_scrollView);
		sView.setMode(PullToRefreshBase.Mode.BOTH);
        backBtn = (ImageView) findViewById(R.id.base_title_back_layout);
        titleTxt = (TextView) findViewById(R.id.base_title_content_textview);
        vgNewGame1 = (AutoLineFeedViewGroup) findViewById(R.id.rl_new_game1);
		vgNewGame2 = (AutoLineFeedViewGroup) findViewById(R.id.rl_new_game2);
		tvSupport = (TextView) findViewById(R.id.activity_select_gamelist2_tv_support);
		titleTxt.setText("选择游戏");
		vgNewGame1.setMarginVertical(5);
		vgNewGame2.setMarginVertical(5);
		backBtn.setOnClickListener(this);
        tvSupport.setOnClickListener(this);
	}

	private void initData() {
		newList = new ArrayList<GameInfo>();
		moreList = new ArrayList<GameInfo>();
		// A null gameList leaves both lists empty, so both grids stay blank.
		if (HttpUser.gameList != null) {
			for (final GameInfo info : HttpUser.gameList) {
				// Three names are overridden before sorting: one is set to "2", which matches
				// neither branch below and so shows in no grid; the other two are set to "0" and
				// land in the lower grid. setIsNew changes the GameInfo objects held in
				// HttpUser.gameList itself.
				if("鬼舞三国".equals(info.getName())){
					info.setIsNew("2");
				}else if("剑魂之刃".equals(info.getName()) || "口袋联盟".equals(info.getName())){
					info.setIsNew("0");
				}
				// Only "1" goes to newList and only "0" to moreList; any other value, including
				// null, is left out.
				if("1".equals(info.getIsNew())){
					newList.add(info);
				}else if("0".equals(info.getIsNew())){
					moreList.add(info);
				}

			}
		}
		setNewGameList();
		setMoreGameList();
	}

	private void setMoreGameList() {
		// Each tile is inflated on its own and captures its own GameInfo, so tapping it returns
		// that game.
		for (final GameInfo info : moreList) {
			RelativeLayout rl = (RelativeLayout) View.inflate(
					SelectGameListActivity2.this,
					R.layout.item_select_gamelist2, null);
			ImageView ivGameIcon = (ImageView) rl
					.findViewById(R.id.item_selectgamelist_gamelogo);
			TextView tvGameName = (TextView) rl.findViewById(R.id.item_selectgamelist_gamename);
			rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("gameInfo", info);
					SelectGameListActivity2.this.setResult(100, data);
					SelectGameListActivity2.this.finish();
				}
			});
			tvGameName.setText(info.getName());
			// The icon URI is built from info.getImg(), and the default game-icon drawable is
			// passed to BitmapXUtil along with it.
			BitmapXUtil.display(SelectGameListActivity2.this, ivGameIcon,
					ImageService.getImageUriNoWH(info.getImg()),
					R.drawable.chat_room_default_gameicon);
			vgNewGame2.addView(rl);
		}
	}

	/**
	 * Builds tiles the same way as setMoreGameList, but from newList into vgNewGame1.
	 */
	private void setNewGameList() {
		for (final GameInfo info : newList) {
			RelativeLayout rl = (RelativeLayout) View.inflate(
					SelectGameListActivity2.this,
					R.layout.item_select_gamelist2, null);
			ImageView ivGameIcon = (ImageView) rl
					.findViewById(R.id.item_selectgamelist_gamelogo);
			TextView tvGameName = (TextView) rl.findViewById(R.id.item_selectgamelist_gamename);
			rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("gameInfo", info);
					SelectGameListActivity2.this.setResult(100, data);
					SelectGameListActivity2.this.finish();
				}
			});
			tvGameName.setText(info.getName());
			BitmapXUtil.display(SelectGameListActivity2.this, ivGameIcon,
					ImageService.getImageUriNoWH(info.getImg()),
					R.drawable.chat_room_default_gameicon);
			vgNewGame1.addView(rl);
		}
	}

	/**
	 * Under the showDialog mechanism this runs once per id and the dialog is then reused, which is
	 * why the dismiss listener below clears the text instead of a new dialog being built.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		Window window = dialog.getWindow();
        // A no-argument ColorDrawable is transparent, so the default dialog frame background is
        // dropped.
        window.setBackgroundDrawable(new ColorDrawable());

		View view;
		switch (id) {
		// Matches the id that onClick passes to showDialog; any other id returns a bare dialog
		// with no content view.
		case 74565:
			view = View.inflate(this, R.layout.dialog_editext, null);
			TextView title_tv = (TextView) view
					.findViewById(R.id.dialog_edittext_title);
			final EditText etMessage = (EditText) view
					.findViewById(R.id.dialog_edittext_message);
			Button ok_btn = (Button) view
					.findViewById(R.id.dialog_edittext_ok_btn);
			Button cancel_btn = (Button) view
					.findViewById(R.id.dialog_edittext_cancel_btn);
			TextView tvHint = (TextView) view.findViewById(R.id.layout_waite_message);
			tvHint.setVisibility(View.GONE);
			final ImageButton btnClear = (ImageButton) view.findViewById(R.id.edit_dialog_btn_clear);
			title_tv.setText("填写游戏名称");
			btnClear.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					etMessage.setText("");

				}
			});
			etMessage.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Shows the keyboard on press but returns false, so the EditText still handles
					// the touch itself.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						SoftKeyboardUtil.show(SelectGameListActivity2.this, etMessage);
					}
					return false;
				}
			});
			etMessage.addTextChangedListener(new TextWatcher() {
				/** 记录光标的位置 */
				private int editStart;
				private int editEnd;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// The clear button appears only when the text is non-empty after trimming.
					if (StringUtils.isNotEmty(s.toString().trim())) {
						btnClear.setVisibility(View.VISIBLE);
					} else {
						btnClear.setVisibility(View.GONE);
					}

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Cuts text that goes past 20 length units by deleting the character before
					// the cursor and moving the cursor back until the text fits. The watcher
					// removes itself first so its own deletes don't call it again, then adds
					// itself back. Example: 10 CJK characters count 20; typing one more at the end
					// makes 22, so delete(10, 11) drops it and the count is back to 20.
					try {
						editStart = etMessage.getSelectionStart();
						editEnd = etMessage.getSelectionEnd();
						etMessage.removeTextChangedListener(this);
						while (calculateLength(s.toString()) > 20) { // 当输入字符个数超过限制的大小时，进行截断操作
							if (editStart != 0) {
								s.delete(editStart - 1, editEnd);
							}
							editStart--;
							editEnd--;
						}

						etMessage.setSelection(editStart);
						etMessage.addTextChangedListener(this);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
			ok_btn.setBackgroundResource(R.drawable.btn_red_drawable);
			ok_btn.setText("确定");
			ok_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					String gameName = etMessage.getText().toString();
					// The dialog closes only once the task has started; an empty name keeps it
					// open and shows a prompt.
					if (StringUtils.isNotEmty(gameName)) {
						new SupportGameTask().myExecute(gameName);
						dialog.dismiss();
					} else {
						PublicMethod.showMessage(
								SelectGameListActivity2.this, "您还没有输入游戏名称");
					}
				}
			});
			cancel_btn.setText("取消");
			cancel_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Clears the field whenever the reused dialog closes, whether by OK, Cancel or back,
			// so it opens empty the next time.
			dialog.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					etMessage.setText("");
				}
			});
			dialog.setView(view, 0, 0, 0, 0);
			break;
		default:
			break;
		}
		return dialog;
	}

	/**
	 * 计算输入内容的长度，汉字按2个字符计算
	 */
	private long calculateLength(String content) {
		double valueLength = 0;
		for (int i = 0; i < content.length(); i++) {
			// 获取一个字符
			String retContent = content.substring(i, i + 1);
			// 判断是否为中文字符
			boolean isChina = retContent.matches("[\\u4E00-\\u9FA5]");
			//判断是否是大写字母
			boolean isCapital = retContent.matches("[A-Z]");
			if (isChina) {
				valueLength += 2;
			} else if(isCapital){
				valueLength += 1;
			}else {
				valueLength += 1;
			}
		}
		return Math.round(valueLength);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_title_back_layout:
			finish();
			break;
		case R.id.activity_select_gamelist2_tv_support:
			// The same id that onCreateDialog builds the name-input dialog for.
			showDialog(74565);
			break;

		default:
			break;
		}
	}

	class GetGameListTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// Returns null on an empty response or any exception, "1" for the code "100001", "0"
			// after saving the list to the local file, and otherwise the raw entity string.
			String result = null;
			try {
				String str = HttpService.getGameList();
				if(StringUtils.isNotEmty(str)){
					result = JsonUtils.readjsonString(Constants.ENTITY, str);
					String success = JsonUtils.readjsonString(Constants.SUCCESS, str);
					if ("100001".equals(success)) {
						result = "1";
					} else if ("0".equals(success)) {
						// The entity is itself JSON; its "gamelist" field is what gets saved, with
						// true passed to saveGameListData.
						String gamelist = JsonUtils.readjsonString("gamelist",result);
						//将数据保存在本地文件中
						PublicMethod.saveGameListData(SelectGameListActivity2.this,gamelist,true);
						result = "0";
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
			return result;
		}
	}

	class SupportGameTask extends BaseAsyncTask<String, Void, String> {

		public SupportGameTask() {
			// Hands BaseAsyncTask the request key code and this activity's class name.
			super(Constants.WANT_TO_SUPPORT_GAME_KEY_CODE, SelectGameListActivity2.this
					.getClass().getName());
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The waiting dialog is tagged with this task's class name; onPostExecute closes it
			// through closeDialog.
			PublicMethod.showDialog(SelectGameListActivity2.this, "请稍候...",
					SupportGameTask.class.getName());
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns "0" or "1" for the two known codes, a network or data error message when
			// offline, when the reply is empty or when parsing fails, and otherwise the server's
			// entity text.
			String result = null;
			if (PublicMethod.checkNetwork(SelectGameListActivity2.this)) {
				String temp = HttpService.wantToSupportGame(params[0]);
				if (!StringUtils.isNotEmty(temp)) {
					result = "网络异常,请检查网络";
					return result;
				}
				try {
					String errcode = JsonUtils.readjsonString(Constants.SUCCESS,
							temp);
					result = JsonUtils.readjsonString(Constants.ENTITY, temp);
					if ("100001".equals(errcode)) {
						result = "1";
					} else if ("0".equals(errcode)) {// 成功
						result = "0";
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = "数据异常,稍后再试";
				}
			} else {
				result = "网络异常,请检查网络";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// "1" is passed on to PublicMethod.getTokenMessage; any other string that is not "0",
			// such as an error text or the entity, is shown to the user as it is.
			if ("0".equals(result)) {
				PublicMethod.showMessage(SelectGameListActivity2.this,
						"操作成功");
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(SelectGameListActivity2.this);
			} else {
				PublicMethod.showMessage(SelectGameListActivity2.this,
						result);
			}
		}
	}
}
