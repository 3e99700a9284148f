/*
 * Runs background fetches that pull counts, lists and settings from HttpService, store the results
 * in DbHelper or MysharedPreferences, and broadcast them to registered MessagePullListener objects
 * through pullMessage. Most fetches are gated by a per-user preference flag that initPullSpKey
 * sets to true. A fetch clears its flag before starting a worker thread and sets it back to true
 * on most failure paths, so later calls skip it until it is re-armed. Group tasks are gated by a
 * daily timestamp instead, and the subscribe-channel fetch pairs with an acknowledgement call
 * through a second flag and a stored id list. The class is a lazily built singleton that also
 * shows two self-closing level dialogs, whose fields are guarded by a shared lock.
 */
package com.torrenor.data.service;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.personalCenter.UserLevelActivity;
import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.listener.MessagePullListener;
import com.torrenor.model.ChannelInformationInfo;
import com.torrenor.model.GroupActive;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TopicListBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton: callers get it from getInstance and share one listener list, one pair of
 * dialog fields and the same preference store.
 */
public class MessagePullService {
	/**
	 * Copy-on-write, so pullMessage can iterate on a worker thread while other threads add or
	 * remove listeners without a ConcurrentModificationException; each change copies the array,
	 * which is cheap for a list that changes rarely and is read on every broadcast.
	 */
	private List<MessagePullListener> messagePullListeners = new CopyOnWriteArrayList<MessagePullListener>();
	private MysharedPreferences mysharedPreferences = MysharedPreferences.getInstance();
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile MessagePullService messagePullService;
	private DbHelper dbHelper;
	/**
	 * Hold the most recent dialog of each kind; each show call overwrites its field, so the
	 * delayed closers and closeLevelDialog act on whatever dialog is stored when they run.
	 */
	private AlertDialog upLevelDialog, dailyDialog;
	private UserService userService;
	/**
	 * Guards the isShowing-then-cancel checks on the two dialog fields, shared by the delayed
	 * closers, the level button handler and closeLevelDialog.
	 */
	private Object dialogLock = new Object();
	
	/**
	 * Double-checked lazy creation: the unlocked null test keeps later calls lock-free, and the
	 * second test inside the lock stops two threads that both saw null from each building an
	 * instance.
	 */
	public static MessagePullService getInstance() {
		if(messagePullService == null) {
			synchronized (MessagePullService.class) {
				if(messagePullService == null) {
					// The instance gets its helpers while still in a local variable and is stored
					// in the volatile field only afterwards, so no thread can see an instance
					// whose dbHelper or userService is still null.
					MessagePullService instance = new MessagePullService();
					instance.dbHelper = DbHelper.getInstance();
					instance.userService = UserService.getInstance();
					messagePullService = instance;
				}
			}
		}
	
		return messagePullService;
	}
	
	/**
	 * Re-arms the flag-gated fetches for the current HttpUser.userId by setting each flag to true;
	 * each get method below clears its own flag when it starts, so calling this again is what lets
	 * them run once more.
	 */
	public void initPullSpKey() {		
		//初始化后台计数
		int backStageCount = mysharedPreferences.getIntValue("back_stage_count");
		// Counts up and stops at 10, leaving -1 untouched: a stored 9 becomes 10, a stored 10
		// stays 10, a stored -1 stays -1.
		if(backStageCount != -1 && backStageCount < 10) {
			backStageCount ++;
			mysharedPreferences.putIntValue("back_stage_count", backStageCount);
		}
		//获取好友动态数量
		mysharedPreferences.putBooleanValue("get_dyn_count" + HttpUser.userId, true);
		// 获取news数据
		mysharedPreferences.putBooleanValue("get_news_data" + HttpUser.userId, true);
		//获取话题
		mysharedPreferences.putBooleanValue("get_topic_data" + HttpUser.userId, true);
		//获取跟我相关数量
		mysharedPreferences.putBooleanValue("get_with_me_data" + HttpUser.userId, true);
		// 获取订阅频道 是否更新的
		mysharedPreferences.putBooleanValue("get_subscribe_channel_data" + HttpUser.userId, true);
		// 获取发现的热门资讯数据
		mysharedPreferences.putBooleanValue("get_new_finder_information_data" + HttpUser.userId + ((HttpUser.gameid == null) ? "_" : "_" + HttpUser.gameid), true);
		// 获取猪队友数量数据
		mysharedPreferences.putBooleanValue("get_pig_team_mate_count_data" + HttpUser.userId, true);
		// 获取个人详情访客数量数据
		mysharedPreferences.putBooleanValue("get_person_visit_count_data" + HttpUser.userId, true);
		// 获取队伍最新数据
		mysharedPreferences.putBooleanValue("get_latest_team_info_data" + HttpUser.userId, true);
		// 获取打卡最新数据
		mysharedPreferences.putBooleanValue("get_latest_punch_the_clock_data" + HttpUser.userId, true);
		// 获取孔子的频道banner
		mysharedPreferences.putBooleanValue("get_confucius_channel_banner_data" + HttpUser.userId, true);
		// 获取孔子频道items
		mysharedPreferences.putBooleanValue("get_confucius_channel_list_data" + HttpUser.userId, true);
		// 获取个人中心个人信息数据
		mysharedPreferences.putBooleanValue("get_personal_friend_info_data" + HttpUser.userId, true);
		// 打开应用或回到moyo后调用接口
		mysharedPreferences.putBooleanValue("open_or_come_back_moyo" + HttpUser.userId, true);
		// 获取游戏角色版本信息
		mysharedPreferences.putBooleanValue("get_role_detail_version_data" + HttpUser.userId, true);
		// 获取频道弹窗信息
		mysharedPreferences.putBooleanValue("get_active_dialog_info_data" + HttpUser.userId, true);
		
	}
	

