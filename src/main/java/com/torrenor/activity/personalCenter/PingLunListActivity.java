/*
 * Shows the comments on one post and lets the user post, reply to, copy and delete them. onCreate
 * reads the post id and caller context from the Intent, then loads pages of comments through
 * getMyDynamicPingLunListTask, using uploadCommentId as the paging cursor. Publishing adds a local
 * CommentListBean to the adapter right away. It then sends the comment with
 * getMyDynamicDetailTask, or stores it in DbHelper when there is no network; the server id is
 * filled in later. Item clicks set the shared reply-target fields, which initDestData clears after
 * each send. The face panel and soft keyboard take turns, with addFaceImgBtn's tag recording which
 * one is showing.
 */
package com.torrenor.activity.personalCenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.face.FaceView;
import com.torrenor.adapter.MyPingLunListAdapter;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.OffLinePinglunService;
import com.torrenor.data.service.UserService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.User;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.SoftKeyboardUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is itself every listener, so initView can register this for clicks, touches, list
 * clicks, long clicks, face picks and both pull directions.
 */
public class PingLunListActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, FaceView.OnClickCallback, PullToRefreshBase.OnRefreshListener2<ListView> {
    private String messageId; // 动态id
    private String userId; // 动态userid
    private String commentNum; // 动态评论数
    /**
     * commentId, commentUserid and commentUserName together name the reply target; while they are
     * null or empty, a send is a plain comment on the post.
     */
    private String commentId;// 回复的评论id
    private String commentUserid;// 被回复人userid
    private String commentUserName;// 被回复人用户名
    private MyPingLunListAdapter mAdapter = new MyPingLunListAdapter();
    private PullToRefreshListView xlv;
    private FaceView fView;
    private EditText et_content;
    private TextView titleText;
    private Button bt_publish;
    private ImageView ButtonBack;
    private ImageButton addFaceImgBtn;
    private Handler handler;
    /**
     * Chooses the publish path: false returns a new count through setResult, true hands a separate
     * bean to offLinePinglunService.
     */
    private boolean isCricleFrom = false;
    /**
     * An empty value asks for the first page; onPullUpToRefresh sets it to the id of the last
     * loaded comment, and onPullDownToRefresh resets it.
     */
    private String uploadCommentId = "";  // 上拉加载时最后一条评论的id
    private int maxSize = 20;             // 每次加载的评论数
    /**
     * Snapshot of the input box taken in initData, before any typing; exits compare the current
     * text with it to decide whether to ask for confirmation.
     */
    private String editTextcontent;       // 编辑框内容
    /**
     * Set once a page comes back empty, so further pull-ups only stop the indicator until a
     * pull-down clears it.
     */
    private boolean isFinish = false;
    private FaceUtil faceUtil = FaceUtil.getInstance();
    private UserService userService = UserService.getInstance();
    private DbHelper dbHelper = DbHelper.getInstance();
    private OffLinePinglunService offLinePinglunService = OffLinePinglunService.getInstance();
    /**
     * Filled only by createMyDynamicInfoListBean; addBeanToList reads it, so it must run after
     * that call, as onClick does.
     */
    private User myUser;                // 我的用户信息
    /**
     * Post position supplied by the caller through the Intent, passed on to offLinePinglunService;
     * the item-click handlers' own position parameters hide this field inside them.
     */
    private int position;
    private String fromType;            // fromtype
    /**
     * Static, so the value is shared by every instance; it is refreshed from the adapter just
     * before a back exit reports it.
     */
    private static int COMMNUMCOUNT = 0;// 总评论数量

