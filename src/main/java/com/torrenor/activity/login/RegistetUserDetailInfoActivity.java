/*
 * Collects the remaining sign-up details for a phone number saved earlier in preferences: gender,
 * password, an optional avatar and an optional team invite code. The avatar comes from the gallery
 * (request 0) or the camera (request 1), then goes through a crop screen (request 3) that writes
 * to imgUri. The crop result is posted to handler as message 1, which uploads the file and keeps
 * the returned address in img. The finish button checks the inputs and runs RegisterAsync, which
 * posts the form, stores the new session in HttpUser statics and preferences, starts
 * GetGameListTask and opens BinRoleActivity on success. mCameraImagePath and imgUri are kept in
 * the saved instance state so a pending camera or crop result can still be handled after the
 * activity is recreated.
 */
package com.torrenor.activity.login;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.R;
import com.torrenor.activity.BaseParentActivity;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.application.GameActivityManager;
import com.torrenor.application.InitService;
import com.torrenor.application.LoginService;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.HttpService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.SimpleUpLoadListener;
import com.torrenor.model.ChatServer;
import com.torrenor.model.HttpUser;
import com.torrenor.model.TokenInfo;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CoverImgUtils;
import com.torrenor.utils.common.MysharedPreferences;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as the TextWatcher for the password field and as the click listener for every tappable
 * view; onClick tells the views apart by id.
 */