	/**
	 * Shows the daily exp dialog. When isLogin is true it appears only if the per-user
	 * back_stage_time is not today; when isLogin is false it appears on every call. It closes
	 * itself after 1 s, or 3 s when logged in, and any exception while building or showing it is
	 * caught and printed, so the caller never sees a failure.
	 */
	public void showDailyLandingDiaLog(Context context, String exp, boolean isLogin, DialogInterface.OnCancelListener onCancelListener) {
		try {
			// Time of the last recorded showing for this user; DateUtils.isToday compares it with
			// the device's current local date.
			long backStageTime = mysharedPreferences.getLongValue("back_stage_time" + HttpUser.userId);
			
			//检查是否今天显示过
			if (!isLogin || !DateUtils.isToday(backStageTime)) {
				// The date is recorded only when it is not already today, so a logged-out call on
				// a new day also records it and suppresses a later logged-in showing that day,
				// while repeated logged-out calls on the same day leave the timestamp unchanged.
				if(!DateUtils.isToday(backStageTime)) {
					mysharedPreferences.putLongValue("back_stage_time" + HttpUser.userId, System.currentTimeMillis());
					// Set alongside the daily timestamp; nothing in this class reads it.
					mysharedPreferences.putBooleanValue("level_is_click" + HttpUser.userId, true);
				}
				
				// A new dialog is built on every call and replaces the stored one; an earlier
				// dialog that is still showing is not closed here.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				dailyDialog  = builder.create();
				// Outside touches do not dismiss it, so it closes through the timer, the level
				// button, the back key or closeLevelDialog.
				dailyDialog.setCanceledOnTouchOutside(false);
				
				// 加入取消的监听
				if(onCancelListener != null) {
					// The listener also fires for the timed and button closes, because those call
					// cancel() rather than dismiss().
					dailyDialog.setOnCancelListener(onCancelListener);
				}
				// show() runs before the custom layout is attached: the window content is replaced
				// with setContentView afterwards, once the dialog has built its own content during
				// show.
				dailyDialog.show();
				View view = View.inflate(context, R.layout.user_level_up_layout, null);
				TextView login_tv = (TextView) view.findViewById(R.id.login_tv);
				TextView receive_tv = (TextView) view.findViewById(R.id.receive_tv);
				TextView exp_tv = (TextView) view.findViewById(R.id.exp_tv);
				// exp is displayed as given with a plus sign prepended, so "20" becomes "+20"; it
				// is not parsed or checked.
				exp_tv.setText("+" + exp);
				
				Button go_to_user_level_btn = (Button) view.findViewById(R.id.go_to_user_level_btn);
				if(isLogin) {
					// 是登陆状态时
					final User user = userService.getConstactUser(HttpUser.userId);
					login_tv.setVisibility(View.VISIBLE);
					go_to_user_level_btn.setVisibility(View.VISIBLE);
					go_to_user_level_btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 跳转到等级页面
							Intent levelIntent = new Intent(context, UserLevelActivity.class);
							if(user != null) {
								// Requests the head image at size 200 and passes the resulting URL
								// to UserLevelActivity as the "userImg" extra.
								String userImgUrl = ImageService.getHeadImagesFromRuturnImg(user.getImg(), 200);
								levelIntent.putExtra("userImg", userImgUrl);
							}
							context.startActivity(levelIntent);
							
							// Closes the dialog after starting the level screen; the lock keeps
							// this check-and-cancel from interleaving with the timer or
							// closeLevelDialog.
							synchronized(dialogLock) {
								if (dailyDialog != null && dailyDialog.isShowing()) {
									dailyDialog.cancel();
								}
							}
						}
						
					});
				} else {
					// The logged-out variant shows only the receive text and no button.
					receive_tv.setVisibility(View.VISIBLE);
				}
				
				Window window = dailyDialog.getWindow();
				window.setContentView(view);
				// 自动关闭
				int delayedTime = 1000;
				if(isLogin) {
					// 是登陆状态时 设置dialog自动关闭时间
					delayedTime  = 3000;
				}
				// new Handler() binds to the calling thread's Looper, so this method must run on a
				// thread that has one, normally the main thread; without one the constructor
				// throws, the catch below prints it, and the already-shown dialog stays open until
				// cancelled another way.
				new Handler().postDelayed(new Runnable(){
			        public void run() {
			        	synchronized(dialogLock) {
							// Reads the field when the timer fires, so if a newer daily dialog has
							// replaced it, the newer one is cancelled; isShowing skips a dialog
							// that has already closed.
							if (dailyDialog != null && dailyDialog.isShowing()) {
								dailyDialog.cancel();
							}
						}
			        }
			    }, delayedTime);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the given level text in a dialog that closes itself after 2000 ms; exceptions are
	 * caught and printed.
	 */
	public void showLevelUpDiaLog(Context context, String level) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			upLevelDialog = builder.create();
			upLevelDialog.setCanceledOnTouchOutside(false);
			
