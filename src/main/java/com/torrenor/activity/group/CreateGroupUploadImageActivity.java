package com.torrenor.activity.group;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.adapter.WXSimpleListDialogAdapter;
import com.torrenor.application.Constants;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.GroupService;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.dialog.WXParentDialog;
import com.torrenor.listener.SimpleUpLoadListener;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.CoverImgUtils;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 创建群-上传图片
 */
public class CreateGroupUploadImageActivity extends BaseActivity implements
    TextWatcher, View.OnClickListener{

  /** 顶部返回按钮 **/
  private ImageView backBtn;
  /* 顶部标题 */
  private TextView titleTxt;
  /* 群组图标 **/
  private ImageView ivPhoto;
  /* 提交按钮 **/
  private Button btnCommit;
  /* 群组名称 **/
  private EditText etGroupName;
  /* 清空群组名称 **/
  private ImageButton clearEditBtn;

  //请求get、post参数
  private HashMap<String, String> params;
  private GroupService groupService = GroupService.getInstance();
  private DbHelper dbHelper = DbHelper.getInstance();

  private String groupIcon;// 上传完成图片返回的信息

  private Uri imgUri = null;
  private Uri uri;
  private String mCameraImagePath;// 拍照保存路径
  private String path = null;
  private Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        // 上传裁剪后的图片
        case 1:
        String upPath = (String) msg.obj;
        if (PublicMethod.checkNetwork(CreateGroupUploadImageActivity.this)) {
          uploadGroupBg(upPath);
        }else{
          PublicMethod.showMessage(CreateGroupUploadImageActivity.this, "网络错误");
        }
        break;
      default:
        break;
      }
    }
  };



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.create_new_group_upload_image_layout);
    initData();
    initView();
  }

  private void initData() {
    params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
  }

  private void initView() {

    backBtn = (ImageView) this.findViewById(R.id.topBar_backBtn);
    titleTxt = (TextView) this.findViewById(R.id.topBar_titleTxt);
    ivPhoto = (ImageView) this.findViewById(R.id.create_new_group_upload_img_iv);
    btnCommit = (Button) this.findViewById(R.id.create_new_group_upload_img_btn_ok);
    etGroupName = (EditText) this.findViewById(R.id.create_new_group_upload_img_et_name);
    clearEditBtn = (ImageButton) findViewById(R.id.create_new_group_upload_img_btn_clear);


    String groupType = params.get("groupType");

    if ("4".equals(groupType)) {
      titleTxt.setText("创建兴趣群组");
    } else if ("0".equals(groupType)) {
      titleTxt.setText("创建同城群组");
    } else if ("3".equals(groupType)) {
      titleTxt.setText("创建同服群组");
    } else if ("2".equals(groupType)) {
      titleTxt.setText("创建同阶群组");
    } else if ("1".equals(groupType)) {
      titleTxt.setText("创建粉丝群组");
    }

    backBtn.setOnClickListener(this);
    ivPhoto.setOnClickListener(this);
    btnCommit.setOnClickListener(this);
    etGroupName.addTextChangedListener(this);
    clearEditBtn.setOnClickListener(this);

  }

  @Override
  public void onBackPressed() {
    showAlertDialog("提示", "是否放弃创建?", "确定",
        new IosParentDialog.OnSimplePositiveClickListener() {
          @Override
          public void onPositiveClickListener() {
            finish();
          }
        }, "取消", null);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
        PublicMethod.getInputMethodManager(this);
      }
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  public void onClick(View v) {

    Intent intent;

    switch (v.getId()) {
    // 顶部返回按钮
    case R.id.topBar_backBtn:
      showAlertDialog("提示", "是否放弃创建?", "确定",
          new IosParentDialog.OnSimplePositiveClickListener() {
            @Override
            public void onPositiveClickListener() {
              finish();
            }
          }, "取消", null);
      break;
      // 上传图片
    case R.id.create_new_group_upload_img_iv:
      createPhotoSelectDailog();
      break;
      // 清除自己设置的群组名称
    case R.id.create_new_group_upload_img_btn_clear:
      etGroupName.setText("");
      break;
      // 提交
    case R.id.create_new_group_upload_img_btn_ok:
      if (!StringUtils.isNotEmty(groupIcon)) {
        PublicMethod.showMessage(this, "请上传一张群组头像图片");
        return;
      }
      String groupName = etGroupName.getText().toString().trim();
      if(!StringUtils.isNotEmty(groupName)){
        PublicMethod.showMessage(this, "请输入群组名称");
        return;
      }
      groupName = groupName.trim();

      char[] name = groupName.toCharArray();
      if(name.length>10){
        PublicMethod.showMessage(this, "群组名称不能超过10个字");
        return;
      }

      params.put("backgroundImg", groupIcon);
      params.put("groupName", groupName);

      if ("4".equals(params.get("groupType"))) {
        intent = new Intent(CreateGroupUploadImageActivity.this,
            CreateGroupSelectMyTagsActivity.class);
        intent.putExtra("params", params);
        startActivity(intent);
      } else {
        intent = new Intent(CreateGroupUploadImageActivity.this,
            CreateGroupInfo2Activity.class);
        intent.putExtra("params", params);
        startActivity(intent);
      }
      finish();
      break;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    outState.putString("path", mCameraImagePath);
    outState.putParcelable("imgUri", imgUri);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    final String sPath = savedInstanceState.getString("path");
    if (StringUtils.isNotEmty(sPath)) {
      mCameraImagePath = sPath;
    }
    final Uri sImgUri = savedInstanceState.getParcelable("imgUri");
    if (sImgUri != null) {
      imgUri = sImgUri;
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * @Description 创建图片上传方式对话框
   */
  private void createPhotoSelectDailog() {
    List<String> list = new ArrayList<String>();
    list.add(0, "相册");
    list.add(1, "拍照");

    WXParentDialog dialog = new WXParentDialog(this, PublicMethod.dip2px(this, 250.0F));
    dialog.setTitle("选择照片");
    dialog.setAdapter(new WXSimpleListDialogAdapter(this, list));
    dialog
    .setOnSimpleListItemClickListener(new WXParentDialog.OnSimpleListItemClickListener() {

      @Override
      public void onItemClick(int position) {
        switch (position) {
        case 0:
          callGrallery();
          break;
        case 1:
          callCamera();
          break;
        }

      }
    });
  }

  /**
   * @Description 相册
   */
  private void callGrallery() {
    // 开启图库
    boolean isAvailable = PublicMethod.isAvailableSpace(this);

    if (isAvailable) {
      // 跳转到自定义图库
      Intent intent = new Intent(this, ImageSelectActivity.class);
      intent.putExtra("maxNum", 8); // 最大选择图片数
      intent.putExtra("isChat", "1");
      startActivityForResult(intent, 0);

    }
  }

  private void callCamera() {
    // 开启拍照
    boolean isAvailable = PublicMethod.isAvailableSpace(this);
    if (isAvailable) {
      mCameraImagePath = PhotoUtils.takePicture(this);

    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {

    case 0: // 相册

      if ((null != data) && (resultCode == RESULT_OK)) {
        try {
          String path = data.getStringExtra("filePaths");
          if (StringUtils.isNotEmty(path)) {
            path = path.split(",")[0];
            uri = Uri.fromFile(new File(path));
            startPhotoZoom(uri);
          } else {
            PublicMethod.showMessage(this, "加载错误");

          }

        } catch (IllegalArgumentException e) {
          e.printStackTrace();
          PublicMethod.showMessage(this, "加载错误");

        }

      }
      break;
    case 1: // 拍照
      if (resultCode == RESULT_OK) {
        if (mCameraImagePath != null) {
          uri = Uri.fromFile(new File(mCameraImagePath));

          if (uri != null) {
            this.path = uri.getPath();
            startPhotoZoom(uri);
          } else {
            PublicMethod.showMessage(this, "加载错误");

          }

        }
      }
      mCameraImagePath = null;

      break;
    case 3:// 处理裁剪

      if (resultCode == RESULT_OK) {
        try {
          String[] proj = { MediaStore.Images.Media.DATA };
          if (imgUri != null) {
            Cursor cursor = managedQuery(imgUri, proj, null, null, null);
            if (cursor != null) {
              int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
              if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
                this.path = cursor.getString(column_index);
              }
            } else {
              this.path = imgUri.getPath();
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

    default:
      break;
    }
  }

  /**
   * @Description 修改群壁纸
   * @param imgPath
   */
  private void uploadGroupBg(final String imgPath) {
    CoverImgUtils.upLoadCoverImg(this, imgPath, 80,
        new SimpleUpLoadListener() {
          @Override
          public void onSuccess(String responseInfo, String filePath) {
            PublicMethod.closeDialog();
            if (StringUtils.isNotEmty(responseInfo)) {
              groupIcon = responseInfo;
              String groupImg = ImageService.getHeadImagesFromRuturnImg(responseInfo);
              BitmapXUtil.display(CreateGroupUploadImageActivity.this, ivPhoto, groupImg, R.drawable.default_headimg);
              PublicMethod.showMessage(CreateGroupUploadImageActivity.this, "上传群组背景图成功");
            } else {
              PublicMethod.showMessage(CreateGroupUploadImageActivity.this, "上传群组背景图失败");
            }
          }

          @Override
          public void onFailure(String msg) {
            PublicMethod.closeDialog();
            PublicMethod.showMessage(CreateGroupUploadImageActivity.this, "上传群组背景图失败");
          }
        });

  }

  /**
   * @param uri
   * @Description 裁剪图片
   */
  public void startPhotoZoom(Uri uri) {
    String tstr = UUID.randomUUID().toString(); // 随机生成文件名
    String filename = tstr + ".jpg";

    File dir = new File(Constants.SD);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    imgUri = Uri.parse("file://" + Constants.SD + "/" + filename);

    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(PhotoUtils.providerUri(this, new File(uri.getPath())), "image/*");
    // crop=true是设置在开启的intent中设置显示的view可以剪裁
    intent.putExtra("crop", "true");
    intent.putExtra("aspectX", 4);
    intent.putExtra("aspectY", 4);
    intent.putExtra("scale", true);// 去黑边
    intent.putExtra("return-data", false);
    // 裁剪图片保存在本地路径
    PhotoUtils.putCropOutput(this, intent, imgUri);
    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
    intent.putExtra("noFaceDetection", true); // no face detection
    startActivityForResult(intent, 3);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count,
      int after) {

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