public class RegistetUserDetailInfoActivity extends BaseParentActivity implements TextWatcher,View.OnClickListener {
    /**
     * Empty until a gender is picked, then "0" for the first list entry or "1" for the second;
     * finishing is refused while it is empty, and it is sent as the third registration parameter.
     */
    private String Sex = "";
    private ImageView backbutton;
    private TextView titleText;
    private ProgressDialog progressBar;
    private EditText passwordEditText;
    private Button finishButton;
    private RelativeLayout genderLayout;
    private ImageView genderImageView;
    private TextView genderTextView;
    private ImageView photo_image;
    private Context ctx = this;
    /**
     * An empty string means no avatar was uploaded, which makes the finish button ask for
     * confirmation before registering.
     */
    private String img = "";// 上传成功后返回的头像地址
    /**
     * Set only on the gallery path; a camera shot's path lives in mCameraImagePath instead.
     */
    private String picturePath = ""; // 选中的图片路径
    /**
     * File uri of the chosen or captured picture, handed to startPhotoZoom as the crop source.
     */
    private Uri uri;
    //弹出层是否第一次弹出
    private boolean isFirstShow = true;
    /**
     * Output location of the latest crop, created fresh by startPhotoZoom and read back when
     * request 3 returns.
     */
    private Uri imgUri = null;
    private MysharedPreferences sharedPreferences = MysharedPreferences.getInstance();
    private MysharedPreferences sp = MysharedPreferences.getInstance();
    private LoginService loginService = LoginService.getInstance();
    private ImageButton clearEditBtn;// 清除输入框文字
    /**
     * Null-checked before contacts are saved after a successful registration.
     */
    private DbHelper dbHelper = DbHelper.getInstance();
    private InitService initService = InitService.getInstance();
    private EditText etInviteId;//团队邀请码
    private ImageButton clearEditInviteBtn;
    private TextView tvInviteTips;//是否显示团队邀请码 提示
    private RelativeLayout rlInvite;
    /**
     * Only the value "1" shows the invite-code row and its hint; any other value, null included,
     * hides both.
     */
    private String isInviteCodeOpen;
    /**
     * Taken from the launching intent; if it is still empty when registering, doInBackground falls
     * back to the "code" preference.
     */
    private String code;
    private String phone;
    private String nationNum;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before showInit, because showInit looks up every view in this layout.
        this.setContentView(2130903172);
        // The phone number doubles as the account name: it is the first registration parameter and
        // the key passed to saveUserInfo.
        phone = sp.getStringValue("phoneNumber");
        nationNum = sp.getStringValue("nation");
        // Registers this screen with GameActivityManager under its simple class name.
        GameActivityManager.addActivity(RegistetUserDetailInfoActivity.class.getSimpleName(), this);
        // Read before showInit, which uses it to decide whether the invite row is visible.
        isInviteCodeOpen = sp.getStringValue("registerNeedInviteId");
        code = getIntent().getStringExtra("code");
        showInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //启动上传
    private void startUpLoad(String picturePath) {
        if (!PublicMethod.checkNetwork(RegistetUserDetailInfoActivity.this)) {
            PublicMethod.showMessage(RegistetUserDetailInfoActivity.this, "网络错误,请检查网络");
            return;
        }
        CoverImgUtils.upLoadCoverImg(RegistetUserDetailInfoActivity.this, picturePath, 80, new SimpleUpLoadListener() {
            @Override
            public void onSuccess(String responseInfo, String imgPath) {
                // Both callbacks call PublicMethod.closeDialog before reporting, whatever the
                // outcome.
                PublicMethod.closeDialog();
                if (StringUtils.isNotEmty(responseInfo)) {
                    img = responseInfo;
                    BitmapXUtil.display(RegistetUserDetailInfoActivity.this, photo_image, picturePath, 2130838632,5);
                } else {
                    PublicMethod.showMessage(RegistetUserDetailInfoActivity.this, "上传失败,请重新上传!");
                }

            }

            @Override
            public void onFailure(String msg) {
                PublicMethod.closeDialog();
                PublicMethod.showMessage(RegistetUserDetailInfoActivity.this, "上传失败,请重新上传!");
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showInit(){
        backbutton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.title);
        passwordEditText = (EditText) findViewById(R.id.et_newpassword);
        finishButton = (Button) findViewById(R.id.b_finish);
        genderLayout = (RelativeLayout) findViewById(R.id.gender_layout);
        genderImageView = (ImageView) findViewById(R.id.gender_imageView);
        genderTextView = (TextView) findViewById(R.id.gender_textView);
        photo_image = (ImageView) findViewById(R.id.photo_image);
        clearEditBtn = (ImageButton) findViewById(R.id.ib_clear);
        etInviteId = (EditText) findViewById(R.id.et_invite_id);
        clearEditInviteBtn = (ImageButton) findViewById(R.id.ib_clear_invite);
        tvInviteTips = (TextView) findViewById(R.id.tv_hint_invite);
        rlInvite = (RelativeLayout) findViewById(R.id.ll_invite);

        titleText.setText("个人信息");
        // Only the exact string "1" counts as enabled.
        if("1".equals(isInviteCodeOpen)){
            tvInviteTips.setVisibility(View.VISIBLE);
            rlInvite.setVisibility(View.VISIBLE);
        }else{
            tvInviteTips.setVisibility(View.GONE);
            rlInvite.setVisibility(View.GONE);
        }

        backbutton.setOnClickListener(this);
        genderLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        photo_image.setOnClickListener(this);
        clearEditBtn.setOnClickListener(this);
        clearEditInviteBtn.setOnClickListener(this);
        // The activity itself watches the password field; see onTextChanged below for how the
        // clear button follows it.
        passwordEditText.addTextChangedListener(this);

        // The invite field has its own watcher so that it toggles its own clear button; trimming
        // makes spaces-only input count as empty.
        etInviteId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(StringUtils.isNotEmty(s.toString().trim())){
                    clearEditInviteBtn.setVisibility(View.VISIBLE);
                }else{
                    clearEditInviteBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_clear:
                passwordEditText.setText("");
                break;
            case R.id.iv_back:
                finish();
                break;
            // 选择性别
            case R.id.gender_layout:
                createGenderSelectDailog();
                break;
            // 选择头像
            case R.id.photo_image:
                MobclickAgent.onEvent(RegistetUserDetailInfoActivity.this, "upPhotoImage");
                createPhotoSelectDailog();
                break;
            case R.id.ib_clear_invite:
                etInviteId.setText("");
                break;
            // 完成按钮
            case R.id.b_finish:
                // Checks run in this order and stop at the first failure: network, gender chosen,
                // password length, then avatar. For example, a five-character password is rejected
                // and a six-character one passes. The length counts raw characters, spaces
                // included.
                if(!PublicMethod.checkNetwork(this)){
                    PublicMethod.showMessage(this, "网络错误,请检查网络");
                    return;
                }
                // Declared final because the confirmation listener below captures it.
                final String pwdStr = passwordEditText.getText().toString();
                if (!HttpService.CheckNet(ctx)) {
                    Toast.makeText(ctx, getResources().getString(2131493503), Toast.LENGTH_SHORT)
                            .show();
                }else if (!StringUtils.isNotEmty(Sex)) {
                    Toast.makeText(ctx, "请选择性别", Toast.LENGTH_SHORT).show();
                }else if (pwdStr.length() < 6) {
                    Toast.makeText(ctx, "密码的长度不得低于6位数", Toast.LENGTH_SHORT).show();
                }else if (img.equals("")) {
                    PublicMethod.showAlertDialog(this, "",getString(2131493435) , "确定", new IosParentDialog.OnSimplePositiveClickListener() {
                        @Override
                        public void onPositiveClickListener() {
                            finishRegister(pwdStr);
                        }
                    }, "取消", null);
                }else {
                    finishRegister(pwdStr);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择性别弹出框
     */
    private void createGenderSelectDailog() {
        List<String> list = new ArrayList<String>();
        list.add(0, "男生");
        list.add(1, "女生");
        WXParentDialog genderDialog = new WXParentDialog(this, PublicMethod.dip2px(this,250));
        genderDialog.setTitle("选择性别");
        genderDialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
        genderDialog.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The notice appears on the first pick only; the selection itself is applied on
                // every pick.
                if (isFirstShow) {
                    PublicMethod.showAlertDialog(RegistetUserDetailInfoActivity.this,"提示","完成注册后,您的性别信息将无法更改","知道了",null,"",null);
                    isFirstShow= false;
                }
                switch (position) {
                    case 0:
                        Sex = "0";
                        genderTextView.setText("男生");
                        genderImageView.setImageResource(2130839142);
                        break;
                    case 1:
                        Sex = "1";
                        genderTextView.setText("女生");
                        genderImageView.setImageResource(2130839144);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 选择图片
     */
    private void createPhotoSelectDailog() {
        List<String> list = new ArrayList<String>();
        list.add(0, "相册");
        list.add(1, "拍照");
        WXParentDialog avatarMenu = new WXParentDialog(this,PublicMethod.dip2px(this,250));
        avatarMenu.setTitle("选择照片");
        avatarMenu.setAdapter(new WXSimpleListDialogAdapter(this, list));
        avatarMenu.setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    // 相册
                    case 0:
                        callGrallery();
                        break;
                    // 拍照
                    case 1:
                        callCamera();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 点击完成触发事件
     */
    private void finishRegister(String pwd){
        if (!HttpService.CheckNet(ctx)) {
            Toast.makeText(ctx, getResources().getString(2131493503),
                    Toast.LENGTH_SHORT).show();
        } else {
            new RegisterAsync().myExecute(phone, pwd, Sex, "", img);
        }

    }

    /**
     * Sends the registration and turns the reply into one string. That string is either the marker
     * "success" or a message to show the user.
     */
    class RegisterAsync extends
            BaseAsyncTask<String, Void, String> {

        public RegisterAsync() {
            // Passes the register request code and the activity's class name to BaseAsyncTask.
            super(Constants.NEW_REQUEST_REGISTER_CODE, RegistetUserDetailInfoActivity.this.getClass().getName()); // 在构造函数里传入值
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wait dialog is tagged with this task's class name and is closed again in
            // onPostExecute.
            PublicMethod.showDialog(RegistetUserDetailInfoActivity.this, "请稍候...", RegisterAsync.class.getName());
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected String doInBackground(String... params) {
            // The invite code is read from the field when the request is sent, so edits made after
            // tapping finish are included.
            String inviteId = etInviteId.getText().toString();
            String result = "";
            String userinfo = "";
            if(!StringUtils.isNotEmty(code)){
                code = sp.getStringValue("code");
            }
            // code and nationNum are passed after the invite code, behind the five values from
            // finishRegister.
            String HttpResult = HttpService.newRegister(params[0], params[1], params[2], params[3], params[4], inviteId, code,nationNum);
            if (HttpResult != null && !"".equals(HttpResult)) {
                try {
                    String errorcode = JsonUtils.readjsonString(Constants.SUCCESS, HttpResult);

                    userinfo = JsonUtils.readjsonString(Constants.ENTITY, HttpResult);
                    // 其他错误码时直接返回服务端的提示内容
                    result = userinfo;
                    if ("100005".equals(errorcode)) {
                        result = "邮箱格式不正确";
                    } else if ("100035".equals(errorcode)) {
                        result = "您填写的邮箱已被别的用户使用，请重新输入";
                    } else if ("0".equals(errorcode)) {
                        // The user record is read from entity.gameproUser and the token from
                        // entity.token.
                        String user = JsonUtils.readjsonString(
                                "gameproUser", JsonUtils.readjsonString("entity", HttpResult));
                        HttpUser.user = JsonUtils
                                .resultData(
                                        user,
                                        User.class);

                        HttpUser.token = ((JsonUtils
                                .resultData(JsonUtils
                                                .readjsonString(
                                                        "token",
                                                        JsonUtils
                                                                .readjsonString(
                                                                        "entity",
                                                                        HttpResult)),
                                        TokenInfo.class)).getToken());
                        // The HttpUser statics must be filled before saveUserInfo and postLogin,
                        // which take the token and id from them.
                        HttpUser.userId = HttpUser.user.getId();
                        HttpUser.Nicname = HttpUser.user.getNickname();
                        //保存登录类型和用户个人信息
                        sp.saveUserInfo(phone,HttpUser.token,HttpUser.userId);
                        // Sent to the thread pool so the game-list request runs alongside this
                        // task instead of waiting behind it; this call is why doInBackground
                        // carries the HONEYCOMB target annotation.
                        new GetGameListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        HttpUser.Username = phone;
                        ChatServer chatServerInfo = JsonUtils.resultData(JsonUtils.readjsonString("chatServer", JsonUtils.readjsonString("entity", HttpResult)), ChatServer.class);
                        String chatServer = "";
                        String domain = "";
                        if (chatServerInfo != null) {
                            chatServer = chatServerInfo.getAddress();
                            domain = chatServerInfo.getName();
                        }
                        // Stored as "address,name". When the reply has no chatServer object both
                        // parts are empty and the stored value is just ",".
                        sp.putStringValue("user_xmpp_info_data_key",  chatServer+ "," + domain);
                        // 去post登录接口
                        loginService.postLogin(HttpUser.userId, HttpUser.token);
                        //初始化相关缓存信息
                        initService.initService();
                        // Set before the contact records are saved. If that save throws, the catch
                        // below still replaces the result with the failure text, although the
                        // session data saved above stays in place.
                        result = "success";
                        User user2 = JsonUtils
                                .resultData("gameproUser", userinfo,
                                        User.class);
                        if (dbHelper != null) {
                            dbHelper.SaveContactsUserInfos(user2, "0");
                            dbHelper.saveMyZanAndFansInfo(null, HttpUser.userId, "0", "0", "0");
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or saving ends as the generic failure message,
                    // not the server's text.
                    e.printStackTrace();
                    result = "注册失败";
                }
            } else {
                // A null or empty reply is reported as a network problem.
                result = "网络异常，请检查网络";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            PublicMethod.closeDialog();
            if ("success".equals(result)) {
                loginService.startLocation();
                PublicMethod.showMessage(ctx, "注册成功");
                sharedPreferences.putStringValue("nationNum", nationNum);
                Intent intent = new Intent(ctx, BinRoleActivity.class);
                RegistetUserDetailInfoActivity.this.startActivity(intent);
            } else {
                PublicMethod.showMessage(ctx, result);
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //保存拍照路径和裁剪输出地址，页面被回收重建后可以恢复
        outState.putString("path", mCameraImagePath);
        // These keys must match the ones read in onRestoreInstanceState.
        outState.putParcelable("imgUri", imgUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        String sPath = savedInstanceState.getString("path");
        if (StringUtils.isNotEmty(sPath)) {
            mCameraImagePath = sPath;
        }

        Uri sImgUri = savedInstanceState.getParcelable("imgUri");
        if (sImgUri != null) {
            imgUri = sImgUri;
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /*
     * 调用图库相关
     */
    private void callGrallery() {
        if (!PublicMethod.isAvailableSpace(this)) {
            return;
        }

        Intent intent = new Intent(this, ImageSelectActivity.class);
        intent.putExtra("maxNum", 8);
        intent.putExtra("isChat", "1");

        startActivityForResult(intent, 0);
    }

    /**
     * Filled by PhotoUtils.takePicture and cleared after the camera result is handled, so a later
     * result cannot reuse an old path.
     */
    protected String mCameraImagePath;

    /**
     * onActivityResult treats request code 1 as this capture's result and reads the file at
     * mCameraImagePath.
     */
    private void callCamera() {
        if (!PublicMethod.isAvailableSpace(this)) {
            return;
        }
        mCameraImagePath = PhotoUtils.takePicture(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file;
        switch (requestCode) {
            // filePaths is a comma-separated list; for "a.jpg,b.jpg" only "a.jpg" goes on to the
            // crop screen.
            case 0: // 从相册选择图片
                if (data == null || resultCode != RESULT_OK) {
                    return;
                }
                try {
                    String path = data.getStringExtra("filePaths");
                    if (!StringUtils.isNotEmty(path)) {
                        return;
                    }
                    path = path.split(",")[0];
                    picturePath = path;
                    file = new File(picturePath);
                    uri = Uri.fromFile(file);
                    //直接进入裁剪页面
                    startPhotoZoom(uri);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
            // The stored path is cleared after success, failure and cancel alike.
            case 1: // 拍照
                if (resultCode == RESULT_OK) {
                    if (!StringUtils.isNotEmty(mCameraImagePath)) {
                        PublicMethod.showMessage(this, "加载图片出错");
                    } else {
                        file = new File(mCameraImagePath);
                        uri = Uri.fromFile(file);
                        // 如果是拍照的时候 执行 拍照 时的 方法
                        if (uri != null) {
                            //直接进入裁剪页面
                            startPhotoZoom(uri);
                        }
                    }
                }

                mCameraImagePath = null;
                break;
            // Request 3 is the crop result. The file path is looked up from imgUri through the
            // media DATA column, or taken from the uri itself when the query returns no cursor.
            // The upload is not started here: it is posted to handler as message 1. An empty path
            // does nothing, and an IllegalArgumentException from the column lookup shows a loading
            // error.
            case 3:
                if (resultCode == RESULT_OK) {
                    String path = "";
                    try {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        if (imgUri != null) {
                            Cursor cursor = managedQuery(imgUri, proj, null, null, null);
                            if (cursor != null) {
                                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                    // 最后根据索引值获取图片路径
                                    path = cursor.getString(column_index);
                                }
                            } else {
                                path = imgUri.getPath();
                            }
                            if (StringUtils.isNotEmty(path)) {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.obj = path;
                                msg.sendToTarget();
                            }

                        } else {
                            PublicMethod.showMessage(this, "加载错误");
                        }
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        PublicMethod.showMessage(this, "加载错误");
                    }
                }
                break;
        }
    }


    /**
     * Created with no looper argument, so it is bound to the thread that builds the activity and
     * runs its work there. Message 0 comes from GetGameListTask when the game-list code is
     * "100001"; message 1 carries a cropped file path to upload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    PublicMethod.getTokenMessage(RegistetUserDetailInfoActivity.this);
                    break;
                case 1:
                    String upPath = (String) msg.obj;
                    // startUpLoad checks the network again, but this check shows its own shorter
                    // error message first.
                    if (PublicMethod.checkNetwork(RegistetUserDetailInfoActivity.this)) {
                        startUpLoad(upPath);
                    } else {
                        PublicMethod.showMessage(RegistetUserDetailInfoActivity.this, "网络错误");
                    }

                    break;
                default:
                    break;

            }
        }
    };

    /**
     * 裁剪图像
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // com.android.camera.action.CROP这个action是用来裁剪图片用的
        String fileName = UUID.randomUUID().toString() + ".jpg";
        // The crop output folder is created when it is missing; each crop gets a new random file
        // name so that earlier files are not overwritten.
        File dir = new File(Constants.SD);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Set before launching the crop so that request 3 in onActivityResult knows where to read
        // the result.
        imgUri = Uri.parse("file:///" + Constants.SD + "/" + fileName);
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 设置数据源和类型
        intent.setDataAndType(PhotoUtils.providerUri(this, new File(uri.getPath())), "image/*");
        // 设置是否可以剪裁
        intent.putExtra("crop", "true");
        // 设置X方向比例
        intent.putExtra("aspectX", 4);
        // 设置Y方向比例
        intent.putExtra("aspectY", 4);

        intent.putExtra("scale", true);
        // false表示uri方式传输 true 则表示intent加载数据
        intent.putExtra("return-data", false);
        // The output uri is added through PhotoUtils instead of a plain extra; with return-data
        // false, the cropped image is expected at imgUri, not inside the returned intent.
        PhotoUtils.putCropOutput(this, intent, imgUri);
        // 设置输出格式
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // 关闭人脸识别
        // 跳转到裁剪页
        startActivityForResult(intent, 3);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down while a focused window exists, calls
        // PublicMethod.getInputMethodManager; the event is always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                PublicMethod.getInputMethodManager(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //获取游戏列表
    class GetGameListTask extends AsyncTask<String, Void, String> {

        /**
         * Returns null for an empty reply or an exception, and "1" after asking handler to deal
         * with code "100001". It returns "0" after saving the gamelist on code "0"; any other code
         * leaves the entity text as the result.
         */
        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                String gameResult = HttpService.getGameList();
                if (!StringUtils.isNotEmty(gameResult)) {
                    return result;
                }
                result = JsonUtils.readjsonString(Constants.ENTITY, gameResult);
                String majorCode = JsonUtils.readjsonString(Constants.SUCCESS, gameResult);
                if ("100001".equals(majorCode)) {
                    result = "1";
                    handler.sendEmptyMessage(0);
                } else if ("0".equals(majorCode)) {
                    String gameList = JsonUtils.readjsonString("gamelist", result);
                    PublicMethod.saveGameListData(RegistetUserDetailInfoActivity.this, gameList, true);
                    result = "0";
                }

            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
            return result;
        }

    }

    @Override
    protected void onDestroy() {
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (StringUtils.isNotEmty(s.toString().trim())) {
            clearEditBtn.setVisibility(View.VISIBLE);
        } else {
            clearEditBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