			upLevelDialog.show();
			// The layout's root view must be a TextView, because the inflated view is cast
			// straight to one; any other root throws ClassCastException, which the catch handles
			// after the dialog is already showing.
			TextView view = (TextView) View.inflate(context, R.layout.level_up_tip_layout, null);
			view.setText(level);
			
			Window window = upLevelDialog.getWindow();
			window.setContentView(view);
			// Runs on the calling thread's Looper and reads upLevelDialog when it fires, so a
			// newer level dialog is the one closed if another call has replaced the field.
			new Handler().postDelayed(new Runnable(){
		        public void run() {
		        	synchronized(dialogLock) {
						if (upLevelDialog != null && upLevelDialog.isShowing()) {
							upLevelDialog.cancel();
						}
					}
		        }
		    }, 2000);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels both stored dialogs under the lock whether or not they are still showing; the fields
	 * are not cleared afterwards.
	 */
	public void closeLevelDialog() {
		synchronized(dialogLock) {
			if (upLevelDialog != null) {
				upLevelDialog.cancel();
			}
			
			if (dailyDialog != null) {
				dailyDialog.cancel();
			}
		}
	}
	
	//消息分发
	public void pullMessage(String msgType, Object data) {	
		// Delivers on the calling thread; every fetch below calls this from its own worker thread,
		// so listeners that touch views must switch to the main thread themselves. Iteration walks
		// a snapshot, so a listener removed during a broadcast may still receive that message.
		for(MessagePullListener messagePullListener : messagePullListeners) {
			messagePullListener.onMessagePull(msgType, data);
		}
	}
	
	//添加消息监听
	public void addMessagePullListener(MessagePullListener messagePullListener) {
		// The contains check keeps a listener from being registered twice, so it receives each
		// message once; matching uses the listener's equals.
		if(!messagePullListeners.contains(messagePullListener)) {
			messagePullListeners.add(messagePullListener);
		}
	}
	
	//移除消息监听
	public void removeMessagePullListener(MessagePullListener messagePullListener) {
		// Removing a listener that was never added does nothing.
		if(messagePullListeners.contains(messagePullListener)) {
			messagePullListeners.remove(messagePullListener);
		}
	}
	
