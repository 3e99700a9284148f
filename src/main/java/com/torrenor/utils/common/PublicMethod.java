package com.torrenor.utils.common;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.activity.MainActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.guide.GuideActivity;
import com.torrenor.activity.login.RegistetRoseActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.application.Constants;
import com.torrenor.component.CharacterMainTabMenu;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.AsyncTaskService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.ActiveDialog;
import com.torrenor.dialog.IosInputDialog;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.LoadingDialog;
import com.torrenor.listener.GetGameListListener;
import com.torrenor.listener.OnRoleMeunItemClickListener;
import com.torrenor.model.AnArea;
import com.torrenor.model.GameInfo;
import com.torrenor.model.GameListMaps;
import com.torrenor.model.GameMaps;
import com.torrenor.model.GameParamsBean;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.GroupBean;
import com.torrenor.model.GroupTagInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.NewFriendInfoDetailActivityBean;
import com.torrenor.model.PersonFriendCricleDynBean;
import com.torrenor.model.ScreenBean;
import com.torrenor.model.Title;
import com.torrenor.model.User;
import com.torrenor.model.ZanAndFansBean;
import com.torrenor.model.mydynamic.DestUser;
import com.torrenor.model.mydynamic.MyDynamicInfoListBean;
import com.torrenor.net.NetType;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.FileUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 公共方法类
 */
public class PublicMethod {

    /**
     * 28800000 equals 8 × 60 × 60 × 1000, so read as milliseconds it is eight hours.
     */
    public static final int cacheTime = 28800000;

    /** 开关，是否输出log日志 */
    private static boolean isOpenLog = true;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a finished
     * instance: a thread that sees a non-null value also sees the dbHelper and faceUtil that were
     * set before it.
     */
    private static volatile PublicMethod publicMethod = null;

    /**
     * The one loading dialog shared by every screen: showDialog creates or reuses it, isShow
     * reports on it and closeDialog dismisses it and sets it back to null, so at most one such
     * dialog is tracked at a time.
     */
    private static LoadingDialog loadingDialog;

    public static List<String> userIds = new ArrayList<String>();

    /** 队伍消息未读判断标识 */
    public static boolean TEAMLISTFLAG = false;
    /** 组队页面是否滑动的标识 */
    public static boolean ISSCROLLFLAG = false;

    public static HashMap<Integer, String> plCache = new HashMap<Integer, String>();
    public static HashMap<String, String> chatCache = new HashMap<String, String>();
    /**
     * Fixed pool of two worker threads; tasks submitted while both are busy wait in the pool's
     * queue instead of starting new threads.
     */
    public static ExecutorService downLoadThreadPool = Executors.newFixedThreadPool(2);

    /**
     * Set only inside getInstance; an instance made with new would hold null here, and every
     * database-writing instance method would then throw.
     */
    private DbHelper dbHelper;
    /**
     * Holds the map from face token to drawable resource that analysisFace looks bracketed tokens
     * up in.
     */
    private FaceUtil faceUtil;

    /**
     * @return
     */
    public static PublicMethod getInstance() {
        // The first, unlocked check keeps the common path free of locking; the second check inside
        // the lock stops two threads that both saw null from building two instances.
        if (publicMethod == null) {
            synchronized (PublicMethod.class) {
                if (publicMethod == null) {
                    // The instance is filled in a local variable and stored in the shared field
                    // last, so no thread can pick up an object whose helpers are still null.
                    PublicMethod instance = new PublicMethod();
                    instance.dbHelper = DbHelper.getInstance();
                    instance.faceUtil = FaceUtil.getInstance();
                    publicMethod = instance;

                }
            }
        }
        return publicMethod;
    }

    /**
     * 输出日志，字符串过长时分段循环打印。方法的用法和Log.i一样 tag=类名 msg=msg
     */
    public static void outLog(String tag, String msg) {
        // Messages longer than 2000 characters go out as several Log.i calls of at most 2000
        // characters each: a 4500-character message logs [0,2000), [2000,4000) and [4000,4500).
        // The message must not be null, because its length is read first; nothing is logged while
        // isOpenLog is false.
        if (isOpenLog) {
            int strLength = msg.length();
            int offset = 2000;
            if (strLength > offset) {
                int end = 0;
                for (int start = 0; start < strLength; start += offset) {
                    // end runs one offset ahead of start and is clamped to the length, so the last
                    // piece is the remainder instead of an out-of-range substring.
                    end += offset;
                    if (end > strLength) {
                        end = strLength;
                    }
                    Log.i(tag, msg.substring(start, end));
                }
            } else {
                Log.i(tag, msg);
            }
        }
    }

    /**
     * 输出日志，字符串过长时分段循环打印。方法的用法和Log.i一样 tag=类名 msg=msg
     * 
     * @param e
     */
    public static void outLog(String tag, String msg, Exception e) {
        // Same chunking as the two-argument form, but the throwable goes with every piece, so its
        // stack trace is written once per chunk.
        if (isOpenLog) {
            int strLength = msg.length();
            int offset = 2000;
            if (strLength > offset) {
                int end = 0;
                for (int start = 0; start < strLength; start += offset) {
                    end += offset;
                    if (end > strLength) {
                        end = strLength;
                    }
                    Log.i(tag, msg.substring(start, end), e);
                }
            } else {
                Log.i(tag, msg, e);
            }
        }
    }

    /**
     * 设置DatePicker的显示样式 静态方法
     * 
     * @param mDatePicker
     * @param flags boolean flags
     */
    public static void setDatePickerEnable(DatePicker mDatePicker, boolean flags) {
        // Walks only the fields declared on the picker's runtime class (superclass fields are not
        // included), makes each accessible and, for fields whose declared type name equals
        // EditText exactly, widens that text box and enables or disables it. A failure on one
        // field is logged and the loop moves on; a null picker does nothing.
        if (mDatePicker != null) {
            Field[] pickerFields = mDatePicker.getClass().getDeclaredFields();
            for (Field pf : pickerFields) {
                pf.setAccessible(true);
                if (pf.getType().getName().equals(EditText.class.getName())) {
                    try {
                        EditText et = (EditText) pf.get(mDatePicker);
                        // measure(0, 0) passes UNSPECIFIED specs in both directions, so the
                        // measured width is what the text box wants for its own content.
                        et.measure(0, 0);
                        // The layout width becomes 110% of that, truncated: a measured 100 px
                        // gives 110 px, and 95 px gives 104.
                        et.getLayoutParams().width = (int) (et.getMeasuredWidth() * 1.1f);
                        et.setEnabled(flags);
                    } catch (Exception e) {
                        outLog("UserInfoEditActivity", "获取DatePicker中的月份出错: ", e);
                    }
                }
            }
        }
    }

    private static String CLASSNAME = "className";
    private static String METHODNAME = "methodName";
    private static String TAG = "PublicMethod";

    /**
     * 输出日志，记录方法进入的类，方法
     */
    public static void outLogInfo(String className, String methodName) {
        // Only methodName is split into 2000-character pieces; each piece is logged at debug level
        // under TAG with the class name repeated in front of it.
        if (isOpenLog) {
            int strLength = methodName.length();
            int offset = 2000;
            if (strLength > offset) {
                int end = 0;
                for (int start = 0; start < strLength; start += offset) {
                    end += offset;
                    if (end > strLength) {
                        end = strLength;
                    }
                    Log.d(TAG, CLASSNAME + " = " + className + "; " + METHODNAME + " = " + methodName.substring(start, end));
                }
            } else {
                Log.d(TAG, CLASSNAME + " = " + className + "; " + METHODNAME + " = " + methodName);
            }
        }
    }

    /** 打印日志信息，信息太长，也要打印 */
    public static void outLogInfo(String className, String methodName, String msg) {
        // Splits msg, not the names, into 2000-character pieces, and repeats the class and method
        // labels before every piece so each log line stands on its own.
        if (isOpenLog) {
            int strLength = msg.length();
            int offset = 2000;
            if (strLength > offset) {
                int end = 0;
                for (int start = 0; start < strLength; start += offset) {
                    end += offset;
                    if (end > strLength) {
                        end = strLength;
                    }
                    Log.d(TAG, CLASSNAME + " = " + className + "; " + METHODNAME + " = " + methodName + "; MSG = " + msg.substring(start, end));
                }
            } else {
                Log.d(TAG, CLASSNAME + " = " + className + "; " + METHODNAME + " = " + methodName + "; MSG = " + msg);
            }
        }
    }

