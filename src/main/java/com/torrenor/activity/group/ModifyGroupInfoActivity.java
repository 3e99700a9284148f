/*
 * Lets the user edit a group's introduction text and its images, then returns both to the caller.
 * The incoming extras fill the text box and, through ImageService, the adapter's list of image ids
 * that the grid shows. Tapping the cell after the last image, or long-pressing an image, opens a
 * popup menu. Its camera and gallery entries come back through onActivityResult into startUpLoad,
 * whose listener appends an id or replaces one depending on isModifyPicture and position. Commit
 * checks the text and returns it with the ids joined by commas.
 */
package com.torrenor.activity.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.personalCenter.ImageSelectActivity;
import com.torrenor.adapter.ModifyGroupInfoImgAdapter;
import com.torrenor.common.UpLoadFileService;
import com.torrenor.component.SharePopMenu;
import com.torrenor.component.view.MyGridView;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.listener.UpLoadListener;
import com.torrenor.utils.common.EditTextCount;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ModifyGroupInfoActivity extends BaseActivity implements
        View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    private EditText et_content;
    private Button moreBtn;

    private MyGridView gridView;
    private ImageView ButtonBack;
    private RelativeLayout help_ll;
    private TextView titleText;
    private TextView description_msg;
    private String groupImg;
    private String groupInfoContent;
    private ModifyGroupInfoImgAdapter adapter;
    protected String mCameraImagePath;//点击拍照获得的照片路径
    private String picturePath;//最终选择得到的照片路径
    private ProgressDialog progressBar;
    /**
     * True when the next upload replaces the long-pressed image at position, false when it appends
     * a new one; each grid click handler sets it before opening the menu.
     */
    private boolean isModifyPicture=false;
    /**
     * Index of the last long-pressed image, used by both the delete entry and a replacing upload;
     * the grid callbacks' position parameters shadow it.
     */
    private int position;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_groupinfo);
        // Either extra may be absent: groupImg goes to ImageService in initDatas, and
        // groupInfoContent reaches the text box only when not empty.
        groupImg=getIntent().getStringExtra("groupImg");
        groupInfoContent=getIntent().getStringExtra("groupInfoContent");
        // The menu is built before any grid click can happen, since both click handlers and
        // onBackPressed use it directly.
        sharePopMenu = new SharePopMenu(this);
		sharePopMenu.setOnItemClickListener(popmenuClickListener);
        initViews();
        initDatas();
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keeps the camera target path and the current ids across recreation, so a photo taken
		// while the activity was gone can still be uploaded.
		outState.putString("path", mCameraImagePath);
		outState.putSerializable("imageIds", adapter.getList());
		super.onSaveInstanceState(outState);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is the picker started in callGrallery; code 1 is handled as the camera result for
        // the path stored by callCamera.
        switch (requestCode) {
            case 0:
                if (data != null && resultCode==RESULT_OK) {
                    try {
                        picturePath = data.getStringExtra("filePaths");//获取图片路径
                        // Only the first comma-separated path is uploaded, e.g. "a.jpg,b.jpg"
                        // gives "a.jpg"; a missing extra makes split throw, the catch swallows it,
                        // and nothing uploads.
                        picturePath=picturePath.split(",")[0];
                        startUpLoad(picturePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 1:
                if(resultCode==RESULT_OK&&mCameraImagePath!=null){
                    // The photo is loaded and saved again through PhotoUtils with 50 passed in,
                    // then the bitmap is recycled, since only the saved path goes to startUpLoad.
                    Bitmap bitmap = PhotoUtils.getUpLoadImage(mCameraImagePath, this);
                    picturePath=PhotoUtils.savePhotoToSDCard(bitmap,50);
                    if(bitmap!=null&&!bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                    startUpLoad(picturePath);
                }
                // Cleared on every camera result, including a cancel, so a later recreation cannot
                // restore a stale path.
                mCameraImagePath=null;
                break;
        }
    }

    /**
     * Uploads one local file and shows progress in a dialog; an empty path or no network only
     * shows a message.
     */
    private void startUpLoad(String picturePath) {
        if (StringUtils.isNotEmty(picturePath)) {
            if (PublicMethod.checkNetwork(this)) {
                UpLoadFileService upServer = new UpLoadFileService();
                UpLoadListener listener = new UpLoadListener() {
                    @Override
                    public void onStart() {
                        progressBar = PublicMethod.getProgressBar(ModifyGroupInfoActivity.this, "正在上传图片中...");
                        if (progressBar != null) {
                            progressBar.show();
                        }
                    }
                    @Override
                    public void onSuccess(String responseInfo,String imgPath) {
                        if (progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        // responseInfo is stored as the new image's id; a null response changes
                        // nothing and shows no message.
                        if(responseInfo!=null){
                            // The menu that started the upload picks the branch: a long-press
                            // replaces the image at position, the trailing cell appends.
                            if(isModifyPicture){
                                ModifyGroupInfoActivity.this.adapter.updateImg(position, responseInfo);
                            }else{
                                ModifyGroupInfoActivity.this.adapter.addOneImg(responseInfo);
                            }
                        }
                    }
                    @Override
                    public void onLoading(long total, long current) {
                        // Gives a 0–100 percent, and the bar shows one less, with 0 mapped to 1:
                        // 50 of 200 gives 25, shown as 24, and 200 of 200 shows 99.
                        int percent=(int)(((float)current)/total*100);
                        if (progressBar != null && progressBar.isShowing()) {
                            progressBar.setProgress(percent-1<0?1:percent-1);
                        }
                    }
                    @Override
                    public void onFailure(String msg) {
                        if (progressBar != null && progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        PublicMethod.showMessage(ModifyGroupInfoActivity.this, "图片上传失败");
                    }
                };
                upServer.setUpLoadListener(listener);
                upServer.startUpLoad(this, picturePath);
            } else {
                PublicMethod.showMessage(this, "网络错误,请检查网络");
            }
        }else{
            PublicMethod.showMessage(this, "加载图片出错");
        }
    }

    //设置Bundle----这是成功保存数据后对应的重新打开activity的恢复数据
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// This runs after onCreate, so the adapter exists and the saved ids replace the list that
		// initDatas built from the extra.
		String path = savedInstanceState.getString("path");
		if (StringUtils.isNotEmty(path)) {
			mCameraImagePath = path;
		}
		ArrayList<String> imageIds = (ArrayList<String>) savedInstanceState.getSerializable("imageIds");
		if(imageIds!=null){
			adapter.setList(imageIds);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

    private void initDatas() {
        // Builds the starting image list from the groupImg extra.
        ArrayList<String> list = ImageService.getImagesId(groupImg);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        ButtonBack = (ImageView) findViewById(R.id.title_back_button);
        help_ll = (RelativeLayout) findViewById(R.id.help_ll);
        titleText = (TextView) findViewById(R.id.title_text);
        description_msg=(TextView) findViewById(R.id.description_msg);
        moreBtn=(Button) findViewById(R.id.title_commit_button);
        moreBtn.setBackgroundResource(R.drawable.sendcomment);
        gridView=(MyGridView) findViewById(R.id.interested_man_gridView);
        et_content=(EditText)findViewById(R.id.description_value);//edittext
        EditTextCount editTextCount=new EditTextCount(et_content, description_msg,140);
        editTextCount.setTextCount();
        adapter=new ModifyGroupInfoImgAdapter(this);
        gridView.setAdapter(adapter);
        if(StringUtils.isNotEmty(groupInfoContent)){
            this.et_content.setText(groupInfoContent);
        }
        titleText.setText("修改群介绍");
        help_ll.setVisibility(View.GONE);
        ButtonBack.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_button:
                // The confirm dialog appears only if there are images or typed text; with neither,
                // the screen closes at once.
                if((adapter.getList()!=null&&adapter.getList().size()>0)||(et_content.getText().toString()!=null&&!"".equals(et_content.getText().toString()))){
                    ShowAlertDialog();
                }else{
                    finish();
                }
                break;

            case R.id.title_commit_button: {
                String content = et_content.getText().toString();
                if (!StringUtils.isNotEmty(content)) {
                    PublicMethod.showMessage(this, "群介绍不能为空");
                    return;
                }
                content = content.trim();
                // Counts UTF-16 chars of the trimmed text, so each Chinese character counts one,
                // and 9 characters with surrounding spaces are still rejected.
                if (content.toCharArray().length<10) {
                    PublicMethod.showMessage(this, "群介绍不得少于10字");
                    return;
                }
                List<String> imgs = adapter.getList();
                // Each id gets a leading comma, and the first comma is then stripped: ["a","b"]
                // becomes ",a,b" and then "a,b"; no images gives an empty string.
                String imgIds="";
				if (imgs != null && imgs.size()>0) {
					for (String img : imgs) {
						imgIds=imgIds+","+img;
					}
				}
                if(imgIds.startsWith(",")){
                    imgIds=imgIds.substring(1);
                }
                Intent data=new Intent();
                data.putExtra("groupInfo", content);
                data.putExtra("groupImg", imgIds);
                setResult(RESULT_OK, data);
                finish();
            }
            break;
        }
    }
    
    private void callGrallery() {
        if(PublicMethod.isAvailableSpace(this)){
            Intent intent=new Intent(this, ImageSelectActivity.class);
            // The picker gets a limit of 8 and returns its paths in the filePaths extra that
            // onActivityResult reads.
            intent.putExtra("maxNum", 8);
            intent.putExtra("isChat", "1");
            startActivityForResult(intent, 0);
        }
    }

    private void callCamera() {
        if(PublicMethod.isAvailableSpace(this)){
            // PhotoUtils returns the path the camera will write to; it is kept until the result
            // arrives and is saved across recreation.
            mCameraImagePath=PhotoUtils.takePicture(this);
        }
    }

    public void ShowAlertDialog(){
        PublicMethod.showAlertDialog(this, "提示", "您是否要放弃当前编辑？","确认",new IosParentDialog.OnSimplePositiveClickListener(){
			@Override
			public void onPositiveClickListener() {
				finish();
			}
		}, "取消",null);
    }
    /**
     * popmenu click listener
     */
    private SharePopMenu sharePopMenu = null;
    /**
     * Handles the three popup entries, then always dismisses the menu; delete removes the image at
     * the position of the last long-press.
     */
    View.OnClickListener popmenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.des_camera_text:
                	if(PublicMethod.isAvailableSpace(ModifyGroupInfoActivity.this)){
                		callCamera();
                	}
                	break;
                case R.id.share_grallen_text:
                	if(PublicMethod.isAvailableSpace(ModifyGroupInfoActivity.this)){
                		callGrallery();
                	}
                	break;
                case R.id.share_del_text:
                    adapter.removeImg(position);
                    break;
            }
            if (sharePopMenu != null) {
                sharePopMenu.dismiss();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// A position equal to the list size is the cell after the last image and opens the menu
    	// for adding; any other cell opens the image browser.
    	if(position==adapter.getList().size()){
    		sharePopMenu.setSettingHeaderVisibility(View.GONE);
    		sharePopMenu.setDelBtnVisibility(View.GONE);
    		isModifyPicture=false;
    		sharePopMenu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    	}else{
    		Intent intent = getImageBroIntent(adapter.getPictureList(),position);
    		// Passes the tapped cell's size as "WxH", e.g. "120x120".
    		intent.putExtra("bitmap_size",view.getWidth()+"x"+view.getHeight());
    		startActivity(intent);
            overridePendingTransition(R.anim.image_zoom_enter,0);
    	}
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open menu; otherwise it always asks to confirm, unlike the title
        // back button, which skips the dialog when nothing was entered.
        if(sharePopMenu.isShowing()){
            sharePopMenu.dismiss();
        }else{
            ShowAlertDialog();
        }
    }
    private Intent getImageBroIntent(ArrayList<String> images,int position) {
		Intent intent = new Intent(this,ImageBrowserActivity.class);
		// One image opens in single-photo mode with its path; several open as an album at the
		// tapped position.
		if(images.size()==1){
			intent.putExtra("image_type", "image_photo");
			intent.putExtra("image_width", 200);
			intent.putExtra("path", images.get(0));
		}else{
			intent.putExtra("image_type", "image_album");
			intent.putExtra("image_width", 200);
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("bigImages", images);
		}
		return intent;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only real images respond, so a long-press on the trailing cell does nothing; returning
		// true consumes the event so onItemClick does not also fire.
		if(adapter.getList()!=null&&adapter.getList().size()>position){
			isModifyPicture=true;
			sharePopMenu.setSettingHeaderVisibility(View.GONE);
			sharePopMenu.setDelBtnVisibility(View.VISIBLE);
			this.position=position;
			sharePopMenu.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		}
		return true;
	}
}
