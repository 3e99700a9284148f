/*
 * Supplies ViewPager pages that show a list of local paths or image URLs as zoomable PhotoViews,
 * each with a progress spinner driven by MyBitmapLoadCallBack. For each page, instantiateItem
 * starts an AsyncTask that reads the image size off the main thread: from the file header for a
 * local path, or from an imageInfo request for a URL. Back on the main thread it picks a scale
 * type, sends message 0 or 1 to ImageBrowserActivity.handler, and loads either a reduced preview
 * of a long image or the full image with a cached thumbnail as placeholder. The setters for
 * context, width, height and bitmap suffix must run before setmPhotos, which builds the thumbnail
 * list from them.
 */
package com.torrenor.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.data.service.ImageService;
import com.torrenor.net.HttpUrlConnPost;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.NetWorkUtils;
import com.torrenor.utils.common.PhotoUtils;
import com.torrenor.utils.common.PictureUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageBrowserAdapter extends PagerAdapter {

	private Context context;
	private Handler handler;
	// 图片地址数据集合（必须为String类型的url列表）
	private List<String> mPhotos = new ArrayList<String>();
	// 品质矫正图片地址数据集合（必须为String类型的url列表）
	private List<String> mThumbPhotos = new ArrayList<String>();

	private int mWidth, mHeight;

	private TextView textView;
	/**
	 * Set to 1 inside a single onPostExecute after a long-image preview starts, and reset to 0
	 * later in that same call. It only tells the lower block to skip the normal load.
	 */
	private int longImageLoading = 0;
	/**
	 * Adapter-wide and overwritten by each page's preview. The textView click uses copies taken
	 * when its own page was built.
	 */
	private String urlLoading;
	private String mType;

	/**
	 * Suffix added to each thumbnail URL; when it is set, the thumbnail entry is the sized URL
	 * itself rather than an image-loader memory key.
	 */
	private String biemapSize;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public void setmWidth(int mWidth) {
		this.mWidth = mWidth;
	}

	public void setmHeight(int mHeight) {
		// A height of 0 falls back to the current width, so setmWidth must run first: width 720
		// with height 0 gives 720x720.
		if (mHeight == 0) {
			this.mHeight = mWidth;
		} else {
			this.mHeight = mHeight;
		}
	}

	public void setmBiemapSize(String biemapSize) {
		// Empty values are ignored, so any earlier suffix stays in place.
		if (StringUtils.isNotEmty(biemapSize)) {
			this.biemapSize = biemapSize;
		}
	}

	public List<String> getmPhotos() {
		return mPhotos;
	}

	public void setmPhotos(List<String> mPhotos) {
		if (mPhotos != null) {
			this.mPhotos = mPhotos;
			// Thumbnail entries are built only when the width is known, and they line up with
			// mPhotos by index. For url a at 720x720 the entry is a?imageView2/1/w/720/h/720 plus
			// the suffix. With no suffix, that same string is passed through
			// getDefImageLoaderMemoryKey instead.
			if (this.mWidth != 0) {
				mThumbPhotos.clear();
				for (String url : mPhotos) {
					if (StringUtils.isNotEmty(biemapSize)) {
						mThumbPhotos.add(url + "?imageView2/1/w/" + mWidth
								+ "/h/" + mHeight + biemapSize);
					} else {
						mThumbPhotos.add(PublicMethod
								.getDefImageLoaderMemoryKey(
										this.context,
										url + "?imageView2/1/w/" + mWidth
												+ "/h/" + mHeight));
					}
				}
			}
		}// end if

	}

	/**
	 * 显示图片的回调 继承图片下载监听，重写方法，在不同状态下圈圈的显示状态
	 */
	private class MyBitmapLoadCallBack extends SimpleImageLoadingListener {

		private ProgressBar loading_pro;

		public MyBitmapLoadCallBack(ProgressBar loading_pro) {
			this.loading_pro = loading_pro;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			loading_pro.setVisibility(View.GONE);
			PhotoView photoView = (PhotoView) view;
			// The 200 and 50 go to PhotoUtils.getImageWH. When the size it returns is under 100 on
			// both sides, the image is centered at its own size instead of being enlarged.
			int[] shownSize = PhotoUtils.getImageWH(loadedImage.getWidth(),
					loadedImage.getHeight(), 200, 50);
			if (shownSize[0] < 100 && shownSize[1] < 100) {
				photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// 失败
			loading_pro.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// 开始显示，显示圈圈
			loading_pro.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public int getCount() {
		return mPhotos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page layout itself as the key, so a plain identity check
		// matches a page to its view.
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@SuppressLint("NewApi")
	@Override
	public View instantiateItem(ViewGroup container, int position) {
		View imageLayout = View.inflate(context, R.layout.base_photo_item,
				null);
		final PhotoView photoView = (PhotoView) imageLayout
				.findViewById(R.id.ss_photo);
		final ProgressBar loading_pro = (ProgressBar) imageLayout
				.findViewById(R.id.loading_pro);

		String url = mPhotos.get(position);
		photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		if (StringUtils.isNotEmty(url)) {
			final String photoUrl = url;
			// 图片信息在后台线程读取(网址要联网), 读完后在主线程设置并显示
			new AsyncTask<Void, Void, Void>() {
				String url = photoUrl;
				boolean isLong = false;
				int mOriginalWidth = 0, mOriginalHeight = 0;

				@Override
				protected Void doInBackground(Void... params) {
					// A leading slash marks a local file path; anything else is treated as a URL
					// whose ?imageInfo request returns JSON.
					if (url.startsWith("/")) {
						// 是手机地址
						// 判断是长图还是宽图
						isLong = PictureUtil.isLongBitmap(context, url);
						// 取得图片长宽
						BitmapFactory.Options option = new BitmapFactory.Options();
						// Decodes only the header, which fills outWidth and outHeight without
						// allocating the bitmap.
						option.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(url, option);
						mOriginalWidth = option.outWidth;
						mOriginalHeight = option.outHeight;
					} else {
						// 是网址
						// 判断是长图还是宽图(false 宽图 true 长图)
						String data = HttpUrlConnPost.getImageLong(url + "?imageInfo");
						if (StringUtils.isNotEmty(data)) {
							// If width or height is missing or not numeric, parsing throws and any
							// size not yet read stays 0. The height-over-width test below then
							// fails, so the page falls back to CENTER_INSIDE.
							try {
								isLong = PictureUtil.isHttpLongBitmap(data);
								mOriginalWidth = Integer.parseInt(JsonUtils
										.readjsonString("width", data));
								mOriginalHeight = Integer.parseInt(JsonUtils
										.readjsonString("height", data));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Crop-fill is used only when the image is flagged long and is taller than it
					// is wide; every other case fits inside the page.
					if (isLong && mOriginalHeight > mOriginalWidth)
						photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					else
						photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

					File imageFile = BitmapXUtil.getBitmapUtil().getDiskCache().get(url);
					NetWorkUtils util = new NetWorkUtils(context);
					NetWorkUtils.NetWorkState netWorkState = util.getNetWorkState();
					// When the original is in the disk cache or the device is on WiFi, message 1
					// is sent and the full image loads through the normal path below. Long-image
					// previews are used only off WiFi with nothing cached.
					if ((imageFile != null && imageFile.exists())
							|| netWorkState == NetWorkUtils.NetWorkState.WIFI) {
						// 如果图片已经下载完成，或者流量环境为WIFI，则直接下载原图 PS：没有长图预览图
						ImageBrowserActivity.handler.sendEmptyMessage(1);
					} else {
						// Any exception in this branch is swallowed. If it comes before
						// longImageLoading is set, the normal load below runs with whatever url
						// holds by then.
						if (isLong) {
							// 如果为长图,则先加载预览图
							try {
								// 获取当前图片ID
								String id = PictureUtil.getImageId(url);
								// 获取预览图地址
								url = ImageService.getImageUriHasW(id, mOriginalWidth
										/ 3, mOriginalHeight / 4);
								urlLoading = url;
								final String previewUrl = url;
								final String originalUrl = photoUrl;
								ImageBrowserActivity.handler.sendEmptyMessage(0);
								// 显示至photoview
								BitmapXUtil.displayOriginal(context, photoView, url,
										getCacheBitMap(urlLoading), 1,
										mOriginalWidth / 3, mOriginalHeight / 3,
										new MyBitmapLoadCallBack(loading_pro));
								longImageLoading = 1;
								// Tapping the shared textView loads the original, with the preview
								// as placeholder. Each long-image page built later replaces this
								// listener, so it follows the page prepared most recently.
								textView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										if (StringUtils.isNotEmty(originalUrl)
												&& StringUtils.isNotEmty(previewUrl)) {
											BitmapXUtil.setImageProgress(context,
													photoView, originalUrl,
													getCacheBitMap(previewUrl),
													textView);
										}
									}
								});
							} catch (Exception e) {
							}
						} else {
							ImageBrowserActivity.handler.sendEmptyMessage(1);
						}
					}

					// On the normal path, when mWidth is set, the thumbnail at the same index is
					// looked up in the memory cache and shown as a placeholder while url loads;
					// otherwise there is no placeholder.
					if (longImageLoading == 0) {
						if (mWidth != 0) {
							String thumbUrl = mThumbPhotos.get(position);
							// 先得到缓存图片
							if (StringUtils.isNotEmty(thumbUrl)) {
								BitmapXUtil.displayOriginal(context, photoView, url,
										getCacheBitMap(thumbUrl),
										new MyBitmapLoadCallBack(loading_pro));
							} else {
								BitmapXUtil.displayOriginal(context, photoView, url,
										null, new MyBitmapLoadCallBack(loading_pro));
							}
						} else {
							// 无缓存图片
							BitmapXUtil.displayOriginal(context, photoView, url, null,
									new MyBitmapLoadCallBack(loading_pro));
						}
					} else {
						longImageLoading = 0;
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {
			// 无图片地址时显示默认图片
			photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// With no URL, a bundled drawable is shown and no background task starts.
			BitmapXUtil.displayOriginal(context, photoView,
					R.drawable.xcxq_xcrukou);
		}

		// 设置缩放比例并为PhotoView添加点击监听
		photoView.setMaximumScale(4.0f);
		photoView.setMediumScale(2.0f);
		photoView.setMinimumScale(1.0f);
		// Each new page starts unzoomed; zoom runs from 1x to 4x, with 2x as the middle step.
		photoView.setScale(1.0f, true);
		// Taps on the image and taps on the area around it both call the listener, which must be
		// set through setOnImageClickListener before the first tap.
		photoView
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View view, float x, float y) {
						onImageClickListener.onImageClick();
					}
				});
		photoView
				.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

					@Override
					public void onViewTap(View view, float x, float y) {
						onImageClickListener.onImageClick();
					}
				});

		container.addView(imageLayout);
		return imageLayout;
	}

	/**
	 * 获取缓存图片
	 */
	private Bitmap getCacheBitMap(String url) {
		// Looks the key up in BitmapXUtil's memory cache only; nothing is downloaded here.
		return BitmapXUtil.getBitmapFromMemCache(url);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the page view returned by instantiateItem, so it can be removed directly.
		container.removeView((View) object);
	}

	/**
	 * 图片点击的接口
	 */
	public interface OnImageClickListener {
		void onImageClick();
	}

	private OnImageClickListener onImageClickListener;

	public void setOnImageClickListener(
			OnImageClickListener onImageClickListener) {
		this.onImageClickListener = onImageClickListener;
	}

}