    /**
     * 从配置文件中获取string 配置文件名为pet 静态方法 context=context
     * 
     * @param key String
     * @param context
     * @return String
     */
    public static String getStringFromSharedPreferences(Context context, String key) {
        // Reads from the private preferences file named "pet", which every preference helper here
        // shares. Returns "" for a null context, a missing key or any exception, so a stored empty
        // string cannot be told apart from a missing one.
        String shareStr = "";
        try {
            if (null!=context) {
                SharedPreferences shared = context.getSharedPreferences("pet", Context.MODE_PRIVATE);
                shareStr = shared.getString(key, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return shareStr;
    }

    /**
     * 从配置文件中获取Long 配置文件名为pet 静态方法
     * 
     * @param context
     * @param key String
     * @return
     */
    public static long getLongFromSharedPreferences(Context context, String key) {
        // No null check here, unlike the string getter: a null context throws. A missing key reads
        // as 0.
        SharedPreferences shared = context.getSharedPreferences("pet", Context.MODE_PRIVATE);
        return shared.getLong(key, 0);
    }

    /**
     * 保存Long到配置文件中 配置文件名为pet 静态方法
     * 
     * @param context
     * @param key String
     * @param content long
     */
    public static void saveLongToSharedPreferences(Context context, String key, long content) {
        SharedPreferences shared = context.getSharedPreferences("pet", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong(key, content);
        // commit writes to disk synchronously on the calling thread; its boolean result is not
        // checked.
        editor.commit();
    }

    /**
     * 保存String到配置文件中 配置文件名为pet 静态方法
     * 
     * @param context
     * @param key String
     * @param content String
     */
    public static void saveStringToSharedPreferences(Context context, String key, String content) {
        SharedPreferences shared = context.getSharedPreferences("pet", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(key, content);
        // Same file and commit behaviour as the long setter; getStringFromSharedPreferences reads
        // the value back.
        editor.commit();
    }

    /**
     * 保存boolean到配置文件中 配置文件名为pet 静态方法
     * 
     * @param context=context
     * @param key String
     * @param content boolean
     */
    public static void saveBooleanToSharedPreferences(Context context, String key, boolean content) {
        SharedPreferences shared = context.getSharedPreferences("pet", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(key, content);
        editor.commit();
    }

    /**
     * 从配置文件中获取boolean 配置文件名为pet 静态方法
     * 
     * @param key String
     * @return boolean
     */
    public static boolean getBooleanFromSharedPreferences(Context context, String key) {
        SharedPreferences shared = context.getSharedPreferences("pet", Context.MODE_PRIVATE);
        // A missing key reads as false.
        return shared.getBoolean(key, false);
    }

    /**
     * Epoch-millisecond time of the last toast that showMessage actually showed; it is static and
     * shared across all contexts, so the throttle is app-wide.
     */
    private static long lastClick = 0;

    /**
     * 描述：弹出toast消息(静态方法).
     * 
     * @param message the message
     */
    public static void showMessage(Context mContext, final String message) {
        // Shows a short toast only if more than 2 seconds have passed since the last shown one,
        // whatever its text: after a toast at 0 ms, a call at 1500 ms is dropped and one at 2500
        // ms is shown. Dropped calls do not move the timestamp, so repeated calls cannot keep the
        // window open. Empty messages and null contexts are ignored.
        if (StringUtils.isNotEmty(message) && (null != mContext)) {
            long now = System.currentTimeMillis();
            if (now - lastClick > 2 * 1000) {
                // 距离上次显示超过2秒
                lastClick = now; // 保存本次时间
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Free space is checked only when external storage is mounted; each failing check shows its
     * own toast, which the showMessage throttle may suppress.
     */
    public static boolean isAvailableSpace(Context mContext) {
        if(isMounted(mContext)) {
            return isEnoughSpace(mContext);
        } else {
            return false;
        }

    }

    /**
     * 读SD卡中是否存在
     * 
     * @return Boolean
     */
    public static boolean isMounted(Context mContext) {
        // Only the exact state MEDIA_MOUNTED counts; a read-only mount or a missing card returns
        // false and shows a toast whose text comes from a string resource id.
        boolean isExists = false;
        // 判断SD是否存在
        if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
            isExists = true;
        } else {
            showMessage(mContext, mContext.getString(2131493353));
        }
        return isExists;
    }

    public static boolean isEnoughSpace(Context mContext) {
        boolean isEnough = true;
        // 判断SD剩余空间是否足够
        long freeSize = getSDFreeSize();
        // getSDFreeSize reports whole megabytes, so 5 is the cut-off: 4 MB free fails with a toast
        // and 5 MB passes.
        if (freeSize < 5) {
            isEnough = false;
            showMessage(mContext, mContext.getString(2131493352));
        }
        return isEnough;
    }

    /**
     * 获取sdcard剩余空间
     * 
     * @return
     */
    private static long getSDFreeSize() {
        // 获取sdcard文件对象
        File path = Environment.getExternalStorageDirectory();
        // 获取StatFs对象
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 获取空闲数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // Both counts are held as long before multiplying, so large volumes do not overflow int;
        // the two integer divisions truncate, so 1000 free blocks of 4096 bytes, 4,096,000 bytes,
        // report as 3 MB.
        return (freeBlocks * blockSize) / 1024 / 1024; // MB
    }

    /**
     * 用于匹配字符串中表情的正则表达式，表情形如 [xx]
     */
    private static final Pattern EMOTION_URL = Pattern.compile("\\[(\\S+?)\\]");

    /**
     * Turns bracketed face tokens into inline images and returns a SpannableString over the text;
     * tokens not found in the face map stay plain text. A message that both starts with '[' and
     * ends with ']' first gets one trailing space, so in that case the result is one character
     * longer than the input. msg must not be null.
     */
    public CharSequence analysisFace(Context context, String msg) {
        if (msg.startsWith("[") && msg.endsWith("]")) {
            msg += " ";
        }
        SpannableString value = SpannableString.valueOf(msg);
        // The lazy pattern matches the shortest bracket pair with non-whitespace inside, so
        // "[a][b]" yields two tokens, not one.
        Matcher matcher = EMOTION_URL.matcher(value);
        while (matcher.find()) {
            // group(0) keeps the brackets, so the face map's keys must include them.
            String faceName = matcher.group(0);
            int faceStart = matcher.start();
            int faceEnd = matcher.end();
            // Tokens of eight or more characters, brackets counted, are skipped without a lookup:
            // "[smile]" (7) is looked up and "[abcdefg]" (9) is not.
            if (faceEnd - faceStart < 8) {
                if (faceUtil.getFaceMap().containsKey(faceName)) {
                    int face = faceUtil.getFaceMap().get(faceName);
                    Drawable d = context.getResources().getDrawable(face);
                    if (d != null) {
                        // 表情大小
                        d.setBounds(0, 0, 25, 25);
                        // Bounds are a fixed 25 × 25 pixels whatever the screen density; the image
                        // sits on the line bottom, and the exclusive-exclusive flag keeps text
                        // typed at either edge outside the span.
                        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                        value.setSpan(span, faceStart, faceEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return value;
    }

    /**
     * 判断当前页面是否处于栈顶
     * 
     * @param mContext
     * @return
     */
    public static boolean isRunning(Context mContext) {
        // Compares the context's own class name with the top activity of the first task returned
        // by getRunningTasks(1). A non-activity context such as the application never matches and
        // gives false; a null context returns false without touching the service.
        if (mContext == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        return mContext.getClass().getName().equals(cn.getClassName());
    }
    /**
     * 判断指定页面是否在前端显示
     * 
     * @param context
     * @return
     */
    public static boolean isRuningActivity(Context context, String activityClassName) {
        // Looks at the top activity of up to ten tasks and returns true if any of them has exactly
        // this class name, so a screen on top of a background task counts as well.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(10);

        for (ActivityManager.RunningTaskInfo rti : runningTaskInfos) {
            String activityName = rti.topActivity.getClassName();
            if (activityName.equals(activityClassName)) {
                return true;
            }
        }
        return false;
    }
    /** 标注自己与对方建立好友关系 */
    public static boolean isSayHello(String type) {
        // Compared ignoring case, as isSystem is; the other type checks here use exact equals. The
        // constant is the receiver in each, so a null type yields false instead of throwing.
        return Constants.SAYHELLO.equalsIgnoreCase(type);
    }

    /** 标注普通聊天 */
    public static boolean isNormalChat(String type) {
        return Constants.NORMALCHAT.equals(type);
    }

    /** 标注内部群聊天 */
    public static boolean isGroupChat(String type) {
        return Constants.GROUPCHAT.equals(type);
    }

    public static boolean isGroupMsgNumber(String type) {
        return Constants.GROUPMSGNUMBERTYPE.equals(type);
    }

    /**
     * 是否为群通知
     * @param withWho
     * @return
     */
    public static boolean isGroupNotice(String withWho) {
        return Constants.MYGROUPNOTICETYPE.equals(withWho);
    }

    /** 系统消息 */
    public static boolean isSystem(String msgType) {
        return Constants.SYSTEM.equalsIgnoreCase(msgType);
    }

    /** 删除好友 */
    public static boolean isDeletePerson(String msgType) {
        return Constants.DELETE_PERSON.equals(msgType);
    }

    /**
     * 角色消息
     * @param msgType
     * @return
     */
    public static boolean isCharacter(String msgType) {
        return Constants.CHARACTER.equals(msgType);
    }

    /**
     * 称号
     * @param msgType
     * @return
     */
    public static boolean isTitle(String msgType) {
        return Constants.TITLE.equals(msgType);
    }

    /**
     * 战斗值
     * @param msgType
     * @return
     */
    public static boolean isPveScore(String msgType) {
        return Constants.PVESCORE.equals(msgType);
    }

    /**
     * 推荐好友
     * @param msgType
     * @return
     */
    public static boolean isRecommendFriend(String msgType) {
        return Constants.RECOMMEND_FRIEND.equals(msgType);
    }

    /**
     * 今日爆料
     * @param msgType
     * @return
     */
    public static boolean isDailyNews(String msgType) {
        return Constants.DAILY_NEWS.equals(msgType);
    }

    /**
     * 他人对我的动态的评论和赞
     * @param msgType
     * @return
     */
    public static boolean isMyDynamicMsg(String msgType) {
        return Constants.MY_DYNAMIC_MSG.equals(msgType);
    }

    public static boolean isWorldMyMessageMsg(String msgType) {
        return Constants.WORLD_MESSAGE_ABOUT_ME.equals(msgType);
    }

    /**
     * 他人动态更新
     * @param msgType
     * @return
     */
    public static boolean isFriendDynamicMsg(String msgType) {
        return Constants.FRIEND_DYNAMIC_MSG.equals(msgType);
    }

    /**
     * 公会申请
     * @param msgType
     * @return
     */
    public static boolean isJoinGroupApplication(String msgType) {
        return Constants.JOINGROUPAPPLICATION_MSG.equals(msgType);
    }

    /**
     * 公告信息
     * @param msgType
     * @return
     */
    public static boolean isGroupBillboard(String msgType) {
        return Constants.GROUPBILLBOARD_MSG.equals(msgType);
    }
    
    /**
     * 队伍置顶提醒
     * @param msgType
     * @return
     */
    public static boolean isTeamTopTip(String msgType) {
        // Compared against a string literal rather than a Constants field.
        return "teamTopTip".equals(msgType);
    }
    /**
     * 公会申请审核中
     * @param msgType
     * @return
     */
    public static boolean isGroupApplicationUnderReview(String msgType) {
        return Constants.GROUPAPPLICATIONUNDERREVIEW_MSG.equals(msgType);
    }

    /**
     * 公会申请拒绝
     * @param msgType
     * @return
     */
    public static boolean isGroupApplicationReject(String msgType) {
        return Constants.GROUPAPPLICATIONREJECT_MSG.equals(msgType);
    }

    /**
     * 公会申请同意
     * @param msgType
     * @return
     */
    public static boolean isGroupApplicationAccept(String msgType) {
        return Constants.GROUPAPPLICATIONACCEPT_MSG.equals(msgType);
    }

    /**
     * 加入公会申请通过
     * @param msgType
     * @return
     */
    public static boolean isJoinGroupApplicationAccept(String msgType) {
        return Constants.JOINGROUPAPPLICATIONACCEPT_MSG.equals(msgType);
    }

    /**
     * 公会申请状态变化
     * @param msgType
     * @return
     */
    public static boolean isJoinGroupApplicationStateChange(String msgType) {
        return Constants.GROUPAPPLICATIONSTATECHANGE_MSG.equals(msgType);
    }

    /**
     * 加入公会申请拒绝
     * @param msgType
     * @return
     */
    public static boolean isJoinGroupApplicationReject(String msgType) {
        return Constants.JOINGROUPAPPLICATIONREJECT_MSG.equals(msgType);
    }

    /**
     * 群等级升级
     * @param msgType
     * @return
     */
    public static boolean isGroupLevelUp(String msgType) {
        return Constants.GROUPLEVELUP_MSG.equals(msgType);
    }

    /**
     * 好友加入公会
     * @param msgType
     * @return
     */
    public static boolean isFriendJoinGroup(String msgType) {
        return Constants.FRIENDJOINGROUP_MSG.equals(msgType);
    }

    /**
     * 公会解散
     * @param msgType
     * @return
     */
    public static boolean isDisbandGroup(String msgType) {
        return Constants.DISBANDGROUP_MSG.equals(msgType);
    }

    /**
     * 群系统加入群成功
     * @param msgType
     * @return
     */
    public static boolean isInGroupSystemMsgJoinGroup(String msgType) {
        return Constants.InGroupSystemMsgJoinGroup_MSG.equals(msgType);
    }

    /**
     * 退出公会
     * @param msgType
     * @return
     */
    public static boolean isInGroupSystemMsgQuitGroup(String msgType) {
        return Constants.InGroupSystemMsgQuitGroup_MSG.equals(msgType);
    }

    /**
     * 公会动态
     * @param msgType
     * @return
     */
    public static boolean isGroupDynamicMsgChange(String msgType) {
        return Constants.GROUPDYNAMICMSGCHANGE_MSG.equals(msgType);
    }

    /**
     * 公会内角色变化
     * @param msgType
     * @return
     */
    public static boolean isGroupUsershipTypeChange(String msgType) {
        return Constants.GROUPUSERSHIPTYPECHANGE_MSG.equals(msgType);
    }

    /**
     * 踢出公会
     * @param msgType
     * @return
     */
    public static boolean isKickOffGroup(String msgType) {
        return Constants.KICKOFFGROUP_MSG.equals(msgType);
    }

    /**
     * 推荐加入指定公会
     * @param msgType
     * @return
     */
    public static boolean isGroupRecommend(String msgType) {
        return Constants.GROUPRECOMMEND_MSG.equals(msgType);
    }

    /**
     * 队员申请位置响应
     * @param payload
     * @return
     */
    public static boolean isSelectTeamPosition(String payload) {
        // The payload is JSON and only its "type" field is compared. An empty payload, or any
        // exception while reading it, yields false; the team-member, prepared-select and
        // team-recommend checks that take a payload follow the same pattern with other constants.
        try {
            if (StringUtils.isNotEmty(payload)) {
                String type = JsonUtils.readjsonString("type", payload);
                return Constants.SELECT_TEAM_POSITION_MSG.equals(type);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 游戏请求加入组队队伍
     * @param msgType
     * @return
     */
    public static boolean isRequestJoinTeam(String msgType) {
        return Constants.REQUESTJOINTEAM_MSG.equals(msgType);
    }

    /**
     * 队伍成员变化
     * @param msgType
     * @return
     */
    public static boolean isTeamMemberChange(String msgType) {
        return Constants.TEAMMEMBERCHANGE_MSG.equals(msgType);
    }

    /**
     * 添加队员提醒
     * @param payLoad
     * @return
     */
    public static boolean isAddTeamMemberChange(String payLoad) {
        try {
            if (StringUtils.isNotEmty(payLoad)) {
                String type = JsonUtils.readjsonString("type", payLoad);
                return Constants.TEAMMEMBERCHANGE_ADD_TYPE.equals(type);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 队员退出队伍提醒消息
     * @param payLoad
     * @return
     */
    public static boolean isQuitTeamMemberChange(String payLoad) {
        try {
            if (StringUtils.isNotEmty(payLoad)) {
                String type = JsonUtils.readjsonString("type", payLoad);
                return Constants.TEAMMEMBERCHANGE_QUIT_TYPE.equals(type);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 踢除队员提醒消息
     * @param payLoad
     * @return
     */
    public static boolean isKickTeamMemberChange(String payLoad) {
        try {
            if (StringUtils.isNotEmty(payLoad)) {
                String type = JsonUtils.readjsonString("type", payLoad);
                return Constants.TEAMMEMBERCHANGE_KICK_TYPE.equals(type);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 申请入队通过提醒消息
     * @param payLoad
     * @return
     */
    public static boolean isTeamClaimAddType(String payLoad) {
        try {
            if (StringUtils.isNotEmty(payLoad)) {
                String type = JsonUtils.readjsonString("type", payLoad);
                return Constants.TEAMMEMBERCHANGE_CLAIMADD_TYPE.equals(type);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 离开队伍提醒消息
     * @param payLoad
     * @return
     */
    public static boolean isTeamClaimKickType(String payLoad) {
        try {
            if (StringUtils.isNotEmty(payLoad)) {
                String type = JsonUtils.readjsonString("type", payLoad);
                return Constants.TEAMMEMBERCHANGE_CLAIMKICK_TYPE.equals(type);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 队伍解散通知
     * @param msgType
     * @return
     */
    public static boolean isDisbandTeam(String msgType) {
        return Constants.DISBANDTEAM_MSG.equals(msgType);
    }

    /**
     * 队伍内队员邀请
     * @param msgType
     * @return
     */
    public static boolean isTeamInvite(String msgType) {
        return Constants.TEAMINVITE_MSG.equals(msgType);
    }

    /**
     * 公会内约战邀请
     * @param msgType
     * @return
     */
    public static boolean isTeamInviteInGroup(String msgType) {
        return Constants.TEAMINVITEINGROUP_MSG.equals(msgType);
    }

    /**
     * 确定准备好
     * @param msgType
     * @return
     */
    public static boolean isStartTeamPreparedConfirm(String msgType) {
        return Constants.STARTTEAMPREPAREDCONFIRM_MSG.equals(msgType);
    }

    /**
     * 确定准备好响应
     * @param msgType
     * @return
     */
    public static boolean isTeamPreparedUserSelect(String msgType) {
        return Constants.TEAMPREPAREDUSERSELECT_MSG.equals(msgType);
    }

    /**
     * 接受
     * @param payLoad
     * @return
     */
    public static boolean isTeamPreparedUserSelectOk(String payLoad) {
        try {
            if (StringUtils.isNotEmty(payLoad)) {
                String type = JsonUtils.readjsonString("type", payLoad);
                return Constants.TEAMPREPAREDUSERSELECT_OK_MSG.equals(type);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 取消
     * @param payLoad
     * @return
     */
    public static boolean isTeamPreparedUserSelectCancel(String payLoad) {
        try {
            if (StringUtils.isNotEmty(payLoad)) {
                String type = JsonUtils.readjsonString("type", payLoad);
                return Constants.TEAMPREPAREDUSERSELECT_CANCEL_MSG.equals(type);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 确定准备好,结果
     * @param msgType
     * @return
     */
    public static boolean isTeamPreparedConfirmResult(String msgType) {
        return Constants.TEAMPREPAREDCONFIRMRESULT_MSG.equals(msgType);
    }

    /**
     * 行为助手通知
     * @param msgType
     * @return
     */
    public static boolean isTeamHelper(String msgType) {
        return Constants.TEAMHELPER_MSG.equals(msgType);
    }

    public static boolean isSubscribeChannel(String msgType) {
        return Constants.SUBSCRIBE_CHANNEL.equals(msgType);
    }

    /**
     * 数字订阅号推送消息
     * @param msgType
     * @return
     */
    public static boolean isChannelMsg(String msgType) {
        return Constants.CHANNEL_MSG.equals(msgType);
    }

    public static boolean isRoomChat(String msgType) {
        return Constants.CHATROOM.equals(msgType);
    }

    public static boolean isJoinChatRoom(String msgType) {
        return Constants.JOINCHATROOM.equals(msgType);
    }

    /**
     * 房间相关的消息
     * @param msgType
     * @return
     */
    public static boolean isOtherChatRoom(String msgType) {
        // True when the type matches any of eleven room checks: chat, join, online-state change,
        // quit, kick, role change, in-room invite, and the four mini-game steps start, roll, close
        // and result.
        return isRoomChat(msgType) || isJoinChatRoom(msgType) || isChatRoomOnlineStateChange(msgType)
                || isQuitChatRoom(msgType) || isKickFromChatRoom(msgType) || isChatRoomUsershipTypeChange(msgType)
                || isTeamInviteInChatRoom(msgType) || isStartMiniGame(msgType)
                || isPlayMiniGameRoll(msgType) || isCloseMiniGame(msgType) ||isMiniGameResult(msgType);
    }
    
    /**
     * 关心我的人
     * @param msgType
     * @return
     */
    public static boolean isConfuciusAboutMe(String msgType) {
        return Constants.CONFUCIUSABOUTME.equals(msgType);
    }
    /**
     * 投色子结果
     * @param msgType
     * @return
     */
    public static boolean isMiniGameResult(String msgType) {
        return Constants.MINIGAMERESULT.equals(msgType);
    }
    
    
    /**
     * 投色子关闭游戏
     * @param msgType
     * @return
     */
    public static boolean isCloseMiniGame(String msgType) {
        return Constants.CLOSEMINIGAME.equals(msgType);
    }
    

    /**
     * 投色子投色子
     * @param msgType
     * @return
     */
    public static boolean isPlayMiniGameRoll(String msgType) {
        return Constants.PLAYMINIGAMEROLL.equals(msgType);
    }
    

    /**
     * 投色子开始
     * @param msgType
     * @return
     */
    public static boolean isStartMiniGame(String msgType) {
        return Constants.STARTMINIGAME.equals(msgType);
    }

    /**
     * 房间内约战通知
     * @param msgType
     * @return
     */
    public static boolean isTeamInviteInChatRoom(String msgType) {
        return Constants.TEAMINVITEINCHATROOM.equals(msgType);
    }

    public static boolean isChatRoomUsershipTypeChange(String msgType) {
        return Constants.CHATROOMUSERSHIPTYPECHANGE.equals(msgType);
    }

    public static boolean isKickFromChatRoom(String msgType) {
        return Constants.KICKFROMCHATROOM.equals(msgType);
    }

    public static boolean isQuitChatRoom(String msgType) {
        return Constants.QUITCHATROOM.equals(msgType);
    }

    public static boolean isChatRoomOnlineStateChange(String msgType) {
        return Constants.CHATROOMONLINESTATECHANGE.equals(msgType);
    }

    public static boolean isTeamRecommend(String payLoad) {

        try {
            if (StringUtils.isNotEmty(payLoad)) {
                String type = JsonUtils.readjsonString("type", payLoad);
                return Constants.TEAMRECOMMEND_TYPE.equals(type);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 所有与群相关的消息类型（公会设计）
     * @param msgType
     * @return
     */
    public static boolean isAllGroupMsg(String msgType) {
        // An OR over sixteen group checks; isJoinGroupApplicationStateChange and isGroupChat are
        // not among them.
        return isJoinGroupApplication(msgType) || isJoinGroupApplicationAccept(msgType) || isJoinGroupApplicationReject(msgType)
                || isGroupApplicationAccept(msgType) || isGroupApplicationReject(msgType) || isGroupApplicationUnderReview(msgType)
                || isGroupBillboard(msgType) || isGroupLevelUp(msgType) || isFriendJoinGroup(msgType) || isDisbandGroup(msgType)
                || isInGroupSystemMsgJoinGroup(msgType) || isInGroupSystemMsgQuitGroup(msgType) || isGroupUsershipTypeChange(msgType)
                || isKickOffGroup(msgType) || isGroupDynamicMsgChange(msgType) || isGroupRecommend(msgType);
    }

    /**
     * 已知的其他消息类型（群聊、群系统消息、组队、角色称号等消息）
     * @param msgType
     * @return
     */
    public static boolean isKnownOtherMsg(String msgType) {
        // Takes in isAllGroupMsg and isAllTeamMsg whole, so any type either accepts is known here;
        // plain chat (isNormalChat) is not included. Several group checks appear a second time by
        // name, which leaves the result unchanged.
        return isGroupChat(msgType) || isAllGroupMsg(msgType) || isAllTeamMsg(msgType) || isRequestJoinTeam(msgType)  
                ||isCharacter(msgType) || isTitle(msgType) || isPveScore(msgType) 
                || isGroupBillboard(msgType) || isGroupDynamicMsgChange(msgType)
                || isInGroupSystemMsgJoinGroup(msgType) || isInGroupSystemMsgQuitGroup(msgType) || isRecommendFriend(msgType)
                || isDailyNews(msgType) || isSystem(msgType) || isTeamInviteInGroup(msgType) || isConfuciusAboutMe(msgType);
    }

    public static boolean isKnownByMsgList(String msgType) {
        // A different set from isKnownOtherMsg: it includes normal chat, the plain team invite,
        // the team helper, the group message number and channel messages, but leaves out isSystem,
        // isGroupBillboard, isGroupDynamicMsgChange and isInGroupSystemMsgQuitGroup, so a type can
        // be known to one and not to the other.
        return isNormalChat(msgType) || isGroupChat(msgType) || isRequestJoinTeam(msgType) || isTeamMemberChange(msgType) || isDisbandTeam(msgType)
                || isCharacter(msgType) || isTitle(msgType) || isPveScore(msgType)|| isRecommendFriend(msgType)
                || isDailyNews(msgType) || isJoinGroupApplication(msgType) || isJoinGroupApplicationAccept(msgType)
                || isJoinGroupApplicationReject(msgType)|| isGroupApplicationAccept(msgType) || isGroupApplicationReject(msgType)
                || isGroupApplicationUnderReview(msgType)|| isGroupLevelUp(msgType) || isFriendJoinGroup(msgType)
                || isDisbandGroup(msgType) || isGroupUsershipTypeChange(msgType) || isKickOffGroup(msgType)
                || isGroupRecommend(msgType)|| isTeamInvite(msgType) || isTeamInviteInGroup(msgType)
                || isStartTeamPreparedConfirm(msgType) || isTeamPreparedUserSelect(msgType) || isTeamPreparedConfirmResult(msgType)
                || isInGroupSystemMsgJoinGroup(msgType) ||isTeamHelper(msgType)
                || isGroupMsgNumber(msgType) || isChannelMsg(msgType)|| isConfuciusAboutMe(msgType);

    }

    /**
     * 所有与组队相关的消息类型（公会设计）
     * @param msgType
     * @return
     */
    public static boolean isAllTeamMsg(String msgType) {
        // Seven team checks; the in-group invite is included but the plain team invite
        // (isTeamInvite) is not.
        return isRequestJoinTeam(msgType) || isTeamMemberChange(msgType) || isDisbandTeam(msgType) || isTeamInviteInGroup(msgType)
                || isStartTeamPreparedConfirm(msgType) || isTeamPreparedUserSelect(msgType) || isTeamPreparedConfirmResult(msgType);
    }

    /**
     * 获得本地应用程序版本号
     * @param ctx
     * @return
     */
    public static String getVersionCode(Context ctx) {
        PackageInfo pi = null;
        try {
            // Reads this app's own package info with no extra flags; versionCode is made a string
            // by concatenation, so 12 becomes "12".
            pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi.versionCode + "";
    }

    /**
     * 获取app程序的版本名称
     * 
     * @param ctx
     * @return
     */
    public static String getVersionName(Context ctx) {
        String verName = "";
        try {
            // Returns "" when the package lookup fails.
            verName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /** 验证手机号码 */
    public static Boolean validationPhone(String phoneNum) {
        // Whole-string match of eleven characters: "13" with any digit, "15" with any digit except
        // 4, or "18" with a character from its class, then exactly eight digits. "13812345678"
        // passes; "15412345678" and the ten-digit "1381234567" fail. A null number throws.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,0-9]))\\d{8}$");
        Matcher m = p.matcher(phoneNum);

        m.matches();

        return m.matches();
    }

    /** 自定义警告弹出框 */
    public static void showDiyAlertDialog(Context context) {
        // Inflates a layout by numeric resource id and puts it into a bare AlertDialog.
        View view = View.inflate(context, 2130903223, null);
        final AlertDialog dialog;
        dialog = new AlertDialog.Builder(context).create();
        // AlertDialog installs its own content when it is first shown, so the custom view is set
        // only after show; set before, it would be replaced.
        dialog.show();
        Window window = dialog.getWindow();
        // Sized to the full screen width and height from the display metrics.
        window.setLayout(getDisplayWidth(context), getDisplayHeight(context));
        WindowManager.LayoutParams lp = window.getAttributes();
        // alpha applies to the whole window, view included, at 70% opacity.
        lp.alpha = 0.7f; // 透明度 0.1f-1.0f
        window.setAttributes(lp);
        // A tap anywhere on the view closes the dialog; it carries no other action.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        window.setContentView(view);
    }

    /**
     * 静态方法进度条,显示
     * 
     * @param context context
     */
    public static void showDialog(Context context, String message) {
        // Creates the shared loading dialog if none is showing; otherwise only changes the text of
        // the one already up. A null or empty message falls back to the default wait text only on
        // creation; an already-showing dialog gets it passed to setText unchanged. Any exception
        // is printed and swallowed.
        try {
            if (context != null) {
                if (!isShow()) {
                    // Constructed with a fixed initial text that setText overwrites right after.
                    loadingDialog = new LoadingDialog(context, "请求提交中");
                    if (message == null || "".equals(message)) {
                        loadingDialog.setText("加载中，请稍候...");
                    } else {
                        loadingDialog.setText(message);
                    }
                    // Touches outside the dialog do not close it.
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.show();
                } else {
                    loadingDialog.setText(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 静态方法进度条,显示，取消时清除对应的异步任务
     * 
     * @param context context
     */
    public static void showDialog(Context context, String message, final String... asyncName) {
        // Like the two-argument form, but cancelling the dialog asks AsyncTaskService to clear the
        // tasks named in asyncName. When a dialog is already showing its cancel listener is
        // replaced, so on cancel only the latest caller's task names are cleared.
        try {
            if (context != null) {
                if (!isShow()) {
                    loadingDialog = new LoadingDialog(context, "请求提交中");
                    if (message == null || "".equals(message)) {
                        loadingDialog.setText("加载中，请稍候...");
                    } else {
                        loadingDialog.setText(message);
                    }
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            AsyncTaskService.clearOneTask(asyncName);
                        }
                    });
                    loadingDialog.show();
                } else {
                    loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            AsyncTaskService.clearOneTask(asyncName);
                        }
                    });
                    loadingDialog.setText(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 静态方法进度条,隐藏
     */
    public static void closeDialog() {
        // Acts only on a dialog that is currently showing; the reference is then cleared so the
        // next showDialog builds a new one. A dialog closed some other way keeps its reference
        // until showDialog replaces it, and isShow still reports false because it checks
        // isShowing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判定平台支持的分类,只有支持的分类才可进入并绑定分类
     * 
     * @param type
     * @return
     */
    public static boolean isSupportChannelType(String type) {
        // Accepts exactly the single-character strings "0" through "9"; "10", " 1" and null all
        // give false.
        return ("1".equals(type) || "2".equals(type) || "0".equals(type) || "3".equals(type) || "4".equals(type) || "5".equals(type) || "6".equals(type) || "7".equals(type)
                || "8".equals(type) || "9".equals(type));
    }

    /** 进度条是否正在显示 */
    public static boolean isShow() {
        // False when no dialog was ever created or closeDialog has cleared it.
        if (loadingDialog != null) {
            return loadingDialog.isShowing();
        }
        return false;
    }

    /**
     * 判断网络
     * 
     * @param context context
     * @return boolean
     */
    public static boolean checkNetwork(Context context) {
        return NetType.CheckNetwork(context);
    }

    /**
     * 格式化整数到"0*"
     * @param number
     * @return
     */
    public static String formatNumberToTwoPlace(int number) {
        // Pads only values below 10: 7 gives "07" and 12 gives "12".
        String formatString = "";
        if (number < 10) {
            formatString = "0" + number;
        } else {
            formatString = number + "";
        }
        return formatString;
    }

    /**
     * 设置性别
     * 
     * @param gender
     * @param sexIcon
     * @param sexLayout
     */
    public static void setSexState(String gender, ImageView sexIcon, RelativeLayout sexLayout) {
        // Gender "0" selects one icon and background pair; any other value, null included, selects
        // the other. Both views must be non-null.
        if ("0".equals(gender)) {
            sexIcon.setImageResource(2130838630);
            sexLayout.setBackgroundResource(2130839214);
        } else {
            sexIcon.setImageResource(2130839622);
            sexLayout.setBackgroundResource(2130839215);
        }
    }

    @SuppressWarnings("resource")
    public static void logSave2sdCard(String mLogPath, String mLogInfoStr) {
        FileOutputStream fileOut = null;
        try {
            String mLogFullName = mLogPath;
            // The path is resolved under the external storage root; its parent directories must
            // already exist, since FileOutputStream does not create them.
            File file = new File(Environment.getExternalStorageDirectory(), mLogFullName);
            // Opening without the append flag truncates an existing file, so each call replaces
            // the whole log.
            fileOut = new FileOutputStream(file);
            // The text is encoded with the platform default charset.
            fileOut.write(mLogInfoStr.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOut != null) {
                try {
                    fileOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检查当前手机是否处于屏幕锁定状态
     * 
     * @param context
     * @return
     */
    public static final boolean isScreenLocked(Context context) {
        KeyguardManager mKeyguardManager;
        mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, which covers a locked screen.
        return mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * 检查应用是否处于前台
     * 
     * @param cx
     * @return
     */
    public static boolean isRunningForeground(Context cx) {
        // Compares the top activity's class name with the first two dot-separated parts of this
        // app's package: for package a.b.c the prefix is "a.b", so a top activity a.b.ui.Home
        // counts as foreground. Any exception, such as a package name without a dot or an empty
        // task list, gives false.
        boolean result = true;
        try {
            String currentPackageName = getPackageName(cx);
            String[] s = currentPackageName.split("\\.");
            String topActivityClassName = PublicMethod.getTopActivityName(cx);
            if (currentPackageName != null && topActivityClassName != null && topActivityClassName.startsWith(s[0] + "." + s[1])) {
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }

    /**
     * 返回当前处于最前面的Activity全名
     * 
     * @param context
     * @return
     */
    public static String getTopActivityName(Context context) {
        // Returns the full class name of the top activity of the first running task, or null only
        // when the platform returns no list at all; an empty list throws at get(0).
        String topActivityClassName = null;
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null) {
            ComponentName f = runningTaskInfos.get(0).topActivity;
            topActivityClassName = f.getClassName(); // 完整名
        }
        return topActivityClassName;
    }

    /**
     * 检测程序是在前台还是后台运行
     * 
     * @param context
     * @return
     */
    public static boolean isAppRunning(Context context) {
        // Scans up to 100 tasks and is true when one task has both its top and its base activity
        // in this package, so another app's task with one of our screens on top does not count.
        String packageName = getPackageName(context);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        boolean isAppRunning = false;
        for (ActivityManager.RunningTaskInfo info : list) {
            if (info.topActivity.getPackageName().equals(packageName) && info.baseActivity.getPackageName().equals(packageName)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * 获取本项目包名
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 获取mac地址
     * @param context
     * @return
     */
    public static String getMacAdress(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The Wi-Fi service and its connection info are used as returned, with no null checks.
        return info.getMacAddress();
    }

    /**
     * 获取imei
     * @param context
     * @return
     */
    @SuppressLint("DefaultLocale") public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        // A device id that StringUtils.isNotEmty rejects becomes ""; otherwise it is lower-cased
        // with the default locale.
        return StringUtils.isNotEmty(imei) ? imei.toLowerCase() : "";
    }

    /**
     * 获取imsi
     * @param context
     * @return
     */
    public static String getImsi(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returned as the telephony service gives it, without the empty-to-"" handling of getImei.
        return tm.getSubscriberId();
    }

    /**
     * 判断字符串是否属于数字
     * @param strNum
     * @return
     */
    public static boolean isDigit(String strNum) {
        // Whole-string match of one or more ASCII digits: "0042" is true, "" and "4a" are false,
        // and null throws. isNumeric also accepts other Unicode digits.
        return strNum.matches("[0-9]{1,}");
    }

    /**
     * 通过品阶不同设置显示不同的颜色,若为空颜色显示灰色
     * @param rarenum
     * @return
     */
    public static String getColorByRarenum(String rarenum) {
        String str = "#666666";
        if (android.text.TextUtils.isEmpty(rarenum)) {
            str = "#666666";
        } else {
            // A non-empty value must parse as an int; text such as "null" or "a" throws
            // NumberFormatException out of this method. Levels 1 to 5 get their own colour and
            // everything else, 6 included, the grey default.
            int type = Integer.valueOf(rarenum);
            switch (type) {
            case 1:
                str = "#E33500";
                break;
            case 2:
                str = "#FF4915";
                break;
            case 3:
                str = "#680493";
                break;
            case 4:
                str = "#0099FF";
                break;
            case 5:
                str = "#0F8400";
                break;
            case 6:
                str = "#666666";
                break;

            default:
                str = "#666666";
                break;

            }
        }
        return str;
    }

    /**
     * 根据品阶显示不同的称号背景
     * @param rarenum
     * @return
     */
    public static int getTitleDrawableResourceByRarenum(String rarenum) {
        int titleDrawable = 2130838706;
        // Unlike getColorByRarenum, the literal string "null" is treated like an empty value and
        // keeps the default; other non-numeric text still throws from Integer.valueOf. Level 6 and
        // unknown levels share the default resource.
        if (rarenum != null && !"".equals(rarenum) && !"null".equals(rarenum)) {
            int type = Integer.valueOf(rarenum);
            switch (type) {
            case 1:
                titleDrawable = 2130838710;
                break;

            case 2:
                titleDrawable = 2130838709;
                break;
            case 3:
                titleDrawable = 2130838707;
                break;

            case 4:
                titleDrawable = 2130838716;
                break;
            case 5:
                titleDrawable = 2130838708;
                break;
            case 6:
                titleDrawable = 2130838706;
                break;
            default:
                titleDrawable = 2130838706;
                break;
            }
        }
        return titleDrawable;

    }

    /**
     * 删除服务器上的图片
     * @param imagekey
     * @return
     */
    public static int deletePicture(String imagekey) {
        int statusCode = 0;
        // The image key is appended to the delete URL as given, with no encoding, so it must
        // already be URL-safe.
        HttpPost httppost = new HttpPost(HttpUser.URL_DELETE_IMG + imagekey);
        HttpClient httpclient = new DefaultHttpClient();
        try {
            // Runs the request synchronously on the calling thread, so callers must be off the
            // main thread.
            HttpResponse response = httpclient.execute(httppost);
            statusCode = response.getStatusLine().getStatusCode();

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the HTTP status code, or 0 when the request failed before a response arrived.
        return statusCode;
    }

    /**
     * 解析我的个人信息，并保存到本地数据库
     * @param entity
     */
    public void saveMyInfoToDB(String entity) {
        // Parses a profile response whose "entity" field holds the user JSON and saves the user,
        // like and fan counts, latest dynamic, titles and roles. Steps run in order and stop at
        // the first exception, which is only logged, so a failure partway leaves the earlier
        // writes in place.
        try {
            String userjson = JsonUtils.readjsonString("entity", entity);
            if (userjson != null && !"".equals(userjson)) {
                String rolejson = JsonUtils.readjsonString("characters", userjson);
                String titlejson = JsonUtils.readjsonString("title", userjson);
                String shiptype = JsonUtils.readjsonString("shiptype", userjson);
                String dynamicjson = JsonUtils.readjsonString("latestDynamicMsg", userjson);
                String zannum = JsonUtils.readjsonString("zannum", userjson);
                String friendandfansnum = JsonUtils.readjsonString("fansnum", userjson);
                // The user object comes from the nested "user" field; the experience and level
                // fields sit beside it in userjson and are copied onto it before saving.
                User user = JsonUtils.resultData("user", userjson, User.class);
                if (null != user) {
                    String baseExperience = JsonUtils.readjsonString("baseExperience", userjson);
                    String experience = JsonUtils.readjsonString("experience", userjson);
                    String level = JsonUtils.readjsonString("level", userjson);
                    String needExperience = JsonUtils.readjsonString("needExperience", userjson);
                    String gameids = JsonUtils.readjsonString("gameids", userjson);
                    user.setBaseExperience(baseExperience);
                    user.setExperience(experience);
                    user.setLevel(level);
                    user.setNeedExperience(needExperience);
                    user.setGameids(gameids);
                    // A missing shiptype is stored as the literal "unkown".
                    dbHelper.SaveContactsUserInfos(user, null == shiptype ? "unkown" : shiptype);
                    // This variant keys everything by getId, whereas the newer variants key by
                    // getUserid.
                    saveZanAndFansNum(user.getId(), zannum, friendandfansnum);

                    // 我的最新动态
                    saveDynamicInfo(dynamicjson, user.getId());
                }
                // 称号保存
                saveTitle(user.getId(), titlejson);
                // 保存角色
                dbHelper.deleteRoleInfo(null, user.getId());
                // Title saving and this role saving sit outside the null check; with a null user
                // the getId() call throws into the catch, so neither runs. Old roles are deleted
                // before parsing, so an empty or unparsable role list leaves the user with no
                // roles stored.
                saveRoleInfo(rolejson, user.getId());
            }
        } catch (Exception e) {
            PublicMethod.outLog(TAG, "数据解析出错");
            e.printStackTrace();
        }
    }
    /**
     * 解析我的个人信息，并保存到本地数据库
     * @param entity
     */
    public void newSaveMyInfoToDB(String entity) {
        // Newer form of the save above: adds the user's group list, keys by getUserid and opens
        // one writable database that it passes to some DbHelper calls, while others still receive
        // null.
        try {
            String userjson = JsonUtils.readjsonString("entity", entity);
            if (userjson != null && !"".equals(userjson)) {
                String rolejson = JsonUtils.readjsonString("characters", userjson);
                String titlejson = JsonUtils.readjsonString("title", userjson);
                String shiptype = JsonUtils.readjsonString("shiptype", userjson);
                String dynamicjson = JsonUtils.readjsonString("latestDynamicMsg", userjson);
                String zannum = JsonUtils.readjsonString("zannum", userjson);
                String friendandfansnum = JsonUtils.readjsonString("fansnum", userjson);
                String groupList = JsonUtils.readjsonString("groupList", userjson);
                User user = JsonUtils.resultData("user", userjson, User.class);
                SQLiteDatabase db = dbHelper.getHelper().getWritableDatabase();
                if (null != user) {
                    String gameids = JsonUtils.readjsonString("gameids", userjson);
                    user.setGameids(gameids);
                    dbHelper.newSaveContactsUserInfos(db, user, null == shiptype ? "unkown" : shiptype);
                    saveZanAndFansNum(user.getUserid(), zannum, friendandfansnum);
                    // 我的最新动态
                    saveDynamicInfo(dynamicjson, user.getUserid());
                    // 保存我公会
                    dbHelper.deleteBetweenGroupUserByUserId(db, user.getUserid());
                    // Groups are replaced, not merged: the user's existing group links are deleted
                    // first, then the parsed list is saved.
                    List<GroupBean> groups = JsonUtils.getList(groupList, GroupBean.class);
                    dbHelper.saveUserGroupList(db, groups, user.getUserid());
                }
                // 称号保存
                saveTitle(user.getUserid(), titlejson);
                // 保存角色
                dbHelper.deleteRoleInfo(db, user.getUserid());
                saveRoleInfo(rolejson, user.getUserid());
            }
        } catch (Exception e) {
            PublicMethod.outLog(TAG, "数据解析出错");
            e.printStackTrace();
        }
    }

    /**
     * 解析个人信息，通过handler通知页面，并保存到本地数据库
     * @param entity
     * @param handler
     * @param userService
     */
    public void newSaveMyInfoToDB(String entity, Handler handler, UserService userService) {
        // Same parsing as the one-argument form, but parts are also posted to the handler: what 6
        // carries the user, 5 a ZanAndFansBean, 8 the group list, 7 the dynamic, 3 the titles and
        // 4 the roles. Messages 6, 5 and 8 go out before the user row is written; 7, 3 and 4
        // follow as each part is handled, and 3 and 4 only when their lists are non-empty.
        try {
            String userjson = JsonUtils.readjsonString("entity", entity);
            if (userjson != null && !"".equals(userjson)) {
                String rolejson = JsonUtils.readjsonString("characters", userjson);
                String titlejson = JsonUtils.readjsonString("title", userjson);
                String shiptype = JsonUtils.readjsonString("shiptype", userjson);
                String dynamicjson = JsonUtils.readjsonString("latestDynamicMsg", userjson);
                String zannum = JsonUtils.readjsonString("zannum", userjson);
                String friendandfansnum = JsonUtils.readjsonString("fansnum", userjson);
                String groupList = JsonUtils.readjsonString("groupList", userjson);
                User user = JsonUtils.resultData("user", userjson, User.class);
                SQLiteDatabase db = dbHelper.getHelper().getWritableDatabase();
                if (null != user) {
                    String gameids = JsonUtils.readjsonString("gameids", userjson);
                    String groupNum = JsonUtils.readjsonString("groupNum", userjson);
                    user.setGameids(gameids);
                    user.setGroupNum(groupNum);
                    user.setShiptype(shiptype);
                    user.setShipType(shiptype);
                    // id is copied from userid so code that reads either getter sees the same
                    // value.
                    user.setId(user.getUserid());
                    sendHandler(handler, 6, user);
                    ZanAndFansBean zanAndFansBean = new ZanAndFansBean();
                    zanAndFansBean.setZannum(zannum);
                    zanAndFansBean.setFansnum(friendandfansnum);
                    zanAndFansBean.setFansAndFriendnum(friendandfansnum);
                    // The server's fansnum goes into both the fans field and the fans-and-friends
                    // field of the bean sent to the page.
                    sendHandler(handler, 5, zanAndFansBean);
                    // 保存我公会
                    dbHelper.deleteBetweenGroupUserByUserId(db, user.getUserid());
                    List<GroupBean> groups = JsonUtils.getList(groupList, GroupBean.class);
                    dbHelper.saveUserGroupList(db, groups, user.getUserid());
                    sendHandler(handler, 8, groups);
                    // The user row is written only after messages 6, 5 and 8 have been posted, so
                    // the page may show data before it is stored.
                    dbHelper.newSaveContactsUserInfos(db, user, null == shiptype ? "unkown" : shiptype);
                    saveZanAndFansNum(user.getUserid(), zannum, friendandfansnum);
                    // 我的最新动态
                    saveDynamicInfo(dynamicjson, user.getUserid(), handler);
                }
                // 称号保存
                saveTitle(user, titlejson, handler, userService);
                // 保存角色
                dbHelper.deleteRoleInfo(db, user.getUserid());
                // As in the first variant, title and role saving run outside the null check, so a
                // null user ends the method in the catch.
                saveRoleInfo(rolejson, user.getUserid(), handler);
            }
        } catch (Exception e) {
            PublicMethod.outLog(TAG, "数据解析出错");
            e.printStackTrace();
        }
    }

    private void sendHandler(Handler handler, int what, Object obj) {
        // obtainMessage ties the message to this handler, so sendToTarget queues it on the
        // handler's own looper and the page's code runs there, not on the calling thread. A null
        // handler throws.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    /**
     * 保存点赞数量
     * @param zannum
     */
    private void saveZanAndFansNum(String userId, String zannum, String friendandfansnum) {
        // Keeps the locally stored fans count in the second count column and writes the server's
        // zannum and fansnum beside it, so the server value does not overwrite the local fans
        // figure.
        int fansnum = getLocaFansNum(userId);
        dbHelper.saveMyZanAndFansInfo(null, userId, zannum,
                String.valueOf(fansnum), friendandfansnum);
    }
    private int getLocaFansNum(String userId){
        int fansnum = 0;
        ZanAndFansBean myZanAndFansInfo;
        try {
            // If the lookup gives no record, the getFansnum call throws inside the try and 0 is
            // returned.
            myZanAndFansInfo = dbHelper.getMyZanAndFansInfo(userId);
            if (myZanAndFansInfo.getFansnum()==null) {
                return fansnum;
            }
            if ("".equals(myZanAndFansInfo.getFansnum())) {
                return fansnum;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return fansnum;
        }
        // Parsed outside the try, so a stored value that is not an integer throws to the caller;
        // "12" gives 12, while null and "" already returned 0.
        fansnum = Integer.parseInt(myZanAndFansInfo.getFansnum());
        return fansnum;
    }

    /**
     * 保存我的最新动态
     * @param dynamicjson
     * @param createdUserId
     */
    private void saveDynamicInfo(String dynamicjson, String createdUserId) {
        try {
            // Null, empty and the literal "null" skip saving entirely, so the previously stored
            // dynamic stays; the handler variant instead saves an empty bean.
            if ((dynamicjson != null) && !"".equals(dynamicjson) && !"null".equals(dynamicjson)) {
                MyDynamicInfoListBean myDynamicInfoBean = JsonUtils.resultData(dynamicjson, MyDynamicInfoListBean.class);
                saveDynamic(myDynamicInfoBean, createdUserId);
            }
        } catch (Exception e) {
            PublicMethod.outLog(TAG, "数据解析出错");
            e.printStackTrace();
        }
    }

    /**
     * 保存我的最新动态
     * @param dynamicjson
     * @param createdUserId
     * @param handler
     */
    private void saveDynamicInfo(String dynamicjson, String createdUserId, Handler handler) {
        try {
            if ((dynamicjson != null) && !"".equals(dynamicjson) && !"null".equals(dynamicjson)) {
                MyDynamicInfoListBean myDynamicInfoBean = JsonUtils.resultData(dynamicjson, MyDynamicInfoListBean.class);
                saveDynamic(myDynamicInfoBean, createdUserId, handler);
            } else {
                // With no dynamic in the response an empty bean is saved, which clears the stored
                // dynamic and still posts message 7 to the page.
                saveDynamic(new MyDynamicInfoListBean(), createdUserId, handler);
            }
        } catch (Exception e) {
            PublicMethod.outLog(TAG, "数据解析出错");
            e.printStackTrace();
        }
    }

    public void saveDynamic(MyDynamicInfoListBean myDynamicInfoBean, String createdUserId) {
        // Old dest-user and dynamic rows for this creator are deleted before the new ones are
        // written; a null bean therefore just clears them.
        dbHelper.deleteDestUser(null, createdUserId);
        dbHelper.deleteDynamicInfo(null, createdUserId);
        if (myDynamicInfoBean != null) {
            dbHelper.saveMyDynamicInfo(null, myDynamicInfoBean);
            DestUser destuser = myDynamicInfoBean.getDestUser();
            if (destuser != null) {
                dbHelper.saveDestUser(null, destuser, createdUserId);
            }
        }
    }

    public void saveDynamic(MyDynamicInfoListBean myDynamicInfoBean, String createdUserId, Handler handler) {
        dbHelper.deleteDestUser(null, createdUserId);
        dbHelper.deleteDynamicInfo(null, createdUserId);
        if (myDynamicInfoBean != null) {
            dbHelper.saveMyDynamicInfo(null, myDynamicInfoBean);
            DestUser destuser = myDynamicInfoBean.getDestUser();
            if (destuser != null) {
                dbHelper.saveDestUser(null, destuser, createdUserId);
            }
            // Message 7 is posted only after the rows are written, and only for a non-null bean.
            sendHandler(handler, 7, myDynamicInfoBean);
        }
    }

    public void saveMyDynamic(PersonFriendCricleDynBean bean, String createdUserId) {
        dbHelper.deleteDestUser(null, createdUserId);
        dbHelper.deleteDynamicInfo(null, createdUserId);
        if (bean != null) {
            // Uses the DbHelper overload for a friend-circle bean; no dest user is saved on this
            // path.
            dbHelper.saveMyDynamicInfo(bean);
        }
    }

    /**
     * 保存角色信息
     * @param rolejson
     */
    private void saveRoleInfo(String rolejson, String userId) {
        try {
            if ((rolejson != null) && !"".equals(rolejson)) {
                // The raw role JSON is logged in full, split into pieces by outLog.
                PublicMethod.outLog("saveRoleInfo", "saveRoleInfo-------------->>" + rolejson);
                List<GameRoseInfo> roleList = JsonUtils.getList(rolejson, GameRoseInfo.class);
                // An empty list saves nothing; the callers have already deleted the old roles, so
                // the user ends up with none stored.
                if ((roleList != null) && !(roleList.size() == 0)) {
                    dbHelper.saveMyRoleInfo(null, roleList, userId);
                }
            }
        } catch (Exception e) {
            PublicMethod.outLog(TAG, "数据解析出错");
            e.printStackTrace();
        }
    }

    /**
     * 保存角色信息
     * @param rolejson
     */
    private void saveRoleInfo(String rolejson, String userId, Handler handler) {
        try {
            if ((rolejson != null) && !"".equals(rolejson)) {
                PublicMethod.outLog("saveRoleInfo", "saveRoleInfo-------------->>" + rolejson);
                List<GameRoseInfo> roleList = JsonUtils.getList(rolejson, GameRoseInfo.class);
                if ((roleList != null) && !(roleList.size() == 0)) {
                    // Message 4 is posted before the database write.
                    sendHandler(handler, 4, roleList);
                    dbHelper.saveMyRoleInfo(null, roleList, userId);
                }
            }
        } catch (Exception e) {
            PublicMethod.outLog(TAG, "数据解析出错");
            e.printStackTrace();
        }
    }

    /**
     * For callers that already hold a parsed list; unlike the JSON forms it catches no exceptions.
     */
    public void saveRoleInfo(List<GameRoseInfo> roleList, String userId) {
        if ((roleList != null) && !(roleList.size() == 0)) {
            dbHelper.saveMyRoleInfo(null, roleList, userId);
        }
    }

    /**
     * 保存称号信息
     * @param titlejson
     */
    private void saveTitle(String userId, String titlejson) {
        // Nothing is written unless the JSON parses to a non-empty list.
        try {
            if ((titlejson != null) && !"".equals(titlejson)) {
                List<Title> titleList = JsonUtils.getList(titlejson, Title.class);
                if ((titleList != null) && !(titleList.size() == 0)) {
                    dbHelper.SaveTitleInfo(null, userId, titleList);
                }
            }
        } catch (Exception e) {
            PublicMethod.outLog(TAG, "数据解析出错");
            e.printStackTrace();
        }

    }

    /**
     * 保存称号信息
     * @param user
     * @param titlejson
     * @param handler
     * @param userService
     */
    private void saveTitle(User user, String titlejson, Handler handler, UserService userService) {
        try {
            if ((titlejson != null) && !"".equals(titlejson)) {
                List<Title> titleList = JsonUtils.getList(titlejson, Title.class);
                if ((titleList != null) && !(titleList.size() == 0)) {
                    // The first title supplies the user's shown title name and rarity; a first
                    // entry without a title object throws, which skips the update, the message and
                    // the save.
                    user.setTitleName(titleList.get(0).getTitleObj().getSimpletitle());
                    user.setRarenum(titleList.get(0).getTitleObj().getRarenum());
                    // userService is updated first, then the page gets message 3, then the titles
                    // are written.
                    userService.updateMessageListener(user);
                    sendHandler(handler, 3, titleList);
                    dbHelper.SaveTitleInfo(null, user.getUserid(), titleList);
                }
            }
        } catch (Exception e) {
            PublicMethod.outLog(TAG, "数据解析出错");
            e.printStackTrace();
        }
    }

    /**
     * 服务器列表排序
     * @param wow_realms
     * @return
     */
    public static List<GameMaps> paserWowRealms(String wow_realms) {
        // Turns a JSON object of key to area list into GameMaps entries and sorts them by the
        // first character of each key only: keys "B" and "A" come out A then B. Keys sharing a
        // first character compare equal, and Collections.sort is stable, so those keep the map's
        // iteration order.
        List<GameMaps> gameMapsList = new ArrayList<GameMaps>();
        Map<String, List<AnArea>> mapAnarea = JsonUtils.getKeyMap(wow_realms, AnArea.class);
        GameMaps gameMaps;
        for (Map.Entry<String, List<AnArea>> msps : mapAnarea.entrySet()) {
            gameMaps = new GameMaps();
            gameMaps.setKey(msps.getKey());
            gameMaps.setAnAreaList(msps.getValue());
            gameMapsList.add(gameMaps);
        }
        Collections.sort(gameMapsList, new ArticleComparator()); // key排序
        return gameMapsList;

    }

    /**
     * 群标签列表按分组解析
     * @param groupList
     * @return
     */
    public static Map<String, List<GroupTagInfo>> paserGroupTagsList(String groupList) {
        Map<String, List<GroupTagInfo>> mapInfo = new HashMap<String, List<GroupTagInfo>>();
        try {

            // The "sortList" array names the keys to read; each key's array is parsed into its own
            // list. The result is a HashMap, so iterating it does not follow the sortList order,
            // and an exception midway returns whatever keys were filled so far.
            String sortList = JsonUtils.readjsonString("sortList", groupList);
            if (StringUtils.isNotEmty(sortList)) {
                List<String> sort = JsonUtils.getList(sortList, String.class);
                for (String key : sort) {
                    mapInfo.put(key, JsonUtils.getList(groupList, GroupTagInfo.class, key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mapInfo;
    }

    /**
     * 返回称号品级背景
     *
     */
    public static int getTitleImg(int rarenum) {
        int[] img =
        {
                2130838101,
                2130837902,
                2130839309,
                2130838970,
                2130839311,
                2130839653
        };

        // Level to array index: 1→2, 2→1, 3→4, 4→5, 5→0, and 6 or any other value → 3.
        if (rarenum == 1) {
            return img[2];
        } else if (rarenum == 2) {
            return img[1];
        } else if (rarenum == 3) {
            return img[4];
        } else if (rarenum == 4) {
            return img[5];
        } else if (rarenum == 5) {
            return img[0];
        } else if (rarenum == 6) {
            return img[3];
        } else {
            return img[3];
        }

    }

    /**
     * 隐藏软键盘
     * @param mActivity
     */
    public static void getInputMethodManager(Activity mActivity) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs a focused view in the activity, since a null from getCurrentFocus throws here.
        // HIDE_NOT_ALWAYS leaves in place a keyboard the user opened explicitly.
        imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 处理返回的用户数据，是自己时提示，否则跳转详情
     * @param context
     * @param entity
     */
    public static void requestSuccess(Context context, String entity) {
        // A null or empty entity does nothing, as does a response without a parsable user.
        // HttpUser.userId must be non-null, since equals is called on it.
        if (entity != null && !"".equals(entity)) {
            User user = JsonUtils.resultData("user", entity, User.class);
            if (user != null) {
                if (HttpUser.userId.equals(user.getId())) {
                    showRequestSuccessAlertDialog(context);

                } else {
                    // jumpToDetail compares the id with HttpUser.userId again; on this path it
                    // always differs, so the friend-detail page opens.
                    jumpToDetail(context, entity, user.getId());
                }
            }
        }
    }

    /**
     * 添加自己为好友提醒
     * @param context
     */
    public static void showRequestSuccessAlertDialog(Context context) {
        try {
            // The dialog object is not kept; whatever it displays is set up by its constructor.
            new IosParentDialog(context, "", "您不能添加您自己为好友", "确定", null, "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出通用提醒警告框
     * @param context
     * @param titleText
     * @param messageText
     * @param positiveText
     * @param onPositiveClickListener
     * @param negativeText
     * @param onNegativeClickListener
     */
    public static void showAlertDialog(Context context, String titleText, String messageText, String positiveText, IosParentDialog.OnSimplePositiveClickListener onPositiveClickListener, String negativeText,
            IosParentDialog.OnSimpleNegativeClickListener onNegativeClickListener) {
        try {
            // Construction failures are printed and swallowed, so callers get no signal.
            new IosParentDialog(context, titleText, messageText, positiveText, onPositiveClickListener, negativeText, onNegativeClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showAlertDialog(Context context, String titleText, String messageText, String positiveText, IosParentDialog.OnSimplePositiveClickListener onPositiveClickListener, String negativeText,
            IosParentDialog.OnSimpleNegativeClickListener onNegativeClickListener,int windowType) {
        try {
            // Same as the form above, with a window type passed through to IosParentDialog.
            new IosParentDialog(context, titleText, messageText, positiveText, onPositiveClickListener, negativeText, onNegativeClickListener,windowType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void showActiveDialog(Context context, String url,String path, ActiveDialog.OnDetailClickListener onPositiveClickListener) {
        try {
            new ActiveDialog(context, url ,path, onPositiveClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 弹出通用提醒输入框
     * @param context
     * @param titleText
     * @param messageText
     * @param positiveText
     * @param onPositiveClickListener
     * @param negativeText
     * @param onNegativeClickListener
     * @return IosInputDialog 返回一个输入框对象
     */
    public static IosInputDialog showAlertInputDialog(Context context, String titleText, String messageText, String hintText, int maxEntNum, String positiveText,
            IosParentDialog.OnSimplePositiveClickListener onPositiveClickListener, String negativeText, IosParentDialog.OnSimpleNegativeClickListener onNegativeClickListener) {
        try {
            // Returns null when construction fails, so callers must check before using the dialog.
            return new IosInputDialog(context, titleText, messageText, hintText, maxEntNum, positiveText, onPositiveClickListener, negativeText, onNegativeClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 网络请求数据的时候弹出Token过期提示
     * @param context
     * @param message
     */
    public static void showTokenFailAlertDialog(final Context context, String message) {
        try {
            new IosParentDialog(context, "", message, "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                @Override
                public void onPositiveClickListener() {
                    // Confirming logs out locally: the in-memory login flag and user id are
                    // cleared first, then the saved token is removed and three first-login flags
                    // are set back to true in one commit.
                    HttpUser.isLogin = false;
                    HttpUser.userId = "";
                    SharedPreferences sharedPreferences = context.getSharedPreferences("pet", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.remove("token");
                    edit.putBoolean("isFriendFirstLogin", true);
                    edit.putBoolean("isAttentionFirstLogin", true);
                    edit.putBoolean("isFansFirstLogin", true);
                    edit.commit();
                    HttpUser.token = "";
                    // CLEAR_TOP brings MainActivity forward and finishes the activities above it
                    // in its task; GuideActivity is then started on top of it.
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    Intent guideIntent = new Intent(context, GuideActivity.class);
                    guideIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(guideIntent);
                    // The MainActivity held in the static field is finished and the field cleared
                    // after both start requests have been made.
                    if (MainActivity.instance != null) {
                        MainActivity.instance.finish();
                        MainActivity.instance = null;
                    }

                }
            }, "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到详情页面
     * @param context
     * @param entity
     * @param userId
     */
    public static void jumpToDetail(Context context, String entity, String userId) {
        // Opens the personal center for the signed-in user and the friend-detail page for anyone
        // else, passing the user id and a fixed fromPage marker. HttpUser.userId must be non-null.
        if (HttpUser.userId.equals(userId)) {
            Intent intent = new Intent(context, NewPersonalCenterActivity.class);
            context.startActivity(intent);

        } else {
            Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("fromPage", "H5CharacterDetailsViewController");
            context.startActivity(intent);
        }

    }

    /**
     * 获取默认图片
     * @param gender
     * @return
     */
    public static int getDefaultPictureResId(String gender) {
        // Gender "0" picks one default picture resource; any other value, null included, picks the
        // other.
        return "0".equals(gender) ? 2130838632 : 2130839624;
    }

    /**
     * 获取截屏 bitmap
     * 
     * @param view
     * @return
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {
            // Turns on the view's drawing cache and builds it; the cache is left enabled. The
            // returned bitmap belongs to that cache rather than being a copy, and it can be null,
            // for example when the view has no size yet.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 验证Email地址的合法性
     * 
     * @param emailAddress
     * @return
     */
    public static boolean isEmail(String emailAddress) {
        // Null and empty addresses return false before any matching.
        if ((emailAddress == null) || "".equals(emailAddress)) {
            return false;
        }
        String pattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(emailAddress);

        return m.matches();
    }

    /**
     * 获取屏幕高度
     * 
     * @param cx
     * @return
     */
    public static int getDisplayHeight(Context cx) {
        int screenHeight = 0;
        DisplayMetrics metric = new DisplayMetrics();
        // Read through the application context, so the value follows the application's display
        // metrics rather than any one window.
        screenHeight = cx.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    /**
     * 获取屏幕宽度
     * 
     * @param cx
     * @return
     */
    public static int getDisplayWidth(Context cx) {
        int screenWidth = 0;
        DisplayMetrics metric = new DisplayMetrics();
        screenWidth = cx.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    /**
     * 根据当前手机的分辨率来判断手机的类型
     * 
     * @param cx
     * @return
     */
    public static int getTypeByScreenWidth(Context cx) {
        int type = 2;
        // Width buckets: below 480 px is 1, 480–539 is 2, 540–719 is 3, 720–1079 is 4, and 1080 or
        // more is 5, so a 720 px screen is type 4. The width is read again for each comparison.
        if (getDisplayWidth(cx) < 480) {
            type = 1;
        } else if (getDisplayWidth(cx) >= 480 && getDisplayWidth(cx) < 540) {
            type = 2;
        } else if (getDisplayWidth(cx) >= 540 && getDisplayWidth(cx) < 720) {
            type = 3;
        } else if (getDisplayWidth(cx) >= 720 && getDisplayWidth(cx) < 1080) {
            type = 4;
        } else if (getDisplayWidth(cx) >= 1080) {
            type = 5;
        }
        return type;
    }

    /**
     * 根据手机的分辨率类型获取文字大小
     * 
     * @param cx
     * @return
     */
    public static int getTextSizeByPhoneType(Context cx) {
        // Types 1 to 5 map to 13, 16, 19, 22 and 40, so a 1080 px wide screen gets 40.
        int phoneType = getTypeByScreenWidth(cx);
        int textSize = 19;
        if (phoneType == 1) {
            textSize = 13;
        } else if (phoneType == 2) {
            textSize = 16;
        } else if (phoneType == 3) {
            textSize = 19;
        } else if (phoneType == 4) {
            textSize = 22;
        } else if (phoneType == 5) {
            textSize = 40;
        }
        return textSize;
    }

    /**
     * Types 1 to 5 map to 20, 24, 30, 40 and 50.
     */
    public static int getFaceSizeByPhoneType(Context cx) {
        int phoneType = getTypeByScreenWidth(cx);
        int textSize = 30;
        if (phoneType == 1) {
            textSize = 20;
        } else if (phoneType == 2) {
            textSize = 24;
        } else if (phoneType == 3) {
            textSize = 30;
        } else if (phoneType == 4) {
            textSize = 40;
        } else if (phoneType == 5) {
            textSize = 50;
        }
        return textSize;
    }

    /**
     * Types 1 to 5 map to 50, 80, 88, 110 and 160, so a 600 px wide screen, type 3, gets 88.
     */
    public static int getMainBottomLayoutHightByPhoneType(Context cx) {
        int phoneType = getTypeByScreenWidth(cx);
        int textSize = 75;
        if (phoneType == 1) {
            textSize = 50;
        } else if (phoneType == 2) {
            textSize = 80;
        } else if (phoneType == 3) {
            textSize = 88;
        } else if (phoneType == 4) {
            textSize = 110;
        } else if (phoneType == 5) {
            textSize = 160;
        }
        return textSize;
    }

    /**
     * 从xmpp字符串中解析出ip和port
     * 
     * @param xmppAdress 例如：xmpp.example:5222
     * @return
     */
    public static String[] getXmppInfo(String xmppAdress) {
        String[] str = new String[2];
        // "host:5222" splits into host and port; without a colon the whole input becomes the host
        // and the port defaults to "5222", so null gives {null, "5222"}.
        if ((xmppAdress != null) && xmppAdress.contains(":")) {
            str = xmppAdress.split(":");
            // A split into more than two parts keeps the longer array and sets its second element
            // to "5222".
            if ((str != null) && (str.length == 2)) {
                str[1] = str[1];
            } else {
                str[1] = "5222";
            }
        } else {
            str[0] = xmppAdress;
            str[1] = "5222";
        }
        return str;
    }

    /**
     * 计算字符串长度，中文字符按2计算
     * 
     * @param value
     * @return
     */
    public static int getLength(String value) {
        int valueLength = 0;
        String chinese = "[\u0391-\uffe5]";
        for (int i = 0; i < value.length(); i++) {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese)) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * 时间控件选取的时间是否不晚于今天
     * @param y
     * @param m
     * @param d
     * @return
     */
    public boolean setSelectDate(int y, int m, int d) {
        // Returns true when y/m/d is today or earlier; m must use Calendar's 0-based month because
        // it is compared with Calendar.MONTH. Each empty branch stands for a later year, month or
        // day and leaves the result false.
        boolean flag = false;
        Calendar c = Calendar.getInstance();
        if (y > c.get(Calendar.YEAR)) {
        } else {
            if (y == c.get(Calendar.YEAR)) {
                if (m > c.get(Calendar.MONTH)) {
                } else {
                    if (m == c.get(Calendar.MONTH)) {

                        if (d > c.get(Calendar.DATE)) {
                        } else {
                            if (d == c.get(Calendar.DATE)) {
                                flag = true;
                            } else {
                                flag = true;
                            }
                        }

                    } else {
                        flag = true;
                    }
                }
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 检查Token是否失效
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) public static void getTokenMessage(Context context) {
        TokenFail loadUserInfo = new TokenFail(context);
        // Runs on the shared thread pool rather than the default serial executor, so the check
        // does not wait behind other AsyncTasks; executeOnExecutor needs API 11, hence the
        // TargetApi.
        loadUserInfo.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ""); //并行执行
    }

    /**
     * 清除通知栏内容
     * @param context
     */
    public static void clearNotification(Context context) {
        NotificationManager barmanager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted.
        barmanager.cancelAll();
    }

    /**
     * 页面上获取缓存
     * @param context
     */
    public static synchronized <T> T getRecChannelAndHotInfosBySD(Context context, String cachepath) {
        // static synchronized takes the PublicMethod class lock, the same lock the background save
        // threads hold, so a read never overlaps a write in progress. Returns null on any failure,
        // including a file with no serialized data, where the ObjectInputStream constructor
        // throws. The cast to T is unchecked: a type mismatch surfaces as ClassCastException in
        // the caller, not here.
        ObjectInputStream ipt = null;
        FileInputStream fis = null;
        Object cacheData = null;

        try {
            File cacheDir = context.getCacheDir();
            String path = cacheDir.getAbsolutePath() + File.separator + cachepath;
            File file = FileUtils.createNewFile(path);
            if (file == null) {
                return null;
            }
            fis = new FileInputStream(new File(path));
            ipt = new ObjectInputStream(fis);
            cacheData = ipt.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            PublicMethod.outLog(TAG, "获取缓存本地数据失败");
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ipt != null) {
                    ipt.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return (T) cacheData;
    }

    /**
     * 缓存数据到本地
     * @param context
     * @param cacheData
     * @param cachepath
     */
    public static <T> void saveRecChannelAndHotInfosToSD(final Context context, final T cacheData, final String cachepath) {
        // Each call writes on a new thread that first takes the class lock, so writes never
        // interleave with each other or with the synchronized readers. When two saves to one path
        // overlap, whichever thread gets the lock last wins, which need not be the last call made.
        // cacheData must be Serializable, or the write fails and is only logged.
        new Thread() {
            @Override
            public void run() {
                synchronized (PublicMethod.class) {
                    ObjectOutputStream opt = null;
                    FileOutputStream fos = null;
                    try {
                        File cacheDir = context.getCacheDir();
                        String path = cacheDir.getAbsolutePath() + File.separator + cachepath;
                        File file = FileUtils.createNewFile(path);
                        if (file == null) {
                            return;
                        }
                        // FileOutputStream truncates, so the previous cache is gone as soon as the
                        // file is opened.
                        fos = new FileOutputStream(path);
                        opt = new ObjectOutputStream(fos);
                        opt.writeObject(cacheData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PublicMethod.outLog(TAG, "缓存本地数据失败");
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                            if (opt != null) {
                                opt.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 缓存动态数据信息到本地
     * @param context
     */
    public static <T> void saveDynamicToSD(final Context context, final List<T> cacheData, final String cachepath) {
        // Same locking and write path as saveRecChannelAndHotInfosToSD for a list, whose elements
        // must be Serializable too.
        new Thread() {
            @Override
            public void run() {
                synchronized (PublicMethod.class) {
                    ObjectOutputStream opt = null;
                    FileOutputStream fos = null;
                    try {
                        File cacheDir = context.getCacheDir();
                        String path = cacheDir.getAbsolutePath() + File.separator + cachepath;
                        File file = FileUtils.createNewFile(path);
                        if (file == null) {
                            return;
                        }
                        fos = new FileOutputStream(path);
                        opt = new ObjectOutputStream(fos);
                        opt.writeObject(cacheData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PublicMethod.outLog(TAG, "缓存本地数据失败");
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                            if (opt != null) {
                                opt.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 缓存我的附近信息
     * @param context
     * @param cacheData
     * @param cachepath
     */
    public static void saveNearByPlayerToSD(final Context context, final List<User> cacheData, final String cachepath) {
        // Same write path again for a list of users; getNearByPlayerBySD reads it back.
        new Thread() {
            @Override
            public void run() {
                synchronized (PublicMethod.class) {
                    ObjectOutputStream opt = null;
                    FileOutputStream fos = null;
                    try {
                        File cacheDir = context.getCacheDir();
                        String path = cacheDir.getAbsolutePath() + File.separator + cachepath;
                        File file = FileUtils.createNewFile(path);
                        if (file == null) {
                            return;
                        }
                        fos = new FileOutputStream(new File(path));
                        opt = new ObjectOutputStream(fos);
                        opt.writeObject(cacheData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PublicMethod.outLog(TAG, "缓存本地数据失败");
                    } finally {
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                            if (opt != null) {
                                opt.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();

    }

    /**
     * 删除缓存数据
     * @param context
     * @param cachepath
     * @return
     */
    public static boolean deleteDynamicBySD(Context context, String cachepath) {
        File cacheDir = context.getCacheDir();
        File file = new File(cacheDir.getAbsoluteFile() + File.separator + cachepath);
        // True only when a regular file existed and was deleted; this does not take the class lock
        // that the readers and writers hold.
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 获取附近用户列表数据
     * @param context
     * @param cachepath
     * @return
     */
    public static synchronized ArrayList<User> getNearByPlayerBySD(Context context, String cachepath) {
        ObjectInputStream ipt = null;
        FileInputStream fis = null;
        try {
            File cacheDir = context.getCacheDir();
            String path = cacheDir.getAbsolutePath() + File.separator + cachepath;
            File file = FileUtils.createNewFile(path);
            if (file == null) {
                return null;
            }
            fis = new FileInputStream(new File(path));
            ipt = new ObjectInputStream(fis);
            // The unchecked cast succeeds for any ArrayList; a list of another element type fails
            // only when an element is used.
            return (ArrayList<User>) ipt.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            PublicMethod.outLog(TAG, "获取缓存本地数据失败");
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ipt != null) {
                    ipt.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取数据
     * @param <T>
     * @param context
     */
    public static synchronized <T> ArrayList<T> getDynamicBySD(Context context, String cachepath) {
        // Same read path with the element type left to the caller; null on any failure.
        ObjectInputStream ipt = null;
        FileInputStream fis = null;
        ArrayList<T> cacheData = null;
        try {
            File cacheDir = context.getCacheDir();
            String path = cacheDir.getAbsolutePath() + File.separator + cachepath;
            File file = FileUtils.createNewFile(path);
            if (file == null) {
                return null;
            }
            fis = new FileInputStream(new File(path));
            ipt = new ObjectInputStream(fis);
            cacheData = (ArrayList<T>) ipt.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            PublicMethod.outLog(TAG, "获取缓存本地数据失败");
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ipt != null) {
                    ipt.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cacheData;
    }

    /**
     * 获取进度条
     * @param context
     * @param msg
     * @return
     */
    @SuppressWarnings("deprecation")
    public static ProgressDialog getProgressBar(Context context, String msg) {
        // Builds a horizontal progress dialog only when the calling activity tops one of the five
        // most recent tasks, and returns null otherwise. The dialog is cancelled and dismissed
        // before it is returned, so it is not on screen; the caller decides when to show it.
        boolean isReliangBuyCheck = isRunningByUploadImg(context);
        ProgressDialog progressDialog = null;
        if (isReliangBuyCheck) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.cancel();
            progressDialog.dismiss();
        }
        return progressDialog;
    }

    /**
     * 判断当前页面是否处于运行中的任务栈顶
     */
    public static boolean isRunningByUploadImg(Context mContext) {
        if (mContext == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Unlike isRunning, this checks the top activity of up to five tasks and keeps scanning
        // after a match.
        List<ActivityManager.RunningTaskInfo> clist = manager.getRunningTasks(5);
        boolean isRunning = false;
        for (ActivityManager.RunningTaskInfo runningTaskInfo : clist) {
            ComponentName cn = runningTaskInfo.topActivity;
            if (cn.getClassName().equals(mContext.getClass().getName())) {
                isRunning = true;
            }
        }
        return isRunning;

    }

    /**
     * Epoch-millisecond time of the last click that either isFastDoubleClick overload accepted;
     * both overloads share it.
     */
    private static long lastClickTime;

    /**
     * 防止快速点击
     * @return
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A click within 800 ms of the last accepted one is reported as fast and does not reset
        // the timer: accepted at 1000, a call at 1500 is fast, and a call at 1900 (900 ms later)
        // is accepted and becomes the new base. A zero or negative gap, such as after a clock
        // change, counts as not fast.
        if ((0 < timeD) && (timeD < 800)) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 防止快速点击
     * @param clickTime 毫秒
     * @return
     */
    public static boolean isFastDoubleClick(int clickTime) {
        // Same rule with a window in milliseconds from the caller, sharing the same last-click
        // time.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < clickTime) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 将dp转换为px
     * @param context
     */
    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: at density
        // 1.5, 11 dp is 16.5 and becomes 17.
        return (int) (dipValue * density + 0.5F);
    }

    /**
     * 将px转换为dp
     * @param context
     */
    public static int px2dip(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way: 100 px at density 3.0 is 33.3 and becomes 33.
        return (int) (pxValue / density + 0.5F);
    }

    /**
     * 将px转换为sp
     * @param context
     */
    public static int px2sp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so sp values follow it while dp
        // values do not.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * 将sp转换为px
     * @param context
     */
    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // At scaledDensity 2.0, 14 sp becomes 28 px.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 是否是数字，空字符串返回false
     */
    public static boolean isNumeric(String str) {
        if (StringUtils.isNotEmty(str)) {
            int i = str.length();
            // Walks from the last character back and fails on the first non-digit, so "-1" and
            // "1.5" are false. Character.isDigit also accepts non-ASCII digits such as fullwidth
            // ones, which isDigit rejects.
            while (--i >= 0) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 判断标识是否是朋友圈详情页面的一个标识
     * @param fromName
     * @return
     */
    public static boolean isFriendCircle(String fromName) {
        // Compares a page marker passed between screens with Constants; null gives false.
        return (Constants.FRIENDCIRCLE.equals(fromName));
    }

    /**
     * 判断朋友圈关联页面是点赞列表页面的标识
     * @param fromName
     * @return
     */
    public static boolean isFriendIsZan(String fromName) {
        return (Constants.FRIENDISZAN.equals(fromName));
    }

    /**
     * 判断是否是从附近的人页面跳转过来
     * @param fromName
     * @return
     */
    public static boolean isNearBy(String fromName) {
        return (Constants.NEARBY.equals(fromName));
    }

    /**
     * 获取状态栏高度
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Looks up the framework's internal dimension class by name, reads its
            // status_bar_height field as a resource id through its string form, and resolves that
            // id with this context's resources. Any failure on the way leaves the result 0.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            try {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return statusBarHeight;
    }

    /**
     * 分享下载地址( 短信)
     * @param context
     * @param content
     */
    public static void shareAppByShortMsg(Context context, String content) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // No chooser and no new-task flag, so the context should be an activity; when no app
        // handles text sharing, startActivity throws.
        context.startActivity(intent);
    }

    /**
     * 获取UploadToken
     * @param context
     * @return
     */
    public static String getUpToken(Context context) {
        String uploadToken = "";
        try {
            // A cached token is reused while its stored expiry is non-zero and still in the future
            // and the token text is non-empty; otherwise a new one is fetched.
            long expiretime = getLongFromSharedPreferences(context, "expiretime");
            long nowTime = System.currentTimeMillis();
            if (expiretime != 0 && expiretime > nowTime) {
                uploadToken = getStringFromSharedPreferences(context, "uploadtoken");
                if (StringUtils.isNotEmty(uploadToken)) {
                    return uploadToken;
                }
            }
            // Synchronous network call on the calling thread, so this method must run off the main
            // thread.
            String result = HttpService.getUpToken();
            if (StringUtils.isNotEmty(result)) {
                String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                // The error code read under Constants.SUCCESS must be "0"; anything else falls
                // through to "".
                if ("0".equals(errorcode)) {
                    String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                    uploadToken = JsonUtils.readjsonString("uploadToken", entity);
                    String expireSeconds = JsonUtils.readjsonString("expireSeconds", entity);
                    PublicMethod.outLog(TAG, "expireSeconds --" + expireSeconds);
                    if (StringUtils.isNotEmty(uploadToken) && StringUtils.isNotEmty(expireSeconds)) {
                        long second = Long.parseLong(expireSeconds);
                        saveStringToSharedPreferences(context, "uploadtoken", uploadToken);
                        // Expiry is stored as now plus the lifetime: "3600" seconds gives now +
                        // 3,600,000 ms. A non-numeric expireSeconds throws into the catch and ""
                        // is returned.
                        saveLongToSharedPreferences(context, "expiretime", second * 1000 + nowTime);
                        return uploadToken;
                    }
                }
            }
            uploadToken = "";
        } catch (Exception e) {
            e.printStackTrace();
            uploadToken = "";
        }
        return uploadToken;
    }

    /**
     * 通过gameid给ImageView设置游戏icon
     * @param context
     * @param imcgIcon
     * @param gameId
     */
    public static void setGameIconByGameId(final Context context, ImageView imcgIcon, String gameId) {
        if (StringUtils.isNotEmty(gameId)) {
            // The image URL is stored per game under "game_img" plus the id, so game "7" reads key
            // "game_img7". With no stored URL a default resource is shown; an empty gameId leaves
            // the view untouched.
            String gameImg = getStringFromSharedPreferences(context, "game_img".concat(gameId));
            if (StringUtils.isNotEmty(gameImg)) {
                BitmapXUtil.display(context, imcgIcon, ImageService.getImageUriNoWH(gameImg), 2130839056);
            } else {
                BitmapXUtil.display(context, imcgIcon, 2130839056);
            }
        }
    }

    /**
     * 通过gameid设置游戏主题色
     * @param context
     * @param rlTabGames
     * @param tabImg
     * @param gameId
     */
    public static void setGameColorByGameId(final Context context, View rlTabGames,ImageView tabImg, String gameId) {
        if (StringUtils.isNotEmty(gameId)) {
            // A stored colour must be a string Color.parseColor accepts, such as "#RRGGBB";
            // anything else throws out of this method. Either view may be null and is then
            // skipped.
            String gameColor = getStringFromSharedPreferences(context, "game_color".concat(gameId));
            if (null!=rlTabGames) {
                if (StringUtils.isNotEmty(gameColor)) {
                    rlTabGames.setBackgroundColor(Color.parseColor(gameColor));
                } else {
                    rlTabGames.setBackgroundColor(Color.parseColor("#1D2028"));
                }
            }
            if (null != tabImg) {
                if (StringUtils.isNotEmty(gameColor)) {
                    tabImg.setImageDrawable(new ColorDrawable(Color.parseColor(gameColor)));
                } else {
                    tabImg.setImageDrawable(new ColorDrawable(Color.parseColor("#00b9f8")));
                }
            }
        }
    }

    /**
     * 检查游戏图标是否存在,若不存在时，请求接口获取图标，并更新页面,保持游戏列表刷新
     * @param context
     * @param gameIds
     * @param getGameListListener
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void checkGameIconExist(final Context context, String gameIds, final GetGameListListener getGameListListener) {

        // Checks each comma-separated id and, at the first one without a stored image URL, starts
        // one game-list fetch and stops looking, since that fetch stores an image URL for every
        // game in the list.
        if (StringUtils.isNotEmty(gameIds)) {
            String[] split = gameIds.split(",");
            for (String string : split) {
                if (StringUtils.isNotEmty(string)) {
                    String gameImg = getStringFromSharedPreferences(context, "game_img".concat(string));
                    if (!StringUtils.isNotEmty(gameImg)) {
                        @SuppressLint("NewApi")
                        AsyncTask<String, Void, String> object = new AsyncTask<String, Void, String>() {

                            @Override
                            protected String doInBackground(String... params) {
                                try {
                                    // Result codes passed to onPostExecute: "0" saved, "2" the
                                    // token-expired code 100001 that getEntity also checks, "1"
                                    // any other failure.
                                    String result = HttpService.getGameList();

                                    if (!StringUtils.isNotEmty(result)) {
                                        return "1";
                                    } else {
                                        String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                                        if ("100001".equals(errorcode)) {
                                            return "2";
                                        } else if ("0".equals(errorcode)) {
                                            String gameList = JsonUtils.readjsonString("gamelist", entity);
                                            saveGameListData(context, gameList, false);
                                            return "0";
                                        } else {
                                            return "1";
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return "1";
                            }

                            @Override
                            protected void onPostExecute(String result) {
                                // closeDialog runs even though this task opened no dialog, so any
                                // shared loading dialog still up is closed as well.
                                closeDialog();
                                if ("0".equals(result)) {
                                    if (null != getGameListListener) {
                                        getGameListListener.setGameIcon();
                                        getGameListListener.setTitleColorByGame();
                                    }
                                } else if ("2".equals(result)) {
                                    // Code "2" starts the token check, which can lead to the
                                    // logout dialog.
                                    getTokenMessage(context);
                                }
                            }

                        };
                        object.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 通过游戏id获取游戏是否支持组队
     * @param gameId
     * @return
     */
    public static String getGameIsSupportTeamByGameId(String gameId) {
        // Linear search of HttpUser.gameList; returns null when the id is empty, the list is empty
        // or unset, or no game matches.
        if (StringUtils.isNotEmty(gameId) && null != HttpUser.gameList && HttpUser.gameList.size() > 0) {
            for (GameInfo gameInfo : HttpUser.gameList) {
                if (gameId.equals(gameInfo.getId())) {
                    return gameInfo.getIsTeamSupport();
                }
            }
        }
        return null;
    }

    /**
     * 获取游戏列表
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) public static void getGameListData(final Context context, String gamelistpath, final GetGameListListener getGameListListener) {
        // The game list is read from local storage first; when present it fills HttpUser.gameList
        // and calls the listener at once on the calling thread, with no network request.
        String gamelist = PullParseXml.getStringFromSd(context, gamelistpath);
        if (StringUtils.isNotEmty(gamelist)) {
            HttpUser.gameList = JsonUtils.getList(gamelist, GameInfo.class);
            if (null != getGameListListener) {
                getGameListListener.setGameList(gamelist);
            }
        } else {

            // Otherwise fetches the list in the background with the loading dialog up, and saves
            // it through saveGameListData before the listener is called.
            @SuppressLint("NewApi")
            AsyncTask<String, Void, String> object = new AsyncTask<String, Void, String>() {

                @Override
                protected void onPreExecute() {
                    PublicMethod.showDialog(context, "请稍候...");
                    super.onPreExecute();
                }

                // Set in doInBackground and read in onPostExecute; AsyncTask makes the background
                // work visible to its UI-thread callback.
                String gameList;

                @Override
                protected String doInBackground(String... params) {
                    try {
                        String result = HttpService.getGameList();
                        if (!StringUtils.isNotEmty(result)) {
                            return "网络异常，请检查网络";
                        } else {
                            String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                            String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                            if ("0".equals(errorcode)) {
                                gameList = JsonUtils.readjsonString("gamelist", entity);
                                saveGameListData(context, gameList, false);
                                return "0";
                            }
                            // A non-zero error code returns the entity text, which onPostExecute
                            // shows as a toast; an empty response returns a fixed network-error
                            // text.
                            return entity;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return "请求出错";
                }

                @Override
                protected void onPostExecute(String result) {
                    closeDialog();
                    // Everything except "0" is shown to the user as a toast; the listener runs
                    // only on success.
                    if (!"0".equals(result)) {
                        PublicMethod.showMessage(context, result);
                    } else {
                        if (null != getGameListListener) {
                            getGameListListener.setGameList(gameList);
                        }
                    }
                }

            };
            object.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * 将获取到的游戏数据保存，并作缓存
     * @param context
     * @param gameList
     * @param isCommon
     */
    public static void saveGameListData(Context context, String gameList, boolean isCommon) {
        // Saves the raw list to the "gamelist" file, replaces HttpUser.gameList, and for each game
        // stores its image URL in the "pet" file and its colour through MysharedPreferences. A
        // game whose non-empty info timestamp differs from the stored realms timestamp is flagged
        // for a realms update.
        MysharedPreferences sp = new MysharedPreferences(context);
        PullParseXml.SaveFile(context, gameList, "gamelist", false);
        List<GameInfo> gameBeans = JsonUtils.getList(gameList, GameInfo.class);
        HttpUser.gameList = gameBeans;
        for (GameInfo gameListBean : gameBeans) {
            String newMills = gameListBean.getGameInfoMills();
            String oldMills = sp.getRealmsMillis(gameListBean.getId());
            saveStringToSharedPreferences(context, "game_img".concat(gameListBean.getId()), gameListBean.getImg());
            sp.putStringValue("game_color".concat(gameListBean.getId()), gameListBean.getGameColor());
            // When the timestamp is new or changed, each param of type "list" in the four groups
            // gets a true flag keyed by prefix, param name and game id: prefix "common", param P
            // and game "7" give the key "commonP7". Flags are only ever set to true here.
            if (StringUtils.isNotEmty(newMills) && !newMills.equals(oldMills)) {
                sp.saveRealmsIsUpdate(gameListBean.getId(), true);
                GameParamsBean gameParamsBean = gameListBean.getGameParams();
                if (null != gameParamsBean) {
                    List<GameParamsBean.GameRequestParams> commonParams = gameParamsBean.getCommonParams();
                    if (null != commonParams) {
                        for (GameParamsBean.GameRequestParams gameRequestParams : commonParams) {
                            if ("list".equals(gameRequestParams.getType())) {
                                saveBooleanToSharedPreferences(context, "common".concat(gameRequestParams.getParam()).concat(gameListBean.getId()),
                                        true);
                            }
                        }

                    }
                    List<GameParamsBean.GameRequestParams> bindCharacterParams = gameParamsBean.getBindCharacterParams();
                    if (null != bindCharacterParams) {
                        for (GameParamsBean.GameRequestParams gameRequestParams : bindCharacterParams) {
                            if ("list".equals(gameRequestParams.getType())) {
                                saveBooleanToSharedPreferences(context, "bind".concat(gameRequestParams.getParam()).concat(gameListBean.getId()),
                                        true);
                            }
                        }

                    }
                    List<GameParamsBean.GameRequestParams> searchCharacterParams = gameParamsBean.getSearchCharacterParams();
                    if (null != searchCharacterParams) {
                        for (GameParamsBean.GameRequestParams gameRequestParams : searchCharacterParams) {
                            if ("list".equals(gameRequestParams.getType())) {
                                saveBooleanToSharedPreferences(context, "searchCharacter".concat(gameRequestParams.getParam()).concat(
                                        gameListBean.getId()), true);
                            }
                        }
                    }
                    List<GameParamsBean.GameRequestParams> searchOrganizationParams = gameParamsBean.getSearchOrganizationParams();
                    if (null != searchOrganizationParams) {
                        for (GameParamsBean.GameRequestParams gameRequestParams : searchOrganizationParams) {
                            if ("list".equals(gameRequestParams.getType())) {
                                saveBooleanToSharedPreferences(context, "searchOrganization".concat(gameRequestParams.getParam()).concat(
                                        gameListBean.getId()), true);
                            }
                        }
                    }
                }
            } else {
                // An empty or unchanged timestamp sets the realms update flag for that game to
                // false.
                sp.saveRealmsIsUpdate(gameListBean.getId(), false);
            }
        }
    }

    /**
     * One pool shared by every call, with room for four simultaneous streams on the music stream.
     */
    private static SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
    
    /**
     * 点击后的确认音
     * @param context
     */
    @SuppressLint("UseSparseArrays")
    public static void playConfirmationSound(Context context) {
        if(soundPool==null){
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        }
        //根据媒体的音量计算播放音量
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Playback volume is the music stream's current level divided by its maximum, both as
        // floats, so level 5 of 15 plays at about 0.33.
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //当前音量除以最大音量即为播放音量系数
        final float vc = streamVolumeCurrent / streamVolumeMax;
        // The listener is replaced on every call and plays each sample once when its load
        // finishes, at priority 0, with no loop and at normal rate. Each call loads the sound
        // again and plays the sample it gets.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, vc, vc, 0, 0, 1);
            }
        });
        // Loads the sound from a raw resource id; playback starts only through the listener, after
        // the load ends.
        soundPool.load(context, 2131034114, 1);
    }

    /**
     * 获取图片文件夹内所有文件列表以及遍历的路径
     * @param context
     */
    public static ArrayList<String> listAlldir(Context context) {
        // The intent only carries the external images content URI; nothing is started with it.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri originalUri = intent.getData();
        ArrayList<String> list = new ArrayList<String>();
        String[] proj = {
                MediaStore.Images.Media.DATA
        };

        String path = ""; //图片所在的路径
        // Only the file path column is requested, newest images first by date_added.
        Cursor cursor = context.getContentResolver()
                .query(originalUri, proj, null, null, "date_added desc ");

        while (cursor.moveToNext()) {
            path = cursor.getString(0); //把图片的路径加到数据中去  
            String dirName = getfileinfo(path);
            // Images whose parent directory is tempChat, tempUpload or tempImage are left out.
            if(!"tempChat".equals(dirName)&&!"tempUpload".equals(dirName)&&!"tempImage".equals(dirName)){
            list.add(new File(path).getAbsolutePath());
            }
        }
        cursor.close();
        return list;
    }

    /*** 取得文件上级目录名 ***/
    public static String getfileinfo(String filename) {
        // Splits on '/' and returns the second-to-last part, so "/a/b/c.jpg" gives "b". A name
        // with no slash returns null; a null name throws.
        String[] filenames = filename.split("/");
        if(filenames!=null&&filenames.length>1){
        return filenames[filenames.length - 2];
        }
        return null;
    }

    /**
     * 根据月、日获取星座
     * @param m 月
     * @param d 日
     * @return
     */
    public static String getConstellation(int m, int d) {
        String[] constellationArr = {"魔羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
                "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
        // For each month, the last day on which the previous sign still applies; index 0 is
        // January.
        int[] constellationEdgeDay = {19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21};
        int month = m;
        int day = d;
        // m must be 1 to 12. A day at or below the month's edge steps back one: March 21 is past
        // the March edge of 20, giving index 3; January 10 steps back to index 0; December 25
        // stays at index 12, which repeats the index-0 name in the 13-entry array.
        if (day <= constellationEdgeDay[month - 1]) {
            month = month - 1;
        }
        if (month >= 0) {
            return constellationArr[month];
        }
        return constellationArr[11];
    }

    /**
     * 弹出去应用商店评价的提示框
     * @param context
     */
    public static void fiveStarPraise(final Context context) {
        showAlertDialog(context, "", "程序猿们呕心沥血做出新版陌游,伙伴们给个评价?", "鼓励一下",
                new IosParentDialog.OnSimplePositiveClickListener() {
                    @Override
                    public void onPositiveClickListener() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Opens the market: details page for this package; with no app to
                            // handle it, startActivity throws and a toast is shown instead.
                            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            PublicMethod.showMessage(context, "亲,您还没有应用商店哦~~");
                        }
                    }
                }, "残忍拒绝", null);
    }

    /**
     * 解析个人信息，先通过handler通知页面，再保存到本地数据库
     * @param entity
     * @param handler
     * @param userService
     */
    public void newSaveMyInfoToDB2(String entity, Handler handler, UserService userService) {
        // Parses everything first, posts it to the page as one NewFriendInfoDetailActivityBean in
        // message 6, and only then writes to the database and updates userService. The writable
        // database is opened before the try, so a failure there is not caught.
        SQLiteDatabase db = dbHelper.getHelper().getWritableDatabase();
        try {
            String userjson = JsonUtils.readjsonString("entity", entity);
            if (userjson != null && !"".equals(userjson)) {
                String rolejson = JsonUtils.readjsonString("characters", userjson);
                String titlejson = JsonUtils.readjsonString("title", userjson);
                String shiptype = JsonUtils.readjsonString("shiptype", userjson);
                String dynamicjson = JsonUtils.readjsonString("latestDynamicMsg", userjson);
                String zannum = JsonUtils.readjsonString("zannum", userjson);
                String friendandfansnum = JsonUtils.readjsonString("fansnum", userjson);
                String groupList = JsonUtils.readjsonString("groupList", userjson);
                User user = JsonUtils.resultData("user", userjson, User.class);
                NewFriendInfoDetailActivityBean detailBean = new NewFriendInfoDetailActivityBean();
                List<GameRoseInfo> roleList = null;
                List<Title> titleList = null;
                if (StringUtils.isNotEmty(rolejson)) {
                    roleList = JsonUtils.getList(rolejson, GameRoseInfo.class);
                    detailBean.setRoseList((ArrayList) roleList);
                }
                if (StringUtils.isNotEmty(titlejson)) {
                    titleList = JsonUtils.getList(titlejson, Title.class);
                    if ((titleList != null) && !(titleList.size() == 0)) {
                        // Title fields are copied onto the user before the null check on user; a
                        // non-empty title list with a null user throws into the catch, and nothing
                        // is posted or saved.
                        user.setTitleName(titleList.get(0).getTitleObj().getSimpletitle());
                        user.setRarenum(titleList.get(0).getTitleObj().getRarenum());
                        detailBean.setTitleList((ArrayList) titleList);
                    }
                }
                if (null != user) {
                    String gameids = JsonUtils.readjsonString("gameids", userjson);
                    String groupNum = JsonUtils.readjsonString("groupNum", userjson);
                    user.setGameids(gameids);
                    user.setGroupNum(groupNum);
                    user.setShiptype(shiptype);
                    user.setShipType(shiptype);
                    user.setId(user.getUserid());
                    detailBean.setUser(user);
                    ZanAndFansBean zanAndFansBean = new ZanAndFansBean();
                    zanAndFansBean.setZannum(zannum);
                    zanAndFansBean.setFansAndFriendnum(friendandfansnum);
                    detailBean.setZanAndFansBean(zanAndFansBean);
                    List<GroupBean> groups = JsonUtils.getList(groupList, GroupBean.class);
                    detailBean.setGroups(groups);
                    MyDynamicInfoListBean myDynamicInfoBean;
                    if ((dynamicjson != null) && !"".equals(dynamicjson) && !"null".equals(dynamicjson)) {
                        myDynamicInfoBean = JsonUtils.resultData(dynamicjson, MyDynamicInfoListBean.class);
                    } else {
                        myDynamicInfoBean = new MyDynamicInfoListBean();
                    }
                    detailBean.setDynamicBean(myDynamicInfoBean);
                    sendHandler(handler, 6, detailBean);
                    // 保存我公会
                    dbHelper.deleteBetweenGroupUserByUserId(db, user.getUserid());
                    // The group save receives null for the database, while the delete before it
                    // and the user row receive the open one.
                    dbHelper.saveUserGroupList(null, groups, user.getUserid());
                    dbHelper.newSaveContactsUserInfos(db, user, null == shiptype ? "unkown" : shiptype);
                    // Writes "" as the local fans count column, where saveZanAndFansNum keeps the
                    // stored value.
                    dbHelper.saveMyZanAndFansInfo(db, user.getUserid(), zannum, "", friendandfansnum);
                    // 我的最新动态
                    dbHelper.deleteDestUser(db, user.getUserid());
                    dbHelper.deleteDynamicInfo(db, user.getUserid());
                    if (myDynamicInfoBean != null) {
                        dbHelper.saveMyDynamicInfo(db, myDynamicInfoBean);
                        DestUser destuser = myDynamicInfoBean.getDestUser();
                        if (destuser != null) {
                            dbHelper.saveDestUser(db, destuser, user.getUserid());
                        }
                    }
                }
                // 称号保存
                if ((titleList != null) && !(titleList.size() == 0)) {
                    dbHelper.SaveTitleInfo(null, user.getUserid(), titleList);
                }
                // 保存角色
                if ((roleList != null) && !(roleList.size() == 0)) {
                    // Roles are replaced only when the new list is non-empty, so an empty response
                    // keeps the stored roles, unlike the older variants that delete first.
                    dbHelper.deleteRoleInfo(db, user.getUserid());
                    dbHelper.saveMyRoleInfo(null, roleList, user.getUserid());
                }
                if (null != user) {
                    // userService is told about the user last, after all writes.
                    userService.updateMessageListener(user);
                }
            }
        } catch (Exception e) {
            PublicMethod.outLog(TAG, "数据解析出错");
            e.printStackTrace();
        }
    }

    /**
     * 设置群聊气泡背景
     * @param context
     * @param container
     * @param imgPath
     * @param isLeft
     */
    public static void setGroupChatBg(Context context, final View container, String imgPath, boolean isLeft) {
        // Chooses the left or right image by appending "_l.9.png" or "_r.9.png" to the path, so
        // "bg" becomes "bg_l.9.png" for a left bubble.
        String bgPath = isLeft ? imgPath + "_l.9.png" : imgPath + "_r.9.png";
        // A throwaway ImageView serves only as the load target; the container's background is set
        // in the completion callback, so it changes only once the image has loaded.
        BitmapXUtil.display(context, new ImageView(context), ImageService.getImageUriNoWH(bgPath),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The loaded bitmap is wrapped in a plain BitmapDrawable.
                        Drawable drawable = new BitmapDrawable(loadedImage);
                        container.setBackgroundDrawable(drawable);
                    }
                });
    }

    /**
     * 获取图片在内存缓存中的key
     * @param context
     * @param imageUri
     * @return
     */
    public static String getDefImageLoaderMemoryKey(Context context, String imageUri) {
        // Fills the cached display size in Constants on first use, while both are still 0, then
        // builds the key as uri, '_', width, 'x', height: "img" on a 1080 × 1920 screen gives
        // "img_1080x1920".
        if (Constants.DISPLAYWIDTH == 0 && Constants.DISPLAYHEIGHT == 0) {
            Constants.DISPLAYWIDTH = getDisplayWidth(context);
            Constants.DISPLAYHEIGHT = getDisplayHeight(context);
        }
        return new StringBuilder(imageUri).append("_").append(Constants.DISPLAYWIDTH).append("x")
                .append(Constants.DISPLAYHEIGHT).toString();
    }

    /**
     * 弹出选择角色菜单，没有角色时提示去绑定
     * @param context
     * @param dbHelper
     * @param parent
     * @param meunItemClickListener
     */
    public static void showSelectCharacterMenu(final Activity context, DbHelper dbHelper, View parent,
            final OnRoleMeunItemClickListener meunItemClickListener) {
        // Loads the signed-in user's roles from the database; with none, the user is offered the
        // role-binding page instead of a menu.
        List<GameRoseInfo> gameRoleList = dbHelper.getMyRoleList(HttpUser.userId);
        if (gameRoleList != null && gameRoleList.size() != 0) {
            CharacterMainTabMenu characterMenu = new CharacterMainTabMenu(context, parent, gameRoleList) {
                @Override
                public void onMenuItemClick(View view, int position, GameRoseInfo roleInfo) {
                    if (null != meunItemClickListener) {
                        // The menu is closed and the listener told only when a listener exists;
                        // the chosen role is saved either way.
                        canceView();
                        meunItemClickListener.onMenuItemClick(view, position, roleInfo);
                    }
                    PublicMethod.saveUserGameRoleInfo(context, roleInfo);
                }

                @Override
                public void onMenuDismiss() {
                    if (null != meunItemClickListener) {
                        meunItemClickListener.onMenuDismiss();
                    }
                }
            };
            characterMenu.createView();
        } else {
            showAlertDialog(context, "暂无角色", "您还没有角色哦，先去添加几个角色吧", "去绑定",
                    new IosParentDialog.OnSimplePositiveClickListener() {
                        @Override
                        public void onPositiveClickListener() {
                            Intent intent = new Intent(context, RegistetRoseActivity.class);
                            intent.putExtra(Constants.INTENT_IS_PERSON_CENTER, true);
                            context.startActivity(intent);
                            // The calling activity is finished after the binding page is started.
                            context.finish();
                        }
                    }, "取消", null);
        }
    }

    /**
     * 刷新当前使用的游戏角色
     * @param context
     * @param dbHelper
     */
    public static void refreshUserGameRoleInfo(Context context, DbHelper dbHelper) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("pet", Context.MODE_PRIVATE);
        // The chosen role id is stored under the user id followed by "gameroleid", so user "u1"
        // uses key "u1gameroleid".
        String roleId = sharedPreferences.getString(HttpUser.userId.concat("gameroleid"), "");
        GameRoseInfo roleBean = dbHelper.getRoleBean(roleId);
        // A stored role id that still matches a role in the database is used as it is.
        if (roleBean != null) {
            HttpUser.gameid = roleBean.getGameid();
            HttpUser.characterId = roleBean.getId();
            HttpUser.gameRoseInfo = roleBean;
        } else {
            ArrayList<GameRoseInfo> myRoleList = dbHelper.getMyRoleList(HttpUser.userId);
            if (myRoleList != null && myRoleList.size() != 0) {
                // 首次使用时优先选择游戏id为2的角色
                if (sharedPreferences.getBoolean("isfirstuseappversion53".concat(HttpUser.userId), true)) {
                    for (GameRoseInfo info : myRoleList) {
                        if (info != null && "2".equals(info.getGameid())) {
                            HttpUser.gameid = info.getGameid();
                            HttpUser.characterId = info.getId();
                            HttpUser.gameRoseInfo = info;
                            // The picked role is saved so the next refresh finds it through the
                            // stored id.
                            sharedPreferences.edit().putString(HttpUser.userId.concat("gameroleid"), info.getId()).commit();
                            break;
                        }
                    }
                    // The first-run flag is cleared even when no role of game "2" was found; then the
                    // first role is taken as on later runs. A role of game "2" returns before
                    // getOpenImg, so it fetches no start image.
                    sharedPreferences.edit().putBoolean("isfirstuseappversion53".concat(HttpUser.userId), false).commit();
                    if (myRoleList.contains(HttpUser.gameRoseInfo)) {
                        return;
                    }
                }
                // Fallback: the first role becomes current, but its id is not written to
                // preferences here, so the next refresh makes the same choice from the list.
                GameRoseInfo gameRoseInfo = myRoleList.get(0);
                HttpUser.gameid = gameRoseInfo.getGameid();
                HttpUser.characterId = gameRoseInfo.getId();
                HttpUser.gameRoseInfo = gameRoseInfo;
            }
        }
        // Fetches the start image for the current game; with no roles at all HttpUser keeps its
        // previous values and the image is fetched for that game.
        getOpenImg(context, HttpUser.gameid);
    }

    /**
     * 获取启动图并下载到本地
     * @param context
     * @param gameId
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void getOpenImg(final Context context, String gameId) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                // Background result: the adImg name on success, "1" for error code 100001, null
                // otherwise.
                String adImg = null;
                try {
                    String result = HttpService.getOpenImg(Constants.DISPLAYWIDTH, Constants.DISPLAYHEIGHT, HttpUser.gameid);
                    if (StringUtils.isNotEmty(result)) {
                        String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                        String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                        if ("100001".equals(errorcode)) {
                            adImg = "1";
                        } else if ("0".equals(errorcode)) {
                            adImg = JsonUtils.readjsonString("adImg", entity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return adImg;
            }

            @Override
            protected void onPostExecute(final String result) {
                // An empty result removes the saved "open_img" path.
                if (StringUtils.isNotEmty(result)) {
                    if ("1".equals(result)) {
                        PublicMethod.getTokenMessage(context);
                    } else {
                        // The download runs on a plain thread because onPostExecute runs on the
                        // main thread.
                        final String openImg = ImageService.getHeadImagesFromRuturnImg(result);
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    URL url = new URL(openImg);
                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                    // Only the connect timeout is set, and nothing is written
                                    // unless the response code is 200.
                                    conn.setConnectTimeout(5000);
                                    if (conn.getResponseCode() == 200) {
                                        InputStream is = conn.getInputStream();
                                        try {
                                            File dir = new File(PhotoUtils.OPEN_IMAGE_PATH);
                                            if (!dir.exists()) {
                                                dir.mkdirs();
                                            }
                                            String imgPath = PhotoUtils.OPEN_IMAGE_PATH + result + ".png";
                                            File imgFile = new File(imgPath);
                                            // An existing file is reused without downloading,
                                            // which is why a partial file must not survive.
                                            if (!imgFile.exists()) {
                                                FileOutputStream fos = new FileOutputStream(imgFile);
                                                boolean done = false;
                                                try {
                                                    byte[] buffer = new byte[1024];
                                                    int len;
                                                    while ((len = is.read(buffer)) != -1) {
                                                        fos.write(buffer, 0, len);
                                                    }
                                                    done = true;
                                                } finally {
                                                    fos.close();
                                                    if (!done) {
                                                        // A download that stopped midway deletes its file,
                                                        // so the existence check does not later take it for
                                                        // a complete image.
                                                        imgFile.delete();
                                                    }
                                                }
                                            }
                                            // The path is saved both after a fresh download and
                                            // when the file was already there.
                                            MysharedPreferences.getInstance().putStringValue("open_img", imgPath);
                                        } finally {
                                            is.close();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }
                } else {
                    MysharedPreferences.getInstance().remove("open_img");
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 保存当前选择的游戏角色
     * @param context
     * @param gameRoseInfo
     */
    public static void saveUserGameRoleInfo(Context context, GameRoseInfo gameRoseInfo) {
        // && binds before ||: the block runs when no character is selected yet, or when a non-null
        // role differs from the current one. Selecting the current role again changes nothing and
        // fetches no image.
        if (HttpUser.characterId == null || gameRoseInfo != null && !HttpUser.characterId.equals(gameRoseInfo.getId())) {
            HttpUser.gameid = gameRoseInfo.getGameid();
            HttpUser.characterId = gameRoseInfo.getId();
            HttpUser.gameRoseInfo = gameRoseInfo;
            SharedPreferences sharedPreferences = context.getSharedPreferences("pet", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString(HttpUser.userId.concat("gameroleid"), gameRoseInfo.getId());
            edit.commit();
            getOpenImg(context, HttpUser.gameid);
        }
    }

    /**
     * 打开指定朝向的摄像头，找不到时打开默认摄像头
     * @param facing
     * @return
     */
    @SuppressLint("NewApi")
    public static Camera openCameraFacing(int facing) {
        try {
            int cameraCount = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Returns the first camera whose facing matches; when none does, or the search throws,
            // Camera.open() opens the default camera outside the try, so its failures reach the
            // caller.
            for (int i = 0; i < cameraCount; i++) {
                Camera.getCameraInfo(i, info);
                if (facing == info.facing) {
                    return Camera.open(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Camera.open();
    }

    /**
     * Asks the server about the token and, when the reply's "errorcode" is "0" and the context's
     * activity is on top, shows the logout dialog with the reply's "entity" text.
     */
    public static class TokenFail extends AsyncTask<String, String, String> {
        Context context;

        public TokenFail(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            return HttpService.CheckTokenFail();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if ((result != null) && !result.equals("")) {
                // The keys are the literals "errorcode" and "entity" rather than the Constants
                // used elsewhere.
                String errorcode = JsonUtils.readjsonString("errorcode", result);
                final String message = JsonUtils.readjsonString("entity", result);
                if ("0".equals(errorcode)) {
                    //跳转到登录界面
                    boolean isRunningApp = PublicMethod.isRunning(context);
                    if (isRunningApp) {
                        PublicMethod.showTokenFailAlertDialog(context, message);
                    }
                }
            }
        }
    }

    /**
     * Orders GameMaps by the first character of their keys only; keys with the same first
     * character compare as 0, and a null or empty key on either side returns -1.
     */
    public static class ArticleComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {

            GameMaps c1 = (GameMaps) o1;

            GameMaps c2 = (GameMaps) o2;

            if (null != c1.getKey() && null != c2.getKey() && c1.getKey().length() > 0
                    && c2.getKey().length() > 0) {
                return c1.getKey().charAt(0) - c2.getKey().charAt(0);
            }
            return -1;
        }
    }

    /**
     * Returns 1 only when o1's first key character is greater; every other case, equal characters
     * included, returns -1, so two keys are never reported equal.
     */
    public static class GameListComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            GameListMaps c1 = (GameListMaps) o1;
            GameListMaps c2 = (GameListMaps) o2;
            if (null != c1.getKey() && null != c2.getKey() && c1.getKey().length() > 0
                    && c2.getKey().length() > 0 && c1.getKey().charAt(0) > c2.getKey().charAt(0)) {
                return 1;
            }
            return -1;
        }
    }

    /** 递归删除目录中最后修改时间早于指定时间的文件 */
    public static int clearCacheFolder(String path, long numDays) {
        // numDays is compared directly with lastModified, so it is a cut-off time in epoch
        // milliseconds, not a day count: passing now minus 7 × 86,400,000 deletes what was last
        // changed more than seven days ago. Returns how many files and directories were deleted,
        // subdirectories included.
        int deletedFiles = 0;
        File cacheDir = new File(path);
        if (cacheDir != null && cacheDir.isDirectory()) {
            try {
                // listFiles gives null for a directory it cannot read; the exception that follows
                // is caught and the count so far returned.
                for (File child : cacheDir.listFiles()) {
                    if (child.isDirectory()) {
                        // Children are cleared first so an old directory emptied here can then be
                        // deleted itself; File.delete removes only empty directories.
                        deletedFiles += clearCacheFolder(child.getPath(), numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * 标注群公告
     * @param str
     * @return
     */
    public static boolean isGroupAnn(String str) {
        // Compares against the literal "GroupAnn".
        return "GroupAnn".equals(str);
    }

    /**
     * Type "0" and type "1" show the badge with their own background and text, a left margin of
     * margin dp and 2 dp below, and place the nickname right of the view with a fixed id, 3 dp
     * away; any other type hides the badge and gives the nickname the left margin. Layout params
     * are changed in place, so the change shows at the next layout pass.
     */
    public static void setGroupChatIdentity(Context context, TextView tvIdentity, TextView tvNickName, String groupUserShipType, int margin) {
        if ("0".equals(groupUserShipType)) {
            tvIdentity.setVisibility(View.VISIBLE);
            tvIdentity.setBackgroundResource(2130839251);
            tvIdentity.setText("群主");
            RelativeLayout.LayoutParams tvIdentity_layoutParams = (RelativeLayout.LayoutParams) tvIdentity.getLayoutParams();
            tvIdentity_layoutParams.setMargins(dip2px(context, margin), 0, 0, dip2px(context, 2));
            if (null != tvNickName) {
                RelativeLayout.LayoutParams nick_layoutParams = (RelativeLayout.LayoutParams) tvNickName.getLayoutParams();
                nick_layoutParams.addRule(RelativeLayout.RIGHT_OF, 2131363193);
                nick_layoutParams.setMargins(dip2px(context, 3), 0, 0, 0);
            }
        } else if ("1".equals(groupUserShipType)) {
            tvIdentity.setVisibility(View.VISIBLE);
            tvIdentity.setBackgroundResource(2130839258);
            tvIdentity.setText("管理");
            RelativeLayout.LayoutParams tvIdentity_layoutParams = (RelativeLayout.LayoutParams) tvIdentity.getLayoutParams();
            tvIdentity_layoutParams.setMargins(dip2px(context, margin), 0, 0, dip2px(context, 2));
            if (null != tvNickName) {
                RelativeLayout.LayoutParams nick_layoutParams = (RelativeLayout.LayoutParams) tvNickName.getLayoutParams();
                nick_layoutParams.addRule(RelativeLayout.RIGHT_OF, 2131363193);
                nick_layoutParams.setMargins(dip2px(context, 3), 0, 0, 0);
            }
        } else {
            tvIdentity.setVisibility(View.GONE);
            if (null != tvNickName) {
                RelativeLayout.LayoutParams nick_layoutParams = (RelativeLayout.LayoutParams) tvNickName.getLayoutParams();
                nick_layoutParams.setMargins(dip2px(context, margin), 0, 0, 0);
            }
        }
    }
    /**
     * drawable转Bitmap
     * @param drawable
     * @return Bitmap 
     */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable hands back its own bitmap, not a copy; a nine-patch is drawn into a
            // new bitmap at its intrinsic size; any other drawable type gives null.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            // Non-opaque nine-patches get ARGB_8888 so transparency survives; opaque ones use
            // RGB_565 at half the memory.
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            // setBounds changes the passed drawable's bounds as a side effect.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }
    /**
     * 取国籍中括号内的部分，没有括号时原样返回
     * @param nationcn
     * @return
     */
    public static String nationNum(String nationcn){
        if(StringUtils.isNotEmty(nationcn)&&nationcn.indexOf("(")!=-1){
            // Returns the text after the first '(' with ')' removed: "Name(12)" gives "12" and
            // "A(1)(2)" gives "1". Text without '(', and empty or null input, come back unchanged.
            return nationcn.split("\\(")[1].replaceAll("\\)", "");
        }
        return nationcn;
    }
    @SuppressLint("NewApi")
    public static List<String> getDirs(Context context) {  
        List<String> dirs = new ArrayList<String>();  
        StorageManager mStorageManager = (StorageManager) context  
                .getSystemService(Context.STORAGE_SERVICE);  
        try {  
            Method getVolumePathsMethod = StorageManager.class  
                    .getMethod("getVolumePaths");  
            getVolumePathsMethod.setAccessible(true);  
            Object invoke = getVolumePathsMethod.invoke(mStorageManager);  
            for(int i = 0; i < ((String[])invoke).length; i++){  
                dirs.add(((String[])invoke)[i]);  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
  
        return dirs;  
    }
    
   public static int getMaxVolume(Context context){
       AudioManager  audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE );  
       return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
   }
   public static int getCurVolume(Context context){
       AudioManager  audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE );  
       return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
   }
   public static void setCurVolume(Context context,int index){
       AudioManager  audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE );  
       // Flags 0 show no volume panel and play no feedback sound; index should lie between 0 and
       // getMaxVolume.
       audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
   }
    
   public static ScreenBean getScreenPix(Context context){
        // The context must be an Activity, since it is cast to one to reach the window manager.
        Display dplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        return new ScreenBean(dplay.getWidth(), dplay.getHeight());
    }
   /**
    * 数字订阅号对应类型
    * @param type
    * @return String[0:活动/1:文字/2:图文/3:投票/4:偶遇/5:魔女/6:吐槽/7.资讯/8.合辑/9.图鉴] 
    */
   public static String getChannelType(String type){
       String str = "未知";
       if(StringUtils.isNotEmty(type)){
           // Non-empty text must be an integer or Integer.valueOf throws; numbers outside 0 to 9
           // keep the unknown label.
           int t = Integer.valueOf(type);
           switch (t) {
        case 0:
            str="活动";
            break;
        case 1:
            str="文字";
            break;
        case 2:
            str="图文";
            break;
        case 3:
            str="投票";
            break;
        case 4:
            str="偶遇";
            break;
        case 5:
            str="魔女";
            break;
        case 6:
            str="吐槽";
            break;
        case 7:
            str="资讯";
            break;
        case 8:
            str="合辑";
            break;
        case 9:
            str="图鉴";
            break;

        default:
            break;
        }
       }
       
       return str;
   }
   
   public static int getChannelTypeIcon(String type){
       // Same parsing rule; types outside 0 to 9 keep the default icon resource.
       int icon = 2130839506;//默认图片
       if(StringUtils.isNotEmty(type)){
           int t = Integer.valueOf(type);
           switch (t) {
        case 0:
            icon=2130839498;
            break;
        case 1:
            icon=2130839495;
            break;
        case 2:
            icon=2130839497;
            break;
        case 3:
            icon=2130839499;
            break;
        case 4:
            icon=2130839500;
            break;
        case 5:
            icon=2130839501;
            break;
        case 6:
            icon=2130839502;
            break;
        case 7:
            icon=2130839503;
            break;
        case 8:
            icon=2130839504;
            break;
        case 9:
            icon=2130839496;
            break;

        default:
            break;
        }
       }
      
       return icon;
   }
   /**
    * 根据列表内容生成bitmap，底部附加一张图片
    * @param lv
    * @param width
    * @param context
    * @return Bitmap 
    */
   public static Bitmap createBitmap(ListView lv,int width,Context context){
        ListAdapter adapter = lv.getAdapter();
        // At most 23 rows are rendered, starting from the first adapter item.
        int listViewItemNum = (adapter.getCount()) < 23 ? adapter.getCount() : 23;
        List<View> childs = new ArrayList<View>(listViewItemNum);
        int bwidth = width;
        int bheight = 0;
        for(int i = 0;i < listViewItemNum;i++){
            // getView gets no convert view and no parent, so each row is a fresh view, not the one
            // on screen.
            View child = adapter.getView(i, null, null);
            // Rows are measured at exactly the given width and their natural height; the bitmap
            // height is the sum of the row heights plus the footer's height.
            child.measure(View.MeasureSpec.makeMeasureSpec(bwidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childs.add(child);
            bheight += child.getMeasuredHeight();
        }
      
        Bitmap footer =  BitmapFactory.decodeResource(context.getResources(), 2130839098);
        bheight += footer.getHeight();
      
        // RGB_565 has no alpha and uses 2 bytes per pixel, so 720 × 3000 px takes 4,320,000 bytes.
        Bitmap retBitmap = Bitmap.createBitmap(bwidth, bheight, Bitmap.Config.RGB_565);
        
        Canvas canvas = new Canvas(retBitmap);
        // The background is filled first, so areas a row does not paint keep the light fill.
        canvas.drawColor(Color.parseColor("#fcfcfc"));
        int topW = 0;
        for(int i = 0; i < childs.size(); i++){
            View child = childs.get(i);
            int viewHeight = child.getMeasuredHeight();
            Bitmap bitmap = viewToBitmap(child,bwidth,viewHeight);
            // A row whose drawing cache could not be built is skipped, but its height is still
            // added, leaving a blank band.
            if(bitmap != null)canvas.drawBitmap(bitmap, 0, topW, null);
            topW += viewHeight;
        }
        // The footer is centred horizontally below the last row: width 720 and a footer 200 wide
        // put it at x = 260.
        canvas.drawBitmap(footer, bwidth/2-footer.getWidth()/2, topW, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return retBitmap;
    }
   /**
    * 将view转换成bitmap
    * @param view
    * @param wdith width不能为0
    * @param height height不能为0
    * @return
    */
   public static Bitmap viewToBitmap(View view,int wdith,int height){
        // Lays the view out at the given size and builds its drawing cache; with a zero width or
        // height no cache is built and null comes back. The bitmap belongs to the view's cache and
        // is not a copy.
        view.layout(0, 0, wdith, height);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }
   /**
    * 判断指定进程是否在运行
    * @param context 上下文对象
    * @param className 要判断的进程名
    */ 
   public static boolean isRunning(Context context,String className){
     boolean isRunning=false;
     ActivityManager am=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
     // Matches process names exactly against the running app processes the platform reports,
     // returning true at the first match.
     List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
       for(ActivityManager.RunningAppProcessInfo appProcessInfo: runningAppProcesses){
           if(appProcessInfo.processName.equals(className)){
               isRunning=true;break;
           }
       }
     return isRunning;
   }
   
   /**
    * 判断APK是否下载完毕
    * @param filename 文件的绝对路径
    * @param totalSize 文件的总大小
    * @return
    */
   public static boolean isApkDownLoad(String filename,long totalSize){
     boolean isDownLoad=false;
     FileInputStream fis=null;
     try {
        //判断是否已经下载
        File file=new File(filename);
        if(file.exists()){//安装包存在
            fis=new FileInputStream(file);
            // available() on a freshly opened file stream gives the bytes left to read, here the
            // file's length; the file counts as complete once that reaches totalSize, and any
            // failure gives false.
            long available=fis.available();
            fis.close();
            if(available>=totalSize){
                isDownLoad=true;
            }
        }
    } catch (Exception e) {
    }
     return isDownLoad;
   }
   
   /**
     * 获取文件大小
     * @param str 带单位的大小字符串(单位B/K/M)
     */
    public static Long getByteFromString(String str){
        try {
            // The last character is the unit and the rest the number, in binary multiples: "1.5M"
            // gives 1,572,864 and "20K" gives 20,480. Lower-case or other units, empty or null
            // input and non-numeric text all return 0.
            String unit=str.substring(str.length()-1, str.length());
            String data=str.substring(0, str.length()-1);
            if("M".equals(unit)){
                return (long)(Double.parseDouble(data)*1024*1024);
            }else if("K".equals(unit)){
                return (long)(Double.parseDouble(data)*1024);
            }else if("B".equals(unit)){
                return (long)Double.parseDouble(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0l;
    }
    
    /**
     * 解析返回信息错误码
     */
    public static String getEntity(Context context,String str){
        // Returns the entity field whatever the error code, so callers still need the code to tell
        // data from an error message.
        String entity = null;
        try {
            String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, str);//错误信息
            entity = JsonUtils.readjsonString(Constants.ENTITY, str);
            // Error code 100001 starts the token check and, because it is not "0", also shows the
            // entity text as a toast.
            if("100001".equals(errorcode)){//token值失效
                getTokenMessage(context);
            }
            if (!"0".equals(errorcode)) {//其他错误信息
                PublicMethod.showMessage(context,entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PublicMethod.showMessage(context,"解析数据出错");
        }
        return entity;
    }
    /**
     * 检查消息是否返回正常
     * @param str
     * @return
     */
    public static boolean checkEntity(Context context,String str) {
        // True only for error code "0"; 100001 starts the token check without a toast, and any
        // other code shows the entity text. A parse failure shows a fixed toast and returns false.
        boolean flag = false;
        try {
            String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, str);//错误信息
            String entity = JsonUtils.readjsonString(Constants.ENTITY, str);
            if("100001".equals(errorcode)){//token值失效
                getTokenMessage(context);
            } else if (!"0".equals(errorcode)) {//其他错误信息
                PublicMethod.showMessage(context,entity);
            } else {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PublicMethod.showMessage(context,"解析数据出错");
        }
        return flag;
    }
}
