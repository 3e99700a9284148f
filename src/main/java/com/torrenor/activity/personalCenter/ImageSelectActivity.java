/*
 * Lets the user pick up to nine images from the device gallery, counting ones the caller already
 * holds, then hands the chosen files back to the calling screen as a result. The grid shows every
 * image by default; a slide-up album list swaps the grid to one bucket, and each selection change
 * calls back here to refresh the confirm and preview labels. Confirming starts one of three
 * background tasks, chosen by the "isChat" extra, that write processed copies of the files and
 * return their comma-joined paths. The album panel's shown-or-hidden state lives in isStart and
 * decides which slide animation runs.
 */
package com.torrenor.activity.personalCenter;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.adapter.ImageBucketAdapter;
import com.torrenor.adapter.SelectImageAdapter;
import com.torrenor.model.ImageBucket;
import com.torrenor.model.ImageItem;
import com.torrenor.utils.common.AlbumHelper;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PictureUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:ImageSelectActivity
 */
public class ImageSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView backBtn;
	private Button moreBtn;
	private TextView preview_tv;
	private TextView select_file_from_tv;
	// 相册查询助手
	private AlbumHelper albumHelper;
	// 相关适配器
	private SelectImageAdapter mAdapter;
	// 相册适配器
	private ImageBucketAdapter bucketAdapter;
	/**
	 * Every image path from the helper, kept so the "all images" row can restore the grid after a
	 * single album was shown.
	 */
	private List<ImageItem> fileNameList;
	private GridView gvImage;
	/**
	 * Mode string from the caller; only "0", "1" and "2" lead to a task on confirm.
	 */
	private String isChat;
	private ListView select_file_from_lv;
	private View select_file_from_rl;
	private TextView titleTxt;
	/**
	 * True while the album list is slid onto the screen; each toggle flips it.
	 */
	private boolean isStart;
	private Animation animationIn,animationOut;
	/**
	 * How many more images may be picked in this session.
	 */
	private int maxNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image);
		// Number of images the caller already holds; 0 when the extra is absent.
		int num = getIntent().getIntExtra("maxNum", 0);
		isChat = getIntent().getStringExtra("isChat");
		// For example 3 already chosen gives 9 - 3 = 6; with no extra it is 9.
		maxNum = 9-num;
		// initView must run after maxNum is set because it prints the limit, and before initData
		// because initData attaches adapters to the views it finds.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		albumHelper.clearData();
		super.onDestroy();
	}

	private void initData() {
		albumHelper = AlbumHelper.getHelper();
		albumHelper.init(getApplicationContext());
		// Albums feed the slide-up list; the grid below starts with the full image list.
		List<ImageBucket> bucketList = albumHelper.getImagesBucketList();
		bucketAdapter = new ImageBucketAdapter(this,bucketList);
		select_file_from_lv.setAdapter(bucketAdapter);
		fileNameList = albumHelper.getAllFilePathList();
		mAdapter = new SelectImageAdapter(this,new UpdateImageCount() {

			@Override
			public void updateCount() {
				// Handler.post moves the label update onto the main thread that built this
				// activity, wherever the adapter fires the callback from.
				handler.post(new Runnable() {
					@Override
					public void run() {
						int c = 0;
						if(mAdapter.getFilelist()!=null){
							c = mAdapter.getFilelist().size();
						}
						// With 2 picked and maxNum 6 this reads "确定(2/6)".
						moreBtn.setText("确定(" + c + "/" + maxNum + ")");
					
						// Confirm and preview are enabled and blue only while at least one image
						// is picked; at zero both turn gray and inactive.
						if (c > 0) {
							preview_tv.setEnabled(true);
							preview_tv.setText("预览" + "(" + c + ")");
							moreBtn.setEnabled(true);
							
							preview_tv.setTextColor(getResources().getColorStateList(R.color.text_blue));
							moreBtn.setTextColor(getResources().getColorStateList(R.color.text_blue));
							
						} else {
							preview_tv.setText("预览" );
							preview_tv.setEnabled(false);
							moreBtn.setEnabled(false);
							
							preview_tv.setTextColor(getResources().getColor(R.color.text_gray_color));
							moreBtn.setTextColor(getResources().getColor(R.color.text_gray_color));
						}
					}
				});
			}
		});
		mAdapter.setList(fileNameList);
		mAdapter.setMaxNum(maxNum);		
		gvImage.setAdapter(mAdapter);
	}

	private void initView() {
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		backBtn = (ImageView) findViewById(R.id.backBtn);
		moreBtn = (Button) findViewById(R.id.moreBtn);
		gvImage = (GridView) findViewById(R.id.gv_image);
		select_file_from_tv = (TextView) findViewById(R.id.select_file_from_tv);
		preview_tv = (TextView) findViewById(R.id.preview_tv);
		
		select_file_from_lv = (ListView) findViewById(R.id.select_file_from_lv);
		select_file_from_rl = findViewById(R.id.select_file_from_rl);
		
		select_file_from_lv.setOnItemClickListener(this);
		// Image loading keeps running during a normal scroll and pauses only during a fling.
		select_file_from_lv.setOnScrollListener(new PauseOnScrollListener(BitmapXUtil.getBitmapUtil(), false, true));

		titleTxt.setText("图片");
		// Uses maxNum already computed in onCreate; the count starts at zero with the button
		// disabled until the adapter reports a pick.
		moreBtn.setText("确定(0" +"/" + maxNum + ")");
		moreBtn.setEnabled(false);
		moreBtn.setTextColor(getResources().getColor(R.color.text_gray_color));
		backBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		preview_tv.setOnClickListener(this);
		select_file_from_tv.setOnClickListener(this);
		// 相册列表滑出屏幕
		animationIn = new TranslateAnimation(Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		// Moves the list from its own position down by its full height over 300 ms; fill-after
		// keeps it at the end position.
		animationIn.setDuration(300);
		animationIn.setFillAfter(true);
		// 相册列表滑入屏幕
		animationOut = new TranslateAnimation(Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animationOut.setDuration(300);
		animationOut.setFillAfter(true);
		// Only the hide animation gets a listener that removes the panel at the end; the show
		// animation leaves visibility alone.
		animationIn.setAnimationListener(new MyAnimationListener(select_file_from_lv, select_file_from_rl, true));
		animationOut.setAnimationListener(new MyAnimationListener(select_file_from_lv, select_file_from_rl, false));
	}

	@Override
	@TargetApi(11)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			this.finish();
			break;
		case R.id.select_file_from_tv:
			//过滤点击快
			if(PublicMethod.isFastDoubleClick(600)){
				return;
			}
			// isStart true means the panel is open, so this click hides it.
			if (isStart) {
				select_file_from_lv.startAnimation(animationIn);
			} else {
				// Both panel views are made visible before the show animation starts, since a
				// finished hide animation leaves them GONE.
				select_file_from_rl.setVisibility(View.VISIBLE);
				select_file_from_lv.setVisibility(View.VISIBLE);
				select_file_from_lv.startAnimation(animationOut);
			}
			isStart = !isStart;
			break;
		case R.id.preview_tv:
			//过滤点击快
			if(PublicMethod.isFastDoubleClick()){
				return;
			}
			List<String> selectFileList = mAdapter.getFilelist();
			// Preview does nothing while the selection is empty or null.
			if(selectFileList!=null&&selectFileList.size()>0){
				Intent intent = new Intent(ImageSelectActivity.this, ImageBrowserActivity.class);
				// One image opens the browser in single-photo mode by path; two or more open it in
				// album mode starting at the first.
				if(selectFileList.size()==1){
					intent.putExtra("image_type", "image_photo");
					intent.putExtra("path", selectFileList.get(0));
				}else{
					intent.putExtra("image_type", "image_album");
					intent.putExtra("position", 0);
					// The cast requires the adapter to hand back an ArrayList.
					intent.putStringArrayListExtra("bigImages", (ArrayList<String>)selectFileList);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.push_up_in, 0);
			}
			break;
		// isChat: "1" 聊天, "0" 动态, "2" 聊天背景
		case R.id.moreBtn:
			List<String> fileList = mAdapter.getFilelist();
			// Any other isChat value, including null, makes confirm do nothing.
			if("1".equals(isChat)){
				new SaveImageToSDCardByChat(fileList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else if("0".equals(isChat)){
				new SaveImageToSDCardByDynamic(fileList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}else if("2".equals(isChat)){
				new SaveImageToSDCardByChatBg(fileList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the picked images for chat, as one comma-joined string under "filePaths", or null
	 * when nothing is picked.
	 */
	class SaveImageToSDCardByChat extends AsyncTask<String, Void, String> {

		private List<String> fileList;
		public SaveImageToSDCardByChat(List<String> fileList) {
			this.fileList = fileList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ImageSelectActivity.this, "正在处理图片");
		}

		@Override
		protected String doInBackground(String... params) {
			String filePath = null;
			if(fileList!=null&&fileList.size()>0){
				StringBuffer sb = new StringBuffer();
				for (String smallFilePath : fileList) {
					// Images that PictureUtil reports as long are passed back at their source
					// path; the rest are written anew through save1.
					boolean longPicture = PictureUtil.isLongBitmap(ImageSelectActivity.this, smallFilePath);
					String bigNewFilePath = null;
					if(longPicture){
						bigNewFilePath = smallFilePath;
					}else{
						bigNewFilePath = PictureUtil.save1(ImageSelectActivity.this, smallFilePath, false);
					}
					// Each path gets a leading comma, so [a, b] builds ",a,b" and the strip below
					// turns it into "a,b".
					sb.append(",").append(bigNewFilePath);
				}
				filePath = sb.toString();
				if(filePath.startsWith(",")){
					filePath = filePath.substring(1);
				}
			}
			return filePath;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			// A null or empty result means nothing was picked, so the screen stays open with a
			// hint instead of finishing.
			if(StringUtils.isNotEmty(result)){
				Intent intent = new Intent();
				intent.putExtra("filePaths", result);
				setResult(RESULT_OK, intent);
				ImageSelectActivity.this.finish();
			}else{
				PublicMethod.showMessage(ImageSelectActivity.this, "您还没有选择图片");
			}
		}

	}
	
	/**
	 * Returns two comma-joined path lists for a post: full-size images under "bigFilePaths" and
	 * thumbnails under "smallFilePaths".
	 */
	class SaveImageToSDCardByDynamic extends AsyncTask<String, Void, String> {

		private List<String> fileList;
		/**
		 * Filled in doInBackground and read in onPostExecute, which AsyncTask runs only after the
		 * background step returns.
		 */
		private String bigPicturePath;
		private String smallPicturePath;
		public SaveImageToSDCardByDynamic(List<String> fileList) {
			this.fileList = fileList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ImageSelectActivity.this, "正在处理图片");
		}

		@Override
		protected String doInBackground(String... params) {
			// Result codes: "0" success, "1" empty selection, any other text is an error shown to
			// the user as is.
			String result;
			try {
				if(fileList!=null&&fileList.size()>0){
					StringBuffer picture_sb = new StringBuffer();
					StringBuffer thumbnail_sb = new StringBuffer();
					for (String smallFilePath : fileList) {
						boolean longPicture = PictureUtil.isLongBitmap(ImageSelectActivity.this, smallFilePath);
						String bigNewFilePath = null;
						if(longPicture){
							bigNewFilePath = smallFilePath;
						}else{
							bigNewFilePath = PictureUtil.save1(ImageSelectActivity.this, smallFilePath, false);
						}

						//缩写图
						Bitmap bitmap = PhotoUtils.getFriendCircleImage(ImageSelectActivity.this, smallFilePath, 100);
						// The thumbnail is cut to a square 100 dp on each side, converted to
						// pixels for this screen.
						Bitmap newBitmap = PhotoUtils.extractMiniThumb(bitmap, PublicMethod.dip2px(ImageSelectActivity.this, 100),PublicMethod.dip2px(ImageSelectActivity.this, 100));
						String smallNewFilePath = PhotoUtils.savePhotoToSDCard(newBitmap, 100);
						//释放内存
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						if (newBitmap != null && !newBitmap.isRecycled()) {
							newBitmap.recycle();
						}
						// Both lists append in the same loop, so the nth big path and the nth
						// thumbnail come from the same source image.
						picture_sb.append(",").append(bigNewFilePath);
						thumbnail_sb.append(",").append(smallNewFilePath);
					}
					//大图
					bigPicturePath = picture_sb.toString();
					//略缩图
					smallPicturePath = thumbnail_sb.toString(); 
					if(bigPicturePath.startsWith(",")){
						bigPicturePath = bigPicturePath.substring(1);
					}
					if(smallPicturePath.startsWith(",")){
						smallPicturePath=smallPicturePath.substring(1);
					}
					result = "0";
				}else{
					result =  "1";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception in any image drops the whole batch, and this text becomes the
				// message shown.
				result =  "处理图片错误";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			if("0".equals(result)){
				Intent intent = new Intent();
				intent.putExtra("bigFilePaths", bigPicturePath);
				intent.putExtra("smallFilePaths", smallPicturePath);
				setResult(RESULT_OK, intent);
				ImageSelectActivity.this.finish();
			}else if("1".equals(result)){
				PublicMethod.showMessage(ImageSelectActivity.this, "您还没有选择图片");
			}else{
				PublicMethod.showMessage(ImageSelectActivity.this, result);
			}
		}
	}
	
	/**
	 * Chat-background variant: every picked image goes through save3 with no long-image check,
	 * returned comma-joined under "filePaths".
	 */
	class SaveImageToSDCardByChatBg extends AsyncTask<String, Void, String> {

		private List<String> fileList;
		public SaveImageToSDCardByChatBg(List<String> fileList) {
			this.fileList = fileList;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			PublicMethod.showDialog(ImageSelectActivity.this, "正在处理图片");
		}

		@Override
		protected String doInBackground(String... params) {
			String filePath = null;
			if(fileList!=null&&fileList.size()>0){
				StringBuffer sb = new StringBuffer();
				for (String smallFilePath : fileList) {
					String bigNewFilePath = PictureUtil.save3(ImageSelectActivity.this, smallFilePath);
					sb.append(",").append(bigNewFilePath);
				}
				filePath = sb.toString();
				if(filePath.startsWith(",")){
					filePath = filePath.substring(1);
				}
			}
			return filePath;
		}

		@Override
		protected void onPostExecute(String result) {
			PublicMethod.closeDialog();
			if(StringUtils.isNotEmty(result)){
				Intent intent = new Intent();
				intent.putExtra("filePaths", result);
				setResult(RESULT_OK, intent);
				ImageSelectActivity.this.finish();
			}else{
				PublicMethod.showMessage(ImageSelectActivity.this, "您还没有选择图片");
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 of the album list is the "all images" entry, so album rows are shifted one place
		// from the bucket list.
		if(position==0){
			select_file_from_tv.setText("所有图片");
			bucketAdapter.setSelectPosition(0);
			mAdapter.setList(fileNameList);
		}else{
			List<ImageBucket> list = bucketAdapter.getList();
			// For example row 3 reads bucket index 2; the grid then shows only that bucket's
			// images.
			if(list!=null&&list.get(position-1)!=null){
				ImageBucket imageBucket = list.get(position-1);
				select_file_from_tv.setText(imageBucket.getBucketName());
				bucketAdapter.setSelectPosition(position);
				mAdapter.setList(imageBucket.getImageList());
			}
		}
		// Any pick closes the panel, and isStart is reset so the next toggle opens it again.
		select_file_from_lv.startAnimation(animationIn);
		isStart = false;
	}
	
	/**
	 * Ends a panel slide; when built for hiding it sets both the list and its container to GONE so
	 * the hidden panel no longer takes space.
	 */
	class MyAnimationListener implements Animation.AnimationListener {

		private View parentView;
		private View contentView;
		private boolean isIn;

		public MyAnimationListener(View contentView, View parentView, boolean isIn) {
			this.contentView = contentView;
			this.parentView = parentView;
			this.isIn = isIn;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (isIn) {
				parentView.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	/**
	 * Created as a field, so it exists before onCreate and is bound to the main thread's looper.
	 */
	private Handler handler = new Handler();

	/**
	 * Callback the image adapter calls when the set of picked images changes, so this screen can
	 * recount them.
	 */
	public interface UpdateImageCount {
		public void updateCount();
	}

}