	//拉取 个人好友的未读 动态说说 数量
	public void getNotReadDynamicCount() {
		// A missing flag reads as true, so the first call for a user runs even before
		// initPullSpKey. Clearing the flag before starting the thread makes later calls skip while
		// this request is out and after it succeeds; every failure branch below sets it back to
		// true so the next call retries.
		boolean isRef = mysharedPreferences.getBooleanValue("get_dyn_count" + HttpUser.userId,true);
		if(isRef) {
			mysharedPreferences.putBooleanValue("get_dyn_count" + HttpUser.userId, false);
			// A new plain thread per call does the network and database work; the method returns
			// at once.
			new Thread() {
				public void run() {
					try {
						String result = HttpService.getNotReadDynamicCount();
						if(StringUtils.isNotEmty(result)) {
							// Every fetch reads the same two fields: SUCCESS holds the error code
							// and ENTITY holds the payload.
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							// Only an error code of exactly "0" gets past this test; anything
							// else, including a missing code, re-arms the flag.
							if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									String count  =  JsonUtils.readjsonString("count", entity);
									// A count of "3" stores the entity with 3 and broadcasts
									// FRIEND_DYNAMIC_MSG with no data; "0" or a negative count
									// re-arms the flag, and a non-numeric count makes parseInt
									// throw, which the catch also turns into a re-arm.
									if(StringUtils.isNotEmty(count) && Integer.parseInt(count) > 0) {
										//处理刷新
										dbHelper.updateNotReadDynamicCount(entity, Integer.parseInt(count));
										// The flag stays false after a success, so the count is
										// not pulled again until initPullSpKey re-arms it.
										pullMessage(Constants.FRIEND_DYNAMIC_MSG, null);
									} else {
										//更新
										mysharedPreferences.putBooleanValue("get_dyn_count" + HttpUser.userId, true);
									}
								} else {
									//更新
									mysharedPreferences.putBooleanValue("get_dyn_count" + HttpUser.userId, true);
								}
							} else {
								//更新
								mysharedPreferences.putBooleanValue("get_dyn_count" + HttpUser.userId, true);
							}
						} else {
							//更新
							mysharedPreferences.putBooleanValue("get_dyn_count" + HttpUser.userId, true);
						}
					} catch(Exception e) {
						// Network, parsing or database failures all end here and re-arm the flag.
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("get_dyn_count" + HttpUser.userId, true);
					}
				}
			}.start();
		}
	}
	
	//拉取话题
	public void getTopicData() {
		// Same gating as getNotReadDynamicCount, on the get_topic_data key.
		boolean isRef = mysharedPreferences.getBooleanValue("get_topic_data" + HttpUser.userId,true);
		if(isRef) {
			mysharedPreferences.putBooleanValue("get_topic_data" + HttpUser.userId, false);
			new Thread() {
				public void run() {
					try {
						String result = HttpService.getTopicData();
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									if(StringUtils.isNotEmty(entity)) {
										// Parses the payload into TopicListBean objects; a null or
										// empty list counts as a failure and re-arms the flag.
										List<TopicListBean> lists = JsonUtils.getList(entity, TopicListBean.class);
										if(lists != null  && lists.size() != 0) {
											//保存数据到数据库
											dbHelper.saveTopicData(lists);
											// Unlike the count fetches, the parsed list itself
											// goes to listeners, after it is written to the
											// database.
											pullMessage(Constants.TOPIC_TYPE, lists);
										} else {
											//更新
											mysharedPreferences.putBooleanValue("get_topic_data" + HttpUser.userId, true);
										}
									} else {
										//更新
										mysharedPreferences.putBooleanValue("get_topic_data" + HttpUser.userId, true);
									}
								} else {
									//更新
									mysharedPreferences.putBooleanValue("get_topic_data" + HttpUser.userId, true);
								}
							} else {
								//更新
								mysharedPreferences.putBooleanValue("get_topic_data" + HttpUser.userId, true);
							}
						} else {
							//更新
							mysharedPreferences.putBooleanValue("get_topic_data" + HttpUser.userId, true);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("get_topic_data" + HttpUser.userId, true);
					}
				}
			}.start();
		}
	}
	
	//拉取跟我相关
	public void getWithMeData() {
		// Same flow as getNotReadDynamicCount, stored through updateWithMeDataCount and broadcast
		// as MY_DYNAMIC_MSG with no data.
		boolean isRef = mysharedPreferences.getBooleanValue("get_with_me_data" + HttpUser.userId,true);
		if(isRef) {
			mysharedPreferences.putBooleanValue("get_with_me_data" + HttpUser.userId, false);
			new Thread() {
				public void run() {
					try {
						String result = HttpService.getWithMeCount();
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									String count  =  JsonUtils.readjsonString("count", entity);
									if(StringUtils.isNotEmty(count) && Integer.parseInt(count) > 0) {
										//处理刷新
										dbHelper.updateWithMeDataCount(entity, Integer.parseInt(count));
										pullMessage(Constants.MY_DYNAMIC_MSG, null);
									} else {
										//更新
										mysharedPreferences.putBooleanValue("get_with_me_data" + HttpUser.userId, true);
									}
								} else {
									//更新
									mysharedPreferences.putBooleanValue("get_with_me_data" + HttpUser.userId, true);
								}
							} else {
								//更新
								mysharedPreferences.putBooleanValue("get_with_me_data" + HttpUser.userId, true);
							}
						} else {
							//更新
							mysharedPreferences.putBooleanValue("get_with_me_data" + HttpUser.userId, true);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("get_with_me_data" + HttpUser.userId, true);
					}
				}
			}.start();
		}
	}
	
	// 拉取群任务数据
	public void getGroupActiveData() {
		// Gated by day rather than by flag: a stored time that falls on today means the fetch
		// already ran today. Storing the current time before the thread starts stops repeat calls
		// that day; failure branches store 0L, a 1970 time for which isToday is false, so the next
		// call retries.
		long timeKey = mysharedPreferences.getLongValue("get_group_active_time" + HttpUser.userId);
		
		if(!DateUtils.isToday(timeKey)) {
			mysharedPreferences.putLongValue("get_group_active_time" + HttpUser.userId, System.currentTimeMillis());
			new Thread() {
				public void run() {
					try {
						String result = HttpService.getGroupActiveMsg();
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									if(StringUtils.isNotEmty(entity)) {
										List<GroupActive> lists = JsonUtils.getList(entity, GroupActive.class);
										// A null or empty list is not treated as a failure: the
										// timestamp stays at today and nothing is broadcast until
										// the next day.
										if(lists != null && lists.size() > 0) {
											//保存数据到数据库
											dbHelper.saveGroupActive(lists);
											// Listeners get GROUP_ACTIVE_TYPE with no data; the
											// list itself goes only to saveGroupActive.
											pullMessage(Constants.GROUP_ACTIVE_TYPE, null);
										}
										
									} else {
										//更新
										mysharedPreferences.putLongValue("get_group_active_time" + HttpUser.userId, 0L);
									}
								} else {
									//更新
									mysharedPreferences.putLongValue("get_group_active_time" + HttpUser.userId, 0L);
								}
							} else {
								//更新
								mysharedPreferences.putLongValue("get_group_active_time" + HttpUser.userId, 0L);
							}
						} else {
							//更新
							mysharedPreferences.putLongValue("get_group_active_time" + HttpUser.userId, 0L);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putLongValue("get_group_active_time" + HttpUser.userId, 0L);
					}
				}

			}.start();
		}
	}
	
	// 拉取发现的最新频道资讯
	public void getNewFinderInformationData(final Context context) {
		// The flag, the cached entity and the shown-flag all add the game id to their keys, so
		// each game keeps its own; a null gameid uses "_" alone. Otherwise the flag works as in
		// the other fetches.
		boolean isRef = mysharedPreferences.getBooleanValue("get_new_finder_information_data" + HttpUser.userId + ((HttpUser.gameid == null) ? "_" : "_" + HttpUser.gameid),true);
		if(isRef) {
			mysharedPreferences.putBooleanValue("get_new_finder_information_data" + HttpUser.userId + ((HttpUser.gameid == null) ? "_" : "_" + HttpUser.gameid), false);
			new Thread() {
				public void run() {
					try {
						String result = HttpService.getRecommondLastChannel();
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									if(StringUtils.isNotEmty(entity)) {
										// 拿本地的旧数据
										String oldEntity = mysharedPreferences.getStringValue(HttpUser.userId + Constants.NEW_FINDER_CHANNEL_DATA_CACHE + ((HttpUser.gameid == null) ? "_" : "_" + HttpUser.gameid));
										
										// 新老数据的id比较
										String oldId = "";
										
										// 如果有旧数据
										if(StringUtils.isNotEmty(oldEntity)) {
											oldId = JsonUtils.readjsonString("id", oldEntity);
										}
										
										String newId = JsonUtils.readjsonString("id", entity);
										
										// The payload counts as unchanged when both ids are
										// non-empty and equal, or when both are empty. Cached id
										// "42" with new id "42" is unchanged; cached "42" with new
										// "43", no cache with new "42", or cached "42" with a new
										// payload lacking an id are all changed.
										if(				(StringUtils.isNotEmty(oldId) && StringUtils.isNotEmty(newId) && oldId.equals(newId)) 
												||		(!StringUtils.isNotEmty(oldId) && !StringUtils.isNotEmty(newId))					) {
											// 不更新标示
											
											// 拿到有没有显示过小红点
											boolean hasShowOldRedPoint = mysharedPreferences.getBooleanValue(HttpUser.userId + "newfinderchannelshowflag" + ((HttpUser.gameid == null) ? "_" : "_" + HttpUser.gameid), false);
											
											// This class only ever sets the shown-flag to true, so
											// once a changed payload has been seen for this user
											// and game, unchanged payloads are sent in full too;
											// before that, an unchanged payload goes out as an
											// empty string.
											if(hasShowOldRedPoint) {
												// 有显示过旧的
												pullMessage(Constants.HOT_INFOMATION_TYPE, entity);
											} else {
												// 没有显示过
												pullMessage(Constants.HOT_INFOMATION_TYPE, "");
											}
										} else {																				
											// 更新标示
											// 显示新的 让小红点只闪一次
											mysharedPreferences.putBooleanValue(HttpUser.userId + "newfinderchannelshowflag" + ((HttpUser.gameid == null) ? "_" : "_" + HttpUser.gameid), true);		// 标示 之后所有都要显示旧的
											
											// A changed payload sets the shown-flag and is sent in
											// full.
											pullMessage(Constants.HOT_INFOMATION_TYPE, entity);
										}
									}
									
									// 更新之前拉取缓存
									mysharedPreferences.putStringValue(HttpUser.userId + Constants.NEW_FINDER_CHANNEL_DATA_CACHE + ((HttpUser.gameid == null) ? "_" : "_" + HttpUser.gameid), entity);		// sp 保存自己的数据
								} else {
									//更新
									mysharedPreferences.putBooleanValue("get_new_finder_information_data" + HttpUser.userId + ((HttpUser.gameid == null) ? "_" : "_" + HttpUser.gameid), true);
								}
							} else {
								//更新
								mysharedPreferences.putBooleanValue("get_new_finder_information_data" + HttpUser.userId + ((HttpUser.gameid == null) ? "_" : "_" + HttpUser.gameid), true);
							}
						} else {
							//更新
							mysharedPreferences.putBooleanValue("get_new_finder_information_data" + HttpUser.userId + ((HttpUser.gameid == null) ? "_" : "_" + HttpUser.gameid), true);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("get_new_finder_information_data" + HttpUser.userId + ((HttpUser.gameid == null) ? "_" : "_" + HttpUser.gameid), true);
					}
				}
			}.start();
		}
	}
	
	// 获取订阅频道信息(拉取是否信息更新)
	public void getSubscribeChannelData() {
		// Two flags: get_subscribe_channel_data is armed by initPullSpKey, and
		// notify_subscribe_channel_data stays false while an acknowledgement is owed. A full fetch
		// needs both true; if only the first is true, the saved ids are acknowledged again instead
		// of fetching.
		boolean isRef = mysharedPreferences.getBooleanValue("get_subscribe_channel_data" + HttpUser.userId, true);
		boolean isNotify= mysharedPreferences.getBooleanValue("notify_subscribe_channel_data" + HttpUser.userId, true);
		// Both flags are cleared before the thread starts; the notify flag becomes true again only
		// when the acknowledgement succeeds or a fetch fails.
		if(isRef && isNotify) {
			mysharedPreferences.putBooleanValue("get_subscribe_channel_data" + HttpUser.userId, false);
			mysharedPreferences.putBooleanValue("notify_subscribe_channel_data" + HttpUser.userId, false);
			new Thread() {
				public void run() {
					try {
						String result = HttpService.getUnreadSubscribeChannelData();
						
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									List<ChannelInformationInfo> lists = JsonUtils.getList(entity, ChannelInformationInfo.class);
									// Any non-null list, even an empty one, is treated as success.
									// A null list re-arms only the notify flag, so the get flag
									// stays false until initPullSpKey runs again.
									if(lists != null) {
										//保存数据到数据库
										dbHelper.saveChannelInformationData(lists);
										// the ids notifyChannelInformationAck confirms
										StringBuilder ids = new StringBuilder();
										for (ChannelInformationInfo info : lists) {
											// Joins ids with commas and no trailing separator: ids
											// 5, 8 and 13 give "5,8,13"; an empty list gives "".
											ids.append(ids.length() == 0 ? "" : ",").append(info.getId());
										}
										// Saved before notifyChannelInformationAck starts, because
										// the acknowledgement thread reads the ids from
										// preferences rather than taking them as an argument;
										// keeping them there also lets a failed acknowledgement be
										// resent later.
										mysharedPreferences.putStringValue("getsubscribechannelinfoids" + HttpUser.userId, ids.toString());
										// Listeners get only the type; the list itself goes only
										// to saveChannelInformationData.
										pullMessage(Constants.SUBSCRIBE_CHANNEL, null);
										// 回复已收到订阅内容
										notifyChannelInformationAck();
									} else {
										//更新
										mysharedPreferences.putBooleanValue("notify_subscribe_channel_data" + HttpUser.userId, true);
									}
								} else {
									//更新
									mysharedPreferences.putBooleanValue("get_subscribe_channel_data" + HttpUser.userId, true);
									mysharedPreferences.putBooleanValue("notify_subscribe_channel_data" + HttpUser.userId, true);
								}
							} else {
								//更新
								mysharedPreferences.putBooleanValue("get_subscribe_channel_data" + HttpUser.userId, true);
								mysharedPreferences.putBooleanValue("notify_subscribe_channel_data" + HttpUser.userId, true);
							}
						} else {
							//更新
							mysharedPreferences.putBooleanValue("get_subscribe_channel_data" + HttpUser.userId, true);
							mysharedPreferences.putBooleanValue("notify_subscribe_channel_data" + HttpUser.userId, true);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("get_subscribe_channel_data" + HttpUser.userId, true);
						mysharedPreferences.putBooleanValue("notify_subscribe_channel_data" + HttpUser.userId, true);
					}
				}
			}.start();
		} else if(isRef && !isNotify){
			// 继续发送没发送的ids
			notifyChannelInformationAck();
		}
	}
	
	// 回复已收到订阅内容
	public void notifyChannelInformationAck() {
		// Sends the comma-separated ids saved by getSubscribeChannelData on a new thread. Only an
		// error code of "0" sets the notify flag back to true and clears the saved ids; any other
		// result or an exception leaves the flag false and the ids in place, so the next
		// getSubscribeChannelData call with its get flag armed sends them again instead of
		// fetching.
		new Thread() {
			public void run() {
				try {
					String ids = mysharedPreferences.getStringValue("getsubscribechannelinfoids" + HttpUser.userId);
					
					String result = HttpService.notifyChannelInformationAck(ids);
					if(StringUtils.isNotEmty(result)) {
						String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
						if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
							mysharedPreferences.putBooleanValue("notify_subscribe_channel_data" + HttpUser.userId, true);
							mysharedPreferences.putStringValue("getsubscribechannelinfoids" + HttpUser.userId, "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	//拉取个人详情的访客
	public void getPersonVisitCount() {
		// Same flag flow; a successful payload is cached under personvisitnum for this user and
		// broadcast unchanged.
		boolean isRef = mysharedPreferences.getBooleanValue("get_person_visit_count_data" + HttpUser.userId,true);
		if(isRef) {
			mysharedPreferences.putBooleanValue("get_person_visit_count_data" + HttpUser.userId, false);
			new Thread() {
				public void run() {
					try {
						String result = HttpService.getPersonVisitCount();
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									if(StringUtils.isNotEmty(entity)) {
										mysharedPreferences.putStringValue("personvisitnum" + HttpUser.userId, entity);
										pullMessage(Constants.PERSON_VISIT_COUNT_TYPE, entity);
									} else {
										//更新
										mysharedPreferences.putBooleanValue("get_person_visit_count_data" + HttpUser.userId, true);
									}
								} else {
									//更新
									mysharedPreferences.putBooleanValue("get_person_visit_count_data" + HttpUser.userId, true);
								}
							} else {
								//更新
								mysharedPreferences.putBooleanValue("get_person_visit_count_data" + HttpUser.userId, true);
							}
						} else {
							//更新
							mysharedPreferences.putBooleanValue("get_person_visit_count_data" + HttpUser.userId, true);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("get_person_visit_count_data" + HttpUser.userId, true);
					}
				}
			}.start();
		}
	}
	
	// 取到队伍的最新动态
	public void getLatestTeamInfo() {
		// Same flag flow for the team list; the request parameters carry the current game and
		// character ids plus preferenced "1".
		boolean isRef = mysharedPreferences.getBooleanValue("get_latest_team_info_data" + HttpUser.userId,true);
		if(isRef) {
			mysharedPreferences.putBooleanValue("get_latest_team_info_data" + HttpUser.userId, false);
			new Thread() {
				public void run() {
					try {
						Map<String, String> params = new HashMap<>();
						params.put("gameid", HttpUser.gameid);
						params.put(Constants.CHARACTERIDBIG, HttpUser.characterId);
						params.put("preferenced", "1");
						String result = HttpService.getTeamList("0", "1", params);
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									if(StringUtils.isNotEmty(entity)) {
										// Cache key is per user and game; string concatenation
										// turns a null gameid into a key ending "_null", unlike
										// the finder keys, which use "_" alone.
										mysharedPreferences.putStringValue("savelatestteaminfo" + HttpUser.userId+ "_" + HttpUser.gameid, entity);
										pullMessage(Constants.LATEST_TEAM_INFO_TYPE, entity);
									} else {
										//更新
										mysharedPreferences.putBooleanValue("get_latest_team_info_data" + HttpUser.userId, true);
									}
								} else {
									//更新
									mysharedPreferences.putBooleanValue("get_latest_team_info_data" + HttpUser.userId, true);
								}
							} else {
								//更新
								mysharedPreferences.putBooleanValue("get_latest_team_info_data" + HttpUser.userId, true);
							}
						} else {
							//更新
							mysharedPreferences.putBooleanValue("get_latest_team_info_data" + HttpUser.userId, true);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("get_latest_team_info_data" + HttpUser.userId, true);
					}
				}
			}.start();
		}
	}
	
	// 取到打卡的最新动态
	public void getLatestPunchInfo() {
		// Same flag flow; the payload is cached under saveLatestPunchTheClockInfo for this user
		// and then broadcast.
		boolean isRef = mysharedPreferences.getBooleanValue("get_latest_punch_the_clock_data" + HttpUser.userId,true);
		if(isRef) {
			mysharedPreferences.putBooleanValue("get_latest_punch_the_clock_data" + HttpUser.userId, false);
			new Thread() {
				public void run() {
					try {
						String result = HttpService.getPunchTheClockInfo();
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									if(StringUtils.isNotEmty(entity)) {
										mysharedPreferences.putStringValue("saveLatestPunchTheClockInfo" + HttpUser.userId, entity);
										pullMessage(Constants.LATEST_PUNCH_INFO_TYPE, entity);
									} else {
										//更新
										mysharedPreferences.putBooleanValue("get_latest_punch_the_clock_data" + HttpUser.userId, true);
									}
								} else {
									//更新
									mysharedPreferences.putBooleanValue("get_latest_punch_the_clock_data" + HttpUser.userId, true);
								}
							} else {
								//更新
								mysharedPreferences.putBooleanValue("get_latest_punch_the_clock_data" + HttpUser.userId, true);
							}
						} else {
							//更新
							mysharedPreferences.putBooleanValue("get_latest_punch_the_clock_data" + HttpUser.userId, true);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("get_latest_punch_the_clock_data" + HttpUser.userId, true);
					}
				}
			}.start();
		}
	}
	
	// 拉取孔子的频道banner
	public void getConfuciusChannelBanner() {
		// Same flag flow; the banner payload is broadcast but not cached here.
		boolean isRef = mysharedPreferences.getBooleanValue("get_confucius_channel_banner_data" + HttpUser.userId,true);
		if(isRef) {
			mysharedPreferences.putBooleanValue("get_confucius_channel_banner_data" + HttpUser.userId, false);
			new Thread() {
				public void run() {
					try {
						String result = HttpService.getNormalBanner(HttpUser.gameid,"1", null, null);
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									if(StringUtils.isNotEmty(entity)) {
										pullMessage(Constants.CHANNEL_BANNER_TYPE, entity);
									} else {
										//更新
										mysharedPreferences.putBooleanValue("get_confucius_channel_banner_data" + HttpUser.userId, true);
									}
								} else {
									//更新
									mysharedPreferences.putBooleanValue("get_confucius_channel_banner_data" + HttpUser.userId, true);
								}
							} else {
								//更新
								mysharedPreferences.putBooleanValue("get_confucius_channel_banner_data" + HttpUser.userId, true);
							}
						} else {
							//更新
							mysharedPreferences.putBooleanValue("get_confucius_channel_banner_data" + HttpUser.userId, true);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("get_confucius_channel_banner_data" + HttpUser.userId, true);
					}
				}
			}.start();
		}
	}
	
	// 获取个人中心个人信息
	public void getPersonalFriendInfo() {
		// Same flag flow; the payload is broadcast and not cached here.
		boolean isRef = mysharedPreferences.getBooleanValue("get_personal_friend_info_data" + HttpUser.userId,true);
		if(isRef) {
			mysharedPreferences.putBooleanValue("get_personal_friend_info_data" + HttpUser.userId, false);
			new Thread() {
				public void run() {
					try {
						String result = HttpService.getPersonalFriendInfo();
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									if(StringUtils.isNotEmty(entity)) {
										pullMessage(Constants.PERSONAL_INFO_TYPE, entity);
									} else {
										//更新
										mysharedPreferences.putBooleanValue("get_personal_friend_info_data" + HttpUser.userId, true);
									}
								} else {
									//更新
									mysharedPreferences.putBooleanValue("get_personal_friend_info_data" + HttpUser.userId, true);
								}
							} else {
								//更新
								mysharedPreferences.putBooleanValue("get_personal_friend_info_data" + HttpUser.userId, true);
							}
						} else {
							//更新
							mysharedPreferences.putBooleanValue("get_personal_friend_info_data" + HttpUser.userId, true);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("get_personal_friend_info_data" + HttpUser.userId, true);
					}
				}
			}.start();
		}
	}
	
	// 打开应用，或者回到应用
	public void openOrComeBackMoyo(final Context context) {
		// Same flag flow; the request reports whether this app may post notifications, and the
		// response's isAdmin value is saved for the user. Nothing is broadcast.
		boolean isRef = mysharedPreferences.getBooleanValue("open_or_come_back_moyo" + HttpUser.userId,true);
		if(isRef) {
			mysharedPreferences.putBooleanValue("open_or_come_back_moyo" + HttpUser.userId, false);
			new Thread() {
				@SuppressLint("NewApi")
				public void run() {
					try {
						// Stays "0" below Android 4.4 (KITKAT) and whenever a reflective step
						// below fails, since those exceptions are caught and printed without
						// changing it.
						String isAllow = "0";
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
							AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
							ApplicationInfo appInfo = context.getApplicationInfo();
							String pkg = context.getApplicationContext().getPackageName();
							int uid = appInfo.uid;
							Class<?> appOpsClass;
							try {
								// checkOpNoThrow and OP_POST_NOTIFICATION are looked up by
								// reflection; the op code read from the field is passed with the
								// app's uid and package name.
								appOpsClass = Class.forName(AppOpsManager.class.getName());
								Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
								Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
								// For a static field Field.get ignores its argument, so the
								// Integer.class passed here has no effect.
								int value = (Integer) opPostNotificationValue.get(Integer.class);

								// "1" only when the returned mode equals MODE_ALLOWED; any other
								// mode, such as MODE_IGNORED or MODE_ERRORED, gives "0".
								if (((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg)) == AppOpsManager.MODE_ALLOWED) {
									isAllow = "1";
								} else {
									isAllow = "0";
								}
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						
						// Called whether or not the permission check succeeded, so the request
						// always carries "0" or "1".
						String result = HttpService.openOrComeBackMoyo(isAllow);
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if(!"100001".equals(errorcode) && "0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									if(StringUtils.isNotEmty(entity)) {
										String isAdmin = JsonUtils.readjsonString("isAdmin", entity);
										mysharedPreferences.putStringValue("moyo_manage_isadmin_data_key" + HttpUser.userId, isAdmin);
									} else {
										//更新
										mysharedPreferences.putBooleanValue("open_or_come_back_moyo" + HttpUser.userId, true);
									}
								} else {
									//更新
									mysharedPreferences.putBooleanValue("open_or_come_back_moyo" + HttpUser.userId, true);
								}
							} else {
								//更新
								mysharedPreferences.putBooleanValue("open_or_come_back_moyo" + HttpUser.userId, true);
							}
						} else {
							//更新
							mysharedPreferences.putBooleanValue("open_or_come_back_moyo" + HttpUser.userId, true);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("open_or_come_back_moyo" + HttpUser.userId, true);
					}
				}
			}.start();
		}
	}
	
	// 获取游戏角色数据版本更新
	public void getRoleDetailVersion() {
		// Same flag flow with one difference: only an error code of "0" is handled, and any other
		// code takes no branch, leaving the flag false until initPullSpKey re-arms it.
		boolean isRef = mysharedPreferences.getBooleanValue("get_role_detail_version_data" + HttpUser.userId,true);
		if(isRef) {
			mysharedPreferences.putBooleanValue("get_role_detail_version_data" + HttpUser.userId, false);
			new Thread() {
				public void run() {
					try {
						String result = HttpService.getRoleDetailVersion(HttpUser.gameid);
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if("0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									if(StringUtils.isNotEmty(entity)) {
										// The stored version and the update marker are keyed by
										// game id alone, not by user, so every user on the device
										// shares them.
										String characterProfile = JsonUtils.readjsonString("characterProfile", entity);
										String versionOld = mysharedPreferences.getStringValue("roledetailversionkey" + HttpUser.gameid);
										
										// 如果和旧数据不一样
										if(StringUtils.isNotEmty(characterProfile) && !characterProfile.equals(versionOld)) {
											// 直接全刷
											mysharedPreferences.putStringValue("roledetailversionkey" + HttpUser.gameid, characterProfile);
											mysharedPreferences.putBooleanValue("roledetailneedupdatekey" + HttpUser.gameid, true);
										}
									} else {
										//更新
										mysharedPreferences.putBooleanValue("get_role_detail_version_data" + HttpUser.userId, true);
									}
								} else {
									//更新
									mysharedPreferences.putBooleanValue("get_role_detail_version_data" + HttpUser.userId, true);
								}
							} 
						} else {
							//更新
							mysharedPreferences.putBooleanValue("get_role_detail_version_data" + HttpUser.userId, true);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("get_role_detail_version_data" + HttpUser.userId, true);
					}
				}
			}.start();
		}
	}
	
	// 获取频道弹窗信息
	public void getActiveDialogInfo() {
		// Same flow as getRoleDetailVersion: only code "0" is handled, a non-"0" code leaves the
		// flag false, and a non-empty payload is broadcast as ACTIVE_INFO_TYPE without caching.
		boolean isRef = mysharedPreferences.getBooleanValue("get_active_dialog_info_data" + HttpUser.userId,true);
		if(isRef) {
			mysharedPreferences.putBooleanValue("get_active_dialog_info_data" + HttpUser.userId, false);
			new Thread() {
				public void run() {
					try {
						String result = HttpService.getActiveDialogInfo(HttpUser.gameid);
						if(StringUtils.isNotEmty(result)) {
							String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
							String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
							
							if("0".equals(errorcode)) {
								if(StringUtils.isNotEmty(entity)) {
									if(StringUtils.isNotEmty(entity)) {
										pullMessage(Constants.ACTIVE_INFO_TYPE, entity);
									} else {
										//更新
										mysharedPreferences.putBooleanValue("get_active_dialog_info_data" + HttpUser.userId, true);
									}
								} else {
									//更新
									mysharedPreferences.putBooleanValue("get_active_dialog_info_data" + HttpUser.userId, true);
								}
							}
						} else {
							//更新
							mysharedPreferences.putBooleanValue("get_active_dialog_info_data" + HttpUser.userId, true);
						}
					} catch(Exception e) {
						e.printStackTrace();
						//更新
						mysharedPreferences.putBooleanValue("get_active_dialog_info_data" + HttpUser.userId, true);
					}
				}
			}.start();
		}
	}
	
}
