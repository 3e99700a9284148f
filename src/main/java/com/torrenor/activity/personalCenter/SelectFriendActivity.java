/*
 * Shows the user's contacts in a sorted, letter-indexed, filterable pull-to-refresh list so one of
 * them can be picked as the target of a share. On creation it registers with the message and
 * friend-list services. It then reads the shared item, its kind code, an optional parameter map
 * and picture flag from the intent, and loads contacts from the local database, or fetches them
 * over the network when none are stored. Tapping a contact either opens a confirmation dialog for
 * the shared item or uploads a picture first. Sending saves the message locally, sends it over
 * XMPP and tells the message service. Status callbacks for the chosen contact update the stored
 * message status and, through a handler, show a toast and close the screen.
 */
package com.torrenor.activity.personalCenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.contacts.ShowView;
import com.torrenor.adapter.SelectFriendForShareAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.view.MyLetterListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.FriendListService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.MessageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.FriendListListener;
import com.torrenor.listener.MessageStatusListener;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MessageStatus;
import com.torrenor.model.MyMessage;
import com.torrenor.model.User;
import com.torrenor.model.mydynamic.WithDynDetailBean;
import com.torrenor.utils.common.ArticleComparator;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.xmpp.XmppManager;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

public class SelectFriendActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, AdapterView.OnItemClickListener, ShowView.OnPosition,
		PullToRefreshBase.OnRefreshListener2<ListView>, FriendListListener, MessageStatusListener {
	private TextView titleText;
	private ImageView ButtonBack;
	private PullToRefreshListView friendListView;
	private EditText searchContacts;
	private MyLetterListView letterListView;
	private ShowView showView;
	/**
	 * Shared singletons; the message and friend-list services call back into this activity as a
	 * listener until onDestroy removes it.
	 */
	private DbHelper dbHelper = DbHelper.getInstance();
	private FriendListService friendListService = FriendListService
			.getInstance();
	private SelectFriendForShareAdapter adapter;
	private List<User> userList;
	/**
	 * userId holds the contact last tapped; every status callback compares a message's recipient
	 * with it before acting.
	 */
	private String userId, SearchText;
	private XmppManager xmppManager = XmppManager.getInstance();
	private MessageService messageService = MessageService.getInstance();
	/**
	 * The dynamic item to share, taken from the intent; when it is null and no picture is shared,
	 * tapping a contact only shows an error message.
	 */
	private WithDynDetailBean entityBean;
	/**
	 * Kind code from the intent: "2", "3" and "10" make initData read the params map and route
	 * picture uploads to the params dialog, while "2" and "3" also choose the fallback title text.
	 */
	private String isDyn;
	private String picPath;
	/**
	 * When true, tapping a contact uploads the file at picPath instead of sharing entityBean.
	 */
	private boolean isPic = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_friendliest);
		// Registration comes before any load so the asynchronous friend-list result and message
		// statuses reach this activity.
		messageService.addMessageStatusListener(this);
		friendListService.addFriendListListener(this);
		initView();
		initData();
		// Same shiptype "1" and sort type 1 as the network fetch; updataFriendList ignores any
		// other shiptype.
		refreFriendsData("1", 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initView() {
		ButtonBack = (ImageView) findViewById(R.id.button_back);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("分享给");
		ButtonBack.setOnClickListener(this);
		friendListView = (PullToRefreshListView) findViewById(R.id.sortlist);
		letterListView = (MyLetterListView) findViewById(R.id.sidebar);
		searchContacts = (EditText) findViewById(R.id.contacts_search);
		friendListView.setOnItemClickListener(this);
		friendListView.setMode(PullToRefreshBase.Mode.BOTH);
		friendListView.setPullToRefreshOverScrollEnabled(false);
		friendListView.setFooterLayoutVisibility(false);
		// Pull-down reloads from the network through onPullDownToRefresh.
		friendListView.setOnRefreshListener(this);
		searchContacts.addTextChangedListener(this);
		// Pauses image loading while the list is flung and keeps it running during slow scrolls.
		friendListView.setOnScrollListener(new PauseOnScrollListener(
				BitmapXUtil.getBitmapUtil(), false, true));
	}

	/**
	 * Share payload map, set only for kinds 2, 3 and 10; the upload path writes the "thumb" key
	 * into it before the dialog reads it.
	 */
	private HashMap<String, String> params;

	@SuppressWarnings("unchecked")
	private void initData() {
		entityBean = (WithDynDetailBean) getIntent().getSerializableExtra(
				"entityBean");
		isDyn = getIntent().getStringExtra("isDyn");
		// Example: isDyn "3" reads "paramsMap"; isDyn "1" leaves params null, so
		// showShareRoleInfoDialog would show nothing.
		if ("2".equals(isDyn) || "3".equals(isDyn) || "10".equals(isDyn)) {
			params = (HashMap<String, String>) getIntent().getSerializableExtra(
					"paramsMap");
		}
		// Defaults to false when the intent has no "isPic" extra, so the entityBean path is taken.
		isPic = getIntent().getBooleanExtra("isPic", false);
		picPath = getIntent().getStringExtra("picPath");
		userList = new ArrayList<User>();
		adapter = new SelectFriendForShareAdapter(this);
		friendListView.setAdapter(adapter);
	}

	/**
	 * Appends the users to userList, then sorts and shows the given list; used for both database
	 * and network results.
	 */
	private void refreFriendsData(List<User> userMapList, String shiptype, int sortType) {
		for (User user : userMapList) {
			userList.add(user);
		}
		refreListAdapter(userMapList, sortType);
	}

	/**
	 * Local database first; a null or empty result shows a loading dialog and starts the network
	 * fetch, whose result returns through updataFriendList and handler2.
	 */
	private void refreFriendsData(String shiptype, int sortType) {
		List<User> userMapList = dbHelper.GetContactsUser(shiptype);
		if (userMapList == null || userMapList.size() == 0) {
			PublicMethod.showDialog(this, "正在载入好友列表中...",
					FriendListService.GetFriendsListAsyncTask.class.getName());
			friendListService.getFriendList("1", 1, "", "", getClass()
					.getName());
		} else {
			refreFriendsData(userMapList, shiptype, sortType);
		}
	}

	/**
	 * Sorts the list in place with ArticleComparator by sortType, builds the letter index, hands
	 * it to the adapter and closes any loading dialog left by the fetch.
	 */
	private void refreListAdapter(List<User> list, int sortType) {
		Collections.sort(list, new ArticleComparator(sortType));
		getPinyin(list);
		adapter.setListData(list);
		adapter.setSortType(sortType);
		adapter.notifyDataSetChanged();
		PublicMethod.closeDialog();
	}

	/**
	 * A new ShowView replaces the previous one on each refresh; exceptions are only printed, so
	 * the list still shows even if the letter sidebar fails.
	 */
	private void getPinyin(List<User> listData) {
		try {
			showView = new ShowView(this, listData);
			showView.setMyLetterListView(letterListView);
			showView.setOnPosition(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			try {
				// getCurrentFocus can return null when nothing has focus; the empty catch swallows
				// that and finally still closes the screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
			} finally {
				finish();
			}
			break;
		case R.id.contacts_search:
			SearchText = searchContacts.getText().toString().trim();
			// An empty or blank query only shows a message and leaves the current filter
			// unchanged.
			if (TextUtils.isEmpty(SearchText)) {
				PublicMethod.showMessage(this, "查询内容不能为空");
				return;
			}
			searchUser(SearchText);
			break;
		default:
			break;
		}
	}

	@Override
	public void setPo(int position) {
		// Adds one to the sidebar position to get a list row, the reverse of the minus one in
		// onItemClick, so a letter lands on the matching contact.
		friendListView.getRefreshableView().setSelection(position + 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of adapter indices: tapping the first contact gives
		// position 1, which reads index 0.
		userId = adapter.getListData().get(position - 1).getId();
		// The name shown in the dialog is taken from the row's text view, not from the User
		// object.
		TextView tv_name = (TextView) view.findViewById(R.id.contactname);
		final String name = tv_name.getText().toString();
		if (isPic == false) {
			if (entityBean == null) {
				PublicMethod.showMessage(this, "网络异常，请检查网络");
			} else {
				showDialog(name, userId);
			}
		} else {
			PublicMethod.showAlertDialog(this, "提示", "分享给该好友", "确定",
					new IosParentDialog.OnSimplePositiveClickListener() {

						@Override
						public void onPositiveClickListener() {
							startUpLoad(picPath, name);
						}
					}, "取消", null);
		}
	}

	/**
	 * Confirmation dialog for a params-based share, reached only after a picture upload for kinds
	 * 2, 3 and 10; when params is null nothing is built or shown.
	 */
	private void showShareRoleInfoDialog(String name, final String userId) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = View.inflate(this, R.layout.user_setting_dialog, null);
		dialog.setContentView(view);
		TextView tv_title = (TextView) view
				.findViewById(R.id.xhsyrc_item_title);
		ImageView iv_title = (ImageView) view.findViewById(R.id.iv_title);
		TextView tv_content = (TextView) view.findViewById(R.id.xhsyrc_content);
		Button bt_quit = (Button) view.findViewById(R.id.bt_quit);
		Button bt_send = (Button) view.findViewById(R.id.account_entry_button);
		TextView tv_alert_info = (TextView) view.findViewById(R.id.tv_alert_info);
		if (params != null) {
			if (StringUtils.isNotEmty(params.get("title"))) {
				tv_title.setText(params.get("title"));
			} else {
				tv_title.setVisibility(View.GONE);
			}

			if (StringUtils.isNotEmty(params.get("msg"))) {
				tv_content.setText(params.get("msg"));
			} else {
				// Clears the content text so a missing "msg" leaves it blank.
				tv_content.setText("");
			}

			tv_alert_info.setText("分享给:" + name);

			if (StringUtils.isNotEmty(params.get("thumb"))) {
				// The thumb here is the uploaded file name stored by onSuccess, resolved to an
				// image reference by ImageService.
				BitmapXUtil.display(this, iv_title, ImageService
						.getHeadImagesFromRuturnImg(params.get("thumb")),
						R.drawable.default_user_head_img, 10);
			} else {
				iv_title.setVisibility(View.GONE);
			}

			bt_quit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			bt_send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PublicMethod.showDialog(SelectFriendActivity.this,
							"正在加载，请稍等...");
					String title = params.get("title");
					// Fallback title example: realm "A" and characterName "B" with isDyn "2" give
					// "分享A-B的角色详情"; for kind "10" the empty or null title is kept.
					if (title == null || "".equals(title)) {
						if ("2".equals(isDyn)) {
							title = "分享" + getRoleInfo() + "的"
									+ "角色详情";
						} else if ("3".equals(isDyn)) {
							title = "分享" + getRoleInfo() + "的"
									+ "战绩详情";
						}
					}
					// The payload is built from the whole params map, including the thumb added
					// after upload.
					String payload = messageService.createPayLoad(params);
					MyMessage myMessage = messageService.createMessage(userId,
							HttpUser.userId, title, Constants.NORMALCHAT,
							org.jivesoftware.smack.packet.Message.Type.chat,
							Packet.nextID(), payload, "");
					// The message is stored before sending so later status callbacks have a row to
					// update by its id.
					dbHelper.saveMsg(myMessage);
					dbHelper.changeMsgToisReadByPacketId(userId, "0");
					try {
						// A thrown send is reported to the message service as a failure; success
						// arrives later through the status callbacks.
						xmppManager.sendMsg(myMessage);
						messageService.beforeSendMessage(myMessage, false);
					} catch (Exception e) {
						messageService.messageSendFail(myMessage, false);
					}
					// Only the share dialog closes here; the loading dialog stays until
					// messageSendFail or messageServerReceived closes it.
					dialog.dismiss();
				}
			});

			dialog.show();
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// Sets the dialog to 80 percent of the screen width, for example 864 px on a 1080 px
			// wide display.
			lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
			dialog.getWindow().setAttributes(lp);
		}
	}

	/**
	 * 上传图片并分享给所选好友
	 * 
	 * @param picturePath
	 * @param name
	 */

	private void startUpLoad(final String picturePath, final String name) {
		// Stops before any upload work when the network check fails.
		if (!PublicMethod.checkNetwork(this)) {
			PublicMethod.showMessage(this, "网络错误,请检查网络");
			return;
		}
		try {
			// Dimensions are read before uploading and captured for the image payload; any
			// exception here goes to the outer catch and reports failure.
			int[] bitmapWH = PhotoUtils.getBitmapWH(picturePath);
			final int width = bitmapWH[0];
			final int height = bitmapWH[1];
			UpLoadFileService upLoadFileService = new UpLoadFileService();
			upLoadFileService.setUpLoadListener(new UpLoadListener() {

				@Override
				public void onStart() {
					PublicMethod.showDialog(SelectFriendActivity.this, "请稍候...");
				}

				@Override
				public void onLoading(long total, long current) {

				}

				@Override
				public void onSuccess(String fileName, String imagePath) {
					PublicMethod.closeDialog();

					// For kinds 2, 3 and 10 the uploaded file name becomes the params thumb and a
					// second dialog confirms; the plain image message below is not sent.
					if ("2".equals(isDyn) || "3".equals(isDyn)
							|| "10".equals(isDyn)) {
						if (params == null) {
							PublicMethod.showMessage(SelectFriendActivity.this,
									"网络异常，请检查网络");
						} else {
							params.put("thumb", fileName);
							showShareRoleInfoDialog(name, userId);
						}
						return;
					}

					// Image payload holds the local path, the uploaded file name, the type "img",
					// and the width and height as strings.
					String payLoad = messageService.createPayLoad(picturePath,
							fileName, "img", false, "", "", "", width + "",
							height + "", "");
					MyMessage myMessage = messageService.createMessage(userId,
							HttpUser.userId, "[图片]", Constants.NORMALCHAT,
							org.jivesoftware.smack.packet.Message.Type.chat,
							Packet.nextID(), payLoad, "");
					dbHelper.saveMsg(myMessage);
					dbHelper.changeAllMsgToisReadByMsgType(
							myMessage.getToWho(), "0");
					myMessage.setMsgTime(String.valueOf(new Date().getTime()));
					try {
						myMessage.setType(org.jivesoftware.smack.packet.Message.Type.chat);
						xmppManager.sendMsg(myMessage);
						messageService.beforeSendMessage(myMessage, false);
						// Reports success and closes the screen as soon as sendMsg returns,
						// without waiting for the server acknowledgement.
						refreMsgStatus("分享成功");
					} catch (Exception e) {
						messageService.messageSendFail(myMessage, false);
					}
				}

				@Override
				public void onFailure(String msg) {
					PublicMethod.closeDialog();
					PublicMethod.showMessage(SelectFriendActivity.this, "分享失败");
				}
			});

			// Starts the upload; the listener above handles every later step.
			upLoadFileService.startUpLoad(this, picturePath);
		} catch (Exception e) {
			e.printStackTrace();
			PublicMethod.closeDialog();
			PublicMethod.showMessage(this, "分享失败");
		}

	}

	/**
	 * 弹出dialog
	 * 
	 * @param name
	 * @param userId
	 */
	private void showDialog(String name, final String userId) {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		View view = View.inflate(this, R.layout.user_setting_dialog, null);
		dialog.setContentView(view);
		TextView tv_title = (TextView) view
				.findViewById(R.id.xhsyrc_item_title);
		ImageView iv_title = (ImageView) view.findViewById(R.id.iv_title);
		TextView tv_content = (TextView) view.findViewById(R.id.xhsyrc_content);
		Button bt_quit = (Button) view.findViewById(R.id.bt_quit);
		Button bt_send = (Button) view.findViewById(R.id.account_entry_button);
		TextView tv_alert_info = (TextView) view.findViewById(R.id.tv_alert_info);
		if (entityBean != null) {
			if (StringUtils.isNotEmty(entityBean.getTitle())) {
				tv_title.setText(entityBean.getTitle());
			} else {
				tv_title.setVisibility(View.GONE);
			}

			// With no message text, the content view keeps its layout text.
			if (StringUtils.isNotEmty(entityBean.getMsg())) {
				tv_content.setText(entityBean.getMsg());
			}
			tv_alert_info.setText("分享给:" + name);
			if (StringUtils.isNotEmty(entityBean.getImg())) {
				BitmapXUtil.display(this, iv_title, ImageService
						.getHeadImagesFromRuturnImg(entityBean.getImg()),
						R.drawable.default_user_head_img, 10);
			} else {
				iv_title.setVisibility(View.GONE);
			}

			bt_quit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			bt_send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PublicMethod.showDialog(SelectFriendActivity.this,
							"正在加载，请稍等...");
					// Fallback title uses the author's alias, or the nickname when the alias is
					// empty, for example "分享了Lee的动态".
					String title = entityBean.getTitle();
					if (title == null || "".equals(title)) {
						title = "分享了" + getNickName(entityBean) + "的"
								 + "动态";
					}
					// Uses the first image id from getImage and the bean's counters; the literal
					// arguments and isDyn are passed through as they are.
					String payload = messageService.createPayLoad(
							getImage(entityBean.getImg()), title, "1",
							entityBean.getId(), entityBean.getMsg(), "3",
							entityBean.getZanNum(),
							entityBean.getCommentNum(),
							entityBean.getIsZan(), entityBean.getUser()
									.getUserid(), false, "", "", "", "200",
							"200", isDyn, "");
					MyMessage myMessage = messageService.createMessage(userId,
							HttpUser.userId, title, Constants.NORMALCHAT,
							org.jivesoftware.smack.packet.Message.Type.chat,
							Packet.nextID(), payload, "");
					dbHelper.saveMsg(myMessage);
					// Saved and marked before sending, in the same order as the params share.
					dbHelper.changeMsgToisReadByPacketId(userId, "0");
					try {
						xmppManager.sendMsg(myMessage);
						messageService.beforeSendMessage(myMessage, false);
					} catch (Exception e) {
						messageService.messageSendFail(myMessage, false);
					}
					dialog.dismiss();
				}
			});

			dialog.show();
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
			dialog.getWindow().setAttributes(lp);
		}
	}

	/**
	 * Joins realm and character name with a dash; returns "" when params is null, while a missing
	 * key yields the text "null" through string concatenation.
	 */
	private String getRoleInfo() {
		String roleInfo = "";
		if (params != null) {
			roleInfo = params.get("realm") + "-"
					+ params.get("characterName");
		}
		
		return roleInfo;
	}

	/**
	 * Prefers the alias and falls back to the nickname; returns "" when there is no bean or no
	 * user.
	 */
	private String getNickName(WithDynDetailBean entityBean) {
		String nickName = "";
		if (entityBean != null && entityBean.getUser() != null) {
			nickName = entityBean.getUser().getAlias();
			if (!StringUtils.isNotEmty(nickName)) {
				nickName = entityBean.getUser()
						.getNickname();
			}
		}
		return nickName;
	}

	/**
	 * Returns the first image id parsed from the string, or "" when the parser yields null or no
	 * ids.
	 */
	private String getImage(String images) {
		String image = "";
		ArrayList<String> cacheImageList = ImageService.getImagesId(images);
		if (cacheImageList == null || cacheImageList.size() == 0) {
			image = "";
		} else {
			image = cacheImageList.get(0);
		}
		return image;
	}

	/**
	 * Filtering happens in the adapter; each text change reapplies it through onTextChanged.
	 */
	private void searchUser(String q) {
		adapter.setFilter(q);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		searchUser(s.toString());
	}

	@Override
	public void messageSendFail(MyMessage myMessage, boolean isGroup) {
		if (myMessage.getToWho().equals(userId)) {
			PublicMethod.closeDialog();
			dbHelper.upDateMsgStatus(myMessage.getId(),
					MessageStatus.SendFail.getValue());
			myMessage.setStatus(MessageStatus.SendFail);
			// Passes the updated message with its new status on to the message service after the
			// database row is updated.
			messageService.sendShareMessage(myMessage);
			refreMsgStatus("分享失败");
		}
	}

	@Override
	public void messageServerReceived(MyMessage myMessage, boolean isGroup) {
		if (myMessage.getToWho().equals(userId)) {
			PublicMethod.closeDialog();
			dbHelper.upDateMsgStatus(myMessage.getId(),
					MessageStatus.ServerReceivd.getValue());
			myMessage.setStatus(MessageStatus.ServerReceivd);
			messageService.sendShareMessage(myMessage);
			refreMsgStatus("分享成功");
		}
	}

	@Override
	public void messageUserReceived(MyMessage myMessage) {
		if (myMessage.getToWho().equals(userId)) {
			dbHelper.upDateMsgStatus(myMessage.getId(),
					MessageStatus.UserReceived.getValue());
		}
	}

	@Override
	public void messageUserRead(MyMessage myMessage) {
		if (myMessage.getToWho().equals(userId)) {
			dbHelper.upDateMsgStatus(myMessage.getId(),
					MessageStatus.UserRead.getValue());
		}
	}

	@Override
	public void beforeSendMessage(MyMessage myMessage, boolean isGroup) {

	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the singleton services from calling back into a destroyed activity.
		messageService.removeMessageStatusListener(this);
		friendListService.removeFriendListListener(this);
		// showView is only created once the friend list has been loaded
		if (showView != null) {
			showView.removeOverlay();
		}
		super.onDestroy();
	}

	/**
	 * Bound to the looper of the thread that creates the activity, so the toast and finish run
	 * there whatever thread calls refreMsgStatus.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String statusMsg = (String) msg.obj;
			PublicMethod.showMessage(SelectFriendActivity.this, statusMsg);
			finish();
		}
	};

	/**
	 * Any status text posted here closes the screen after the toast.
	 */
	private void refreMsgStatus(String statusMsg) {
		android.os.Message msg = handler.obtainMessage();
		msg.obj = statusMsg;
		handler.sendMessage(msg);
	}

	/**
	 * 从网络拉取到好友列表，回调函数
	 * 
	 * @param userMapList
	 * @param shiptype
	 * @param sortType
	 */
	@Override
	public void updataFriendList(List<User> userMapList, String shiptype,
			int sortType) {
		friendListView.onRefreshComplete();
		if ("1".equals(shiptype)) {
			android.os.Message msg = handler2.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("shiptype", shiptype);
			bundle.putInt("sortType", sortType);
			msg.setData(bundle);
			msg.obj = userMapList;
			handler2.sendMessage(msg);
		}
	}


	@Override
	public void noError(String shiptype, String exceptionMsg) {
		// When exceptionMsg is "1", token handling runs instead of showing the error.
		if ("1".equals(exceptionMsg)) {
			friendListView.onRefreshComplete();
			PublicMethod.closeDialog();
			PublicMethod.getTokenMessage(SelectFriendActivity.this);
		} else {
			PublicMethod.showMessage(SelectFriendActivity.this, "加载出错");
			friendListView.onRefreshComplete();
			PublicMethod.closeDialog();
		}
	}

	@Override
	public void refreshContactsList(List<User> userMapList, String shiptype) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		friendListService.getFriendList("1", 1,
				"", "", getClass().getName());
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Unpacks the shiptype, sort type and list posted by updataFriendList and refreshes the
	 * display with them.
	 */
	Handler handler2 = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			String shiptype = bundle.getString("shiptype");
			int sortType = bundle.getInt("sortType");
			List<User> userMapList = (List<User>) msg.obj;
			refreFriendsData(userMapList, shiptype, sortType);
		};
	};

}