    /**
     * The order matters: the handler must exist before any task posts to it, initView must find
     * the views before initData reads et_content and xlv, and messageId must be set before the
     * first list request.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinglunlist);
        handler = new Handler();
        mAdapter.setContext(this);
        initView();
        initData();
        getPinglunList();
    }

    // 请求评论列表
    private void getPinglunList() {
        // The task reads messageId, uploadCommentId and maxSize from the fields when it runs, so
        // the cursor must be set before this call.
        new getMyDynamicPingLunListTask().myExecute(messageId, uploadCommentId, String.valueOf(maxSize));
    }

    @Override
    protected void onResume() {
        // Coming back to the screen always starts with the face panel closed.
        if (fView.getVisibility() == View.VISIBLE) {
            hideFace();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    // 初始化控件
    private void initView() {
        // This loading dialog is closed in the list task's onPostExecute.
        PublicMethod.showDialog(this, "数据加载中，请稍候...");
        fView = (FaceView) findViewById(R.id.ly_faceView_pinglunlist);
        fView.setOnClickCallback(this);
        fView.setKeys(new ArrayList<String>(faceUtil.getFaceMap().keySet()));
        fView.setValues(new ArrayList<Integer>(faceUtil.getFaceMap().values()));
        fView.addFaceView();
        xlv = (PullToRefreshListView) findViewById(R.id.xlv_pinglunlist);
        // BOTH enables pull-down (reload from the start) and pull-up (next page) callbacks.
        xlv.setMode(PullToRefreshBase.Mode.BOTH);
        xlv.setPullToRefreshOverScrollEnabled(false);
        xlv.setOnRefreshListener(this);
        xlv.setOnItemClickListener(this);
        xlv.setOnItemLongClickListener(this);
        xlv.setOnTouchListener(this);
        // Image loading keeps running during a normal scroll and pauses only during a fling.
        xlv.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));
        et_content = (EditText) findViewById(R.id.et_content_pinglunlist);
        bt_publish = (Button) findViewById(R.id.button4_pinglunlist);
        ButtonBack = (ImageView) findViewById(R.id.ButtonBack);
        addFaceImgBtn = (ImageButton) findViewById(R.id.addFaceImg_pinglunlist);
        titleText = (TextView) findViewById(R.id.TitleText);
        et_content.setOnClickListener(this);
        addFaceImgBtn.setOnClickListener(this);
        bt_publish.setOnClickListener(this);
        ButtonBack.setOnClickListener(this);
        titleText.setText("评论");

    }

    // 初始化数据
    private void initData() {
        // initView has only just created the box, so this snapshot normally holds the empty text.
        editTextcontent = et_content.getText().toString().trim();
        messageId = getIntent().getStringExtra("messageId");
        userId = getIntent().getStringExtra("userId");
        commentNum = getIntent().getStringExtra("commentnum");
        isCricleFrom = getIntent().getBooleanExtra("isFrom", false);
        position = getIntent().getIntExtra("position", 0);
        fromType = getIntent().getStringExtra("fromType");
        // 添加适配器
        mAdapter.setUserId(userId);
        xlv.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonBack:// 如果正在编辑内容，弹出确认退出框
                if (mAdapter != null) {
                    // The adapter's count is captured before either exit branch so that both
                    // report the same value.
                    COMMNUMCOUNT = mAdapter.getCommNumCount();
                }
                // The confirmation appears only when the text differs from the snapshot; otherwise
                // the screen exits at once with result 200.
                if (!editTextcontent.equals(et_content.getText().toString().trim())) {
                    showAlertDialog("提示", "您确定要放弃编辑吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                        public void onPositiveClickListener() {
                            setResult(200, new Intent().putExtra("needPlusCount", COMMNUMCOUNT));
                            PingLunListActivity.this.finish();
                        }
                    }, "取消", null);
                } else {
                    setResult(200, new Intent().putExtra("needPlusCount", COMMNUMCOUNT));
                    this.finish();
                }
                break;
            case R.id.addFaceImg_pinglunlist:
                showOrHideIMM();
                break;
            case R.id.et_content_pinglunlist:
                // A non-null tag means the face panel is open, so tapping the input switches back
                // to typing.
                if (addFaceImgBtn.getTag() != null) {
                    hideFace();
                }
                break;
            case R.id.button4_pinglunlist:
                MobclickAgent.onEvent(this, "PLDyn");
                String contentStr = et_content.getText().toString().trim();
                // The text is trimmed first, so input of only spaces is rejected with a message.
                if (TextUtils.isEmpty(contentStr)) {
                    PublicMethod.showMessage(PingLunListActivity.this, "评论内容不能为空");
                    return;
                }
                // The bean must be built before the box is cleared, because
                // createMyDynamicInfoListBean reads et_content.
                CommentListBean commentListBean = createMyDynamicInfoListBean();
                // The new row appears at once without an id; the delete paths ignore it until
                // onPostExecute stores the server id.
                mAdapter.addMyDynamicInfoListBean(commentListBean);
                et_content.setText("");
                et_content.setHint("");
                CommentListBean addBeanToList = null;
                if (!isCricleFrom) { // 动态列表传过来时
                    // Example: commentNum "3" returns needPlusCount 4; an empty or missing value
                    // returns 1.
                    if (StringUtils.isNotEmty(commentNum)) {
                        int num = Integer.parseInt(commentNum);
                        num++;
                        setResult(200, new Intent().putExtra("needPlusCount", num));
                    } else {
                        setResult(200, new Intent().putExtra("needPlusCount", 1));
                    }
                } else { // 朋友圈传过来时
                    // Built before initDestData runs below, because addBeanToList copies the
                    // current reply-target fields.
                    addBeanToList = addBeanToList(contentStr);
                    offLinePinglunService.updatePingLunMessageListener(addBeanToList, position, fromType);
                }
                // 如果网络可用
                if (PublicMethod.checkNetwork(this)) {
                    // The reply target is passed as task parameters, so clearing the fields right
                    // after does not change this request.
                    new getMyDynamicDetailTask(contentStr, addBeanToList, commentListBean).myExecute(commentUserid, commentId, contentStr, messageId);
                    initDestData();
                } else {
                    // Offline, the comment is saved with the same fields the network call would
                    // send, and the reply target is still cleared.
                    dbHelper.SaveOffLinePingLunMsg(messageId, contentStr, commentUserid, commentId, HttpUser.userId, "5", "0");
                    initDestData();
                }
                if ("magicGirl".equals(fromType)) { // 魅力少女评论
                    MobclickAgent.onEvent(this, "magicGirlPingLun");
                }
                break;
        }
    }

    // 弹出删除评论弹出框
    public void ShowPLAlertDialog(final CommentListBean commentListBean, final int position) {
        PublicMethod.showAlertDialog(this, "提示", "是否删除该条评论", "确认", new IosParentDialog.OnSimplePositiveClickListener() {
            public void onPositiveClickListener() {
                new DeletePingLun(commentListBean, Constants.FRIEND_CIRCLE_DELETE_PINGLUN_KEY_CODE, PingLunListActivity.this.getClass().getName()).myExecute();
            }
        }, "取消", null);
    }

    // item点击事件
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the pull-to-refresh list's header row, so one is subtracted to index the
        // adapter's list.
        CommentListBean commentListBean = mAdapter.getLists().get(position - 1);
        // Tapping your own comment offers deletion, but only when it has a real server id; new
        // rows without an id and ids read as the text "null" are skipped.
        if (HttpUser.userId.equals(commentListBean.getCommentUser().getUserid())) {
            if (commentListBean.getId() != null && !"".equals(commentListBean.getId()) && !"null".equals(commentListBean.getId())) {
                ShowPLAlertDialog(commentListBean, position);
            }
        } else {
            TextView tv_nickname = (TextView) view.findViewById(R.id.item_text_nickname1);
            // Tapping someone else's comment makes that person the reply target, using their alias
            // or falling back to their nickname.
            commentUserid = commentListBean.getCommentUser().getUserid();
            commentUserName = commentListBean.getCommentUser().getAlias();
            if (!StringUtils.isNotEmty(commentUserName)) {
                commentUserName = commentListBean.getCommentUser().getNickname();
            }
            commentId = commentListBean.getId();
            String contentStr = tv_nickname.getText().toString().trim();
            // The hint shows the nickname as displayed in the row, for example "回复  Tom:".
            contentStr = "回复  " + contentStr + ":";
            et_content.setHint(contentStr);
            et_content.requestFocus();
            InputMethodManager imm = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Brings up the keyboard so the user can type the reply straight away.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            CharSequence text = et_content.getText();
            // Moves the cursor to the end of any text already typed.
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }

    }

    // 发表评论
    class getMyDynamicDetailTask extends BaseAsyncTask<String, Void, String> {
        private String contentStr;
        private CommentListBean addBeanToList;
        private CommentListBean commentListBean;

        public getMyDynamicDetailTask(String contentStr, CommentListBean addBeanToList, CommentListBean commentListBean) {
            super(Constants.FRIEND_CIRCLE_PINGLUN_DYN_KEY_CODE, PingLunListActivity.this.getClass().getName());
            this.contentStr = contentStr;
            this.addBeanToList = addBeanToList;
            this.commentListBean = commentListBean;
        }

        protected String doInBackground(String... params) {
            String s = null;
            try {
                String result = HttpService.friendCirclePLDynamicMessage(params[0], params[1], params[2], params[3]);
                if (result != null && !"".equals(result)) {
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    if ("100001".equals(errorcode)) { // header错误
                        // Posted to the UI thread because doInBackground runs on a background
                        // thread.
                        handler.post(new Runnable() {
                            public void run() {
                                PublicMethod.getTokenMessage(PingLunListActivity.this);
                            }
                        });
                    } else if ("0".equals(errorcode)) {
                        String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                        // The new comment's server id is read from the entity object and handed to
                        // onPostExecute.
                        s = JsonUtils.readjsonString("id", entity);
                        // The reply target was cleared on the UI thread when the send started.
                        // The next comment then defaults to a plain comment.
                    } else {
                        dbHelper.SaveOffLinePingLunMsg(messageId, contentStr, params[0], params[1], HttpUser.userId, "5", "0");
                    }
                } else {
                    dbHelper.SaveOffLinePingLunMsg(messageId, contentStr, params[0], params[1], HttpUser.userId, "5", "0");
                }
            } catch (Exception e) {
                e.printStackTrace();
                dbHelper.SaveOffLinePingLunMsg(messageId, contentStr, params[0], params[1], HttpUser.userId, "5", "0");
            }
            return s;
        }

        protected void onPostExecute(String result) {
            // A null result leaves both beans without an id, so they cannot be deleted from this
            // screen.
            if (result != null) {
                if (commentListBean != null) {
                    commentListBean.setId(result);
                }
                // addBeanToList is non-null only on the friend-circle path, so both beans receive
                // the same id.
                if (isCricleFrom && addBeanToList != null) {
                    addBeanToList.setId(result);
                }
            }
        }
    }

    // 创建评论item
    private CommentListBean createMyDynamicInfoListBean() {
        // Reloads the current user's details for every new comment and keeps them in myUser for
        // addBeanToList.
        myUser = userService.getContactsUserInfoByUserId(HttpUser.userId);
        CommentUserBean commentUser = new CommentUserBean();
        commentUser.setAlias(myUser.getAlias());
        commentUser.setNickname(myUser.getNickname());
        commentUser.setImg(myUser.getImg());
        commentUser.setUserid(HttpUser.userId);
        CommentListBean commentListBean = new CommentListBean();
        // Only the target's display name is stored here; the target's user id is not set on this
        // bean.
        if (StringUtils.isNotEmty(commentUserName)) {
            CommentUserBean commentDestUser = new CommentUserBean();
            commentDestUser.setAlias(commentUserName);
            commentListBean.setDestUser(commentDestUser);
        }
        commentListBean.setCommentUser(commentUser);
        commentListBean.setComment(et_content.getText().toString().trim());
        // The creation time is stored as milliseconds since the epoch, in string form.
        commentListBean.setCreateDate(String.valueOf(new Date().getTime()));
        return commentListBean;
    }

    /**
     * After this call the next send is a plain comment with no reply target.
     */
    private void initDestData() {
        commentId = null;
        commentUserid = null;
        commentUserName = null;
    }

    // 如果正在编辑内容，弹出确认退出框
    @Override
    public void onBackPressed() {
        // The system back path uses the same confirmation rule as the title-bar back button.
        if (!editTextcontent.equals(et_content.getText().toString().trim())) {
            PublicMethod.showAlertDialog(this, "提示", "您确定要放弃编辑吗?", "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                public void onPositiveClickListener() {
                    PingLunListActivity.this.finish();
                }
            }, "取消", null);
        } else {
            this.finish();
        }
    }

    // face列表事件
    @Override
    public void onChick(int index, int resId, String faceKey) {
        // The span keeps faceKey as the real text, so the sent comment holds the key while the box
        // shows the image.
        SpannableString ss = new SpannableString(faceKey);
        Drawable d = getResources().getDrawable(resId);
        // The face is drawn as a square whose side depends on the phone type.
        d.setBounds(0, 0, PublicMethod.getFaceSizeByPhoneType(this), PublicMethod.getFaceSizeByPhoneType(this));
        ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        ss.setSpan(span, 0, faceKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        et_content.getText().insert(et_content.getSelectionStart(), ss);
    }

    // 显示表情
    private void showFace() {
        addFaceImgBtn.setBackgroundResource(R.drawable.task_data_input_icon);
        // Tag 1 means the panel is showing; hideFace sets it back to null.
        addFaceImgBtn.setTag(1);
        fView.setVisibility(View.VISIBLE);
    }

    // 隐藏表情
    private void hideFace() {
        addFaceImgBtn.setBackgroundResource(R.drawable.chat_add_smile_icon);
        addFaceImgBtn.setTag(null);
        fView.setVisibility(View.GONE);
    }

    // 显示软键盘或者表情
    private void showOrHideIMM() {
        // With the panel hidden, the keyboard is closed first and the panel is shown 200 ms later.
        // Otherwise the keyboard is reopened and the panel hidden.
        if (addFaceImgBtn.getTag() == null) {// hide
            SoftKeyboardUtil.hide(this, et_content);
            et_content.requestFocus();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFace();
                }
            }, 200);
        } else {
            SoftKeyboardUtil.show(this, et_content);
            et_content.setFocusable(true);
            et_content.setFocusableInTouchMode(true);
            et_content.requestFocus();
            hideFace();
        }
    }

    // 按返回键：先隐藏表情，再清除回复对象，否则返回评论数并退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back works in steps: an open face panel is closed first. With an empty box and a reply
        // hint, the reply target is cleared and the screen stays. Otherwise the count is returned
        // and the default back handling runs. For example, after tapping someone's comment, the
        // first back clears "回复 …" and the second one exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAdapter != null) {
                COMMNUMCOUNT = mAdapter.getCommNumCount();
            }
            if (fView.getVisibility() == View.VISIBLE) {
                hideFace();
            } else {
                String content = et_content.getText().toString().trim();
                if (!"".equals(content) || et_content == null || et_content.getHint() == null || et_content.getHint().toString().trim().length() == 0) {
                    setResult(200, new Intent().putExtra("needPlusCount", COMMNUMCOUNT));
                    return super.onKeyDown(keyCode, event);
                } else {
                    et_content.setHint("");
                    initDestData(); // 初始化回复评论字段
                }
            }
            return true;
        } else {
            // Every other key is passed on to the superclass.
            return super.onKeyDown(keyCode, event);
        }
    }

    // 触摸事件
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down that lands above the face panel closes it and is consumed. The 50 px shifts
        // each touch downward; for example, with the panel's top at 800, a touch at y 760 counts
        // as 810 and is passed on.
        SoftKeyboardUtil.hide(this, getCurrentFocus());
        boolean isHideFace = false;
        int height = fView.getTop();
        int y = (int) event.getY() + 50;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (y < height) {
                if (fView.getVisibility() == View.VISIBLE) {
                    isHideFace = true;
                    hideFace();
                } else {
                    return super.onTouchEvent(event);
                }
            } else {
                return super.onTouchEvent(event);
            }
        }
        return isHideFace ? true : super.onTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the list always closes the face panel and the keyboard. The touch is then
        // passed to the activity's own onTouchEvent handling.
        hideFace();
        SoftKeyboardUtil.hide(this, getCurrentFocus());
        return super.onTouchEvent(event);
    }

    // 将评论消息放入到朋友圈返回对象中
    private CommentListBean addBeanToList(String str) {
        // Builds the copy handed to offLinePinglunService for the friend circle; it has no date
        // and no id until onPostExecute sets one.
        CommentListBean listBean = new CommentListBean();
        listBean.setComment(str);
        CommentUserBean userBean = new CommentUserBean();
        userBean.setNickname(myUser.getNickname());
        userBean.setUserid(HttpUser.userId);
        listBean.setCommentUser(userBean);
        // A destination user is added when any of the three reply fields is non-empty.
        if (StringUtils.isNotEmty(commentUserid) || StringUtils.isNotEmty(commentId) || StringUtils.isNotEmty(commentUserName)) {
            CommentUserBean commentUserBean = new CommentUserBean();
            commentUserBean.setUserid(commentUserid);
            commentUserBean.setAlias(commentUserName);
            listBean.setDestUser(commentUserBean);
        }
        return listBean;
    }

    // 长点击事件
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The same header offset applies as in onItemClick; the long press is always consumed.
        CommentListBean commentListBean = mAdapter.getLists().get(position - 1);
        showCopyAndDeleteDiaLog(commentListBean, position);
        return true;
    }

    // 删除 复制评论弹出框
    private void showCopyAndDeleteDiaLog(final CommentListBean commentListBean, final int postion) {
        // "复制" is always at index 0; "删除" is added at index 1 only when the current user owns the
        // post or the comment, so case 1 below only fires when deletion was offered.
        List<String> list = new ArrayList<String>();
        list.add(0, "复制");
        if (HttpUser.userId.equals(userId) || HttpUser.userId.equals(commentListBean.getCommentUser().getUserid())) {
            list.add(1, "删除");
        }
        WXParentDialog dialog = new WXParentDialog(this, PublicMethod.dip2px(this, 250));
        dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
        dialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(commentListBean.getComment());
                        PublicMethod.showMessage(PingLunListActivity.this, "已复制");
                        break;
                    case 1:
                        // As in onItemClick, only comments with a server id can be deleted.
                        if (commentListBean.getId() != null && !"".equals(commentListBean.getId()) && !"null".equals(commentListBean.getId())) {
                            ShowPLAlertDialog(commentListBean, postion - 1);
                        }
                        break;
                }
            }
        });
    }

    // 删除评论
    class DeletePingLun extends BaseAsyncTask<String, Void, String> {

        private CommentListBean commentListBean;

        /**
         * Keeps the bean itself so onPostExecute can remove that same object from the adapter
         * list.
         */
        public DeletePingLun(CommentListBean commentListBean, String requestCode, String tag) {
            super(requestCode, tag);
            this.commentListBean = commentListBean;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            PublicMethod.showDialog(PingLunListActivity.this, "正在操作，请稍等...", DeletePingLun.class.getName());
        }

        protected String doInBackground(String... params) {
            // Callers start this task only after checking the id is non-empty and not "null"; a
            // non-numeric id would make parseLong throw.
            return HttpService.deletePingLun(Long.parseLong(commentListBean.getId()));
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if (result != null && !"".equals(result)) {
                String errorCode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                if ("100001".equals(errorCode)) { // header错误
                    PublicMethod.getTokenMessage(PingLunListActivity.this);
                } else if (!"0".equals(errorCode)) {
                    PublicMethod.showMessage(PingLunListActivity.this, "删除失败,请稍后重试");
                } else {
                    // On success the row is removed locally, the list is redrawn, and the listener
                    // is told, using the position from the Intent.
                    mAdapter.getLists().remove(commentListBean);
                    mAdapter.notifyDataSetChanged();
                    offLinePinglunService.deletePingLunMessageListener(commentListBean, position, fromType);
                    PublicMethod.showMessage(PingLunListActivity.this, "删除成功");

                }
            } else {
                PublicMethod.showMessage(PingLunListActivity.this, "网络异常，请检查网络");
            }
        }
    }

    // 获取评论列表数据
    class getMyDynamicPingLunListTask extends BaseAsyncTask<String, Void, String> {

        /**
         * The list request runs under its own request code, tagged with this activity's class
         * name.
         */
        public getMyDynamicPingLunListTask() {
            super(Constants.NEW_FRIEND_CIRCLE_GET_DYN_PINGLUN_KEY_CODE, PingLunListActivity.this.getClass().getName());
        }

        protected String doInBackground(String... params) {
            return HttpService.getDynamicPingLunList(Long.parseLong(messageId), uploadCommentId, String.valueOf(maxSize));
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The pull indicator is stopped and the loading dialog closed before the result is
            // checked, so both end even on failure.
            xlv.onRefreshComplete();
            PublicMethod.closeDialog();
            if (result != null && !"".equals(result)) {
                try {
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, result);
                    String entity = JsonUtils.readjsonString(Constants.ENTITY, result);
                    if ("100001".equals(errorcode)) { // header错误
                        PublicMethod.getTokenMessage(PingLunListActivity.this);
                    } else if (!"0".equals(errorcode)) {
                        PublicMethod.showMessage(PingLunListActivity.this, entity);
                    } else {
                        // A successfully loaded page also empties the input box.
                        et_content.setText("");
                        List<CommentListBean> listsBean = JsonUtils.getList(entity, CommentListBean.class);
                        // An empty page ends paging; the message depends on whether this was the
                        // first page (no cursor) or a later one.
                        if (listsBean == null || listsBean.size() == 0) {  // 动态的评论列表已经读取完成
                            isFinish = true;
                            if (!StringUtils.isNotEmty(uploadCommentId)) {  // 没有评论信息
                                PublicMethod.showMessage(PingLunListActivity.this, "暂无评论信息");
                            } else {
                                PublicMethod.showMessage(PingLunListActivity.this, "没有更多了...");
                            }
                        } else {
                            // 从头刷新时清空列表
                            if (!StringUtils.isNotEmty(uploadCommentId)) {
                                // For the first page the old rows are cleared before setLists; for
                                // later pages nothing is cleared here.
                                mAdapter.clearLists();
                            }
                            mAdapter.setLists(listsBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PublicMethod.closeDialog();
                PublicMethod.showMessage(PingLunListActivity.this, "网络异常，请检查网络");
            }
        }
    }

    // 下拉刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Both the cursor and the end flag are reset so the reload starts again from the first
        // page.
        uploadCommentId = "";
        isFinish = false;
        getPinglunList();
    }

    // 上拉加载更多
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Once every page has been loaded, only the indicator is stopped and no request is sent.
        if (isFinish) {
            xlv.onRefreshComplete();
        } else {
            if (mAdapter.getLists() != null && mAdapter.getLists().size() > 0) {
                // The cursor becomes the last row's id; for example, if the twentieth loaded
                // comment has id "987", the next request sends "987".
                uploadCommentId = mAdapter.getLists().get(mAdapter.getLists().size() - 1).getId();
            }
            getPinglunList();
        }
    }


}
