package com.torrenor.utils.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenor.activity.circle.ImageBrowserActivity;
import com.lidroid.xutils.task.PriorityObjectBlockingQueue;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BitmapXUtil {
	/**
	 * Filled lazily by getBitmapUtil with the library singleton, so every method shares one loader
	 * and its caches.
	 */
	private static ImageLoader imageLoader;

	/**
	 * Shared by every call that goes through initDisplayImageOptions: the first call builds it and
	 * later calls replace it with a copy carrying new placeholders, so it holds the placeholder of
	 * the most recent such call, which getBimapFromUrl then reads directly.
	 */
	private static DisplayImageOptions options;

	// 优先级线程池，核心线程5个，最多256个
	private static ExecutorService threadPools = new ThreadPoolExecutor(5, 256, 1L, TimeUnit.SECONDS,
			new PriorityObjectBlockingQueue(), new ThreadFactory() {
				// Numbers pool threads from 1, giving names like PriorityExecutor #1 and #2;
				// threads above the five core ones end after one idle second, and loadImage is the
				// only method here that submits work.
				private final AtomicInteger mCount = new AtomicInteger(1);

				@Override
				public Thread newThread(Runnable r) {
					return new Thread(r, "PriorityExecutor #" + mCount.getAndIncrement());
				}
			});
	/**
	 * Created during class initialization, so it binds to the Looper of the thread that first
	 * touches BitmapXUtil, and that thread needs a Looper; loadImage posts its results there.
	 */
	private static Handler handler = new Handler();

	/**
	 * Caches ImageLoader.getInstance() on first use and returns the same object afterwards.
	 */
	public static ImageLoader getBitmapUtil() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		return imageLoader;
	}

	/**
	 * Builds a new options object on each call and never stores it; ImageScaleType.NONE decodes at
	 * full size instead of scaling to the view. lodingImage may be a resource id, Drawable or
	 * Bitmap; null or any other type leaves id 0 and drawable null.
	 */
	private static DisplayImageOptions initDisplayImageOptionsOriginal(Context context, Object lodingImage) {
		int lodingImageResId = 0;
		Drawable lodingImageDrawable = null;
		if (lodingImage != null) {
			if (lodingImage instanceof Integer) {// 如果是资源ID
				lodingImageResId = (Integer) lodingImage;
			} else if (lodingImage instanceof Drawable) {// 如果是Drawable
				lodingImageDrawable = (Drawable) lodingImage;
			} else if (lodingImage instanceof Bitmap) {// 如果是bitmap
				lodingImageDrawable = new BitmapDrawable(context.getResources(), (Bitmap) lodingImage);
			}
		}

		DisplayImageOptions.Builder tmpBuilder = new DisplayImageOptions.Builder();
		// Both the id and Drawable setters are called; only the one derived from lodingImage
		// carries a value, the other stays 0 or null. RGB_565 uses 2 bytes per pixel, half of
		// ARGB_8888, and keeps no alpha.
		tmpBuilder.showImageOnFail(lodingImageResId).showImageForEmptyUri(lodingImageResId)
				.showImageOnLoading(lodingImageResId).showImageOnFail(lodingImageDrawable)
				.showImageForEmptyUri(lodingImageDrawable).showImageOnLoading(lodingImageDrawable).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).decodingOptions(new BitmapFactory.Options())
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
				.displayer(new SimpleBitmapDisplayer());

		return tmpBuilder.build();
	}

	/**
	 * Same placeholder parsing as initDisplayImageOptionsOriginal, but the result goes into the
	 * static options field instead of being returned.
	 */
	private static void initDisplayImageOptions(Context context, Object lodingImage) {
		int lodingImageResId = 0;
		Drawable lodingImageDrawable = null;
		if (lodingImage != null) {
			if (lodingImage instanceof Integer) {// 如果是资源ID
				lodingImageResId = (Integer) lodingImage;
			} else if (lodingImage instanceof Drawable) {// 如果是Drawable
				lodingImageDrawable = (Drawable) lodingImage;
			} else if (lodingImage instanceof Bitmap) {// 如果是bitmap
				lodingImageDrawable = new BitmapDrawable(context.getResources(), (Bitmap) lodingImage);
			}
		}

		// First call: full options with memory and disk caching and the library's default scaling.
		if (options == null) {
			DisplayImageOptions.Builder tmpBuilder = new DisplayImageOptions.Builder();
			tmpBuilder.showImageOnFail(lodingImageResId).showImageForEmptyUri(lodingImageResId)
					.showImageOnLoading(lodingImageResId).showImageOnFail(lodingImageDrawable)
					.showImageForEmptyUri(lodingImageDrawable).showImageOnLoading(lodingImageDrawable).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).decodingOptions(new BitmapFactory.Options())
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new SimpleBitmapDisplayer());

			options = tmpBuilder.build();
		} else {
			// Later calls keep every other setting and swap only the three placeholders, so even a
			// null lodingImage clears the previous caller's placeholder.
			options = new DisplayImageOptions.Builder().cloneFrom(options).showImageOnLoading(lodingImageResId)
					.showImageForEmptyUri(lodingImageResId).showImageOnFail(lodingImageResId)
					.showImageOnLoading(lodingImageDrawable).showImageForEmptyUri(lodingImageDrawable)
					.showImageOnFail(lodingImageDrawable).build();
		}
	}

	public static void display(Context context, ImageView container, int resourceId) {
		display(context, container, "drawable://" + resourceId, null, 0, 0, 0, null);
	}

	public static void display(Context context, ImageView container, int resourceId, int pixels) {
		display(context, container, "drawable://" + resourceId, null, pixels, 0, 0, null);
	}

	public static void display(Context context, ImageView container, int resourceId,
			ImageLoadingListener callBack) {
		display(context, container, "drawable://" + resourceId, null, 0, 0, 0, callBack);
	}
	
	public static void display(Context context, ImageView container, String uri) {
		display(context, container, uri, null, 0, 0, 0, null);
	}

	public static void display(Context context, ImageView container, String uri, int lodingImage,
			int pixels) {
		display(context, container, uri, lodingImage, pixels, 0, 0, null);
	}

	public static void display(Context context, ImageView container, String uri, Object lodingImage,
			int pixels, int ww, int hh) {
		display(context, container, uri, lodingImage, pixels, ww, hh, null);
	}

	public static void display(Context context, ImageView container, String uri, int lodingImage) {
		display(context, container, uri, lodingImage, 0, 0, 0, null);
	}

	public static void display(Context context, ImageView container, String uri, Bitmap lodingImage) {
		display(context, container, uri, lodingImage, 0, 0, 0, null);
	}

	public static void display(Context context, ImageView container, String uri,
			ImageLoadingListener callBack) {
		display(context, container, uri, null, 0, 0, 0, callBack);
	}
	
	//通过ImageLoadingListener可以监听 onLoadingStarted onLoadingFailed onLoadingComplete  onLoadingCancelled
	public static void display(Context context, ImageView container, String uri, Object lodingImage,
			ImageLoadingListener callBack) {
		display(context, container, uri, lodingImage, 0, 0, 0, callBack);
	}
	
	public static void display(Context context, ImageView container, String uri, Object lodingImage,
			int pixels, int ww, int hh, ImageLoadingListener callBack) {

		try {
			if (uri.startsWith("/")) {
				uri = "file://" + uri;
			}
			
			initDisplayImageOptions(context, lodingImage);
			if (callBack == null) {
				callBack = new MyBitmapLoadCallBack(pixels);// 默认的回调，设置imageView
			}
			getBitmapUtil().displayImage(uri, container, options, callBack);

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
	
	public static void displayOriginal(Context context, ImageView container, String uri,
			Object lodingImage, ImageLoadingListener callBack) {
		displayOriginal(context, container, uri, lodingImage, 0, 0, 0, callBack);
	}
	
	public static void displayOriginal(Context context, ImageView container, String uri) {
		displayOriginal(context, container, uri, null, 0, 0, 0, null);
	}
	
	public static void displayOriginal(Context context, ImageView container, String uri,
			int lodingImage) {
		displayOriginal(context, container, uri, lodingImage, 0, 0, 0, null);
	}
	public static void displayOriginal(Context context, ImageView container, int resourceId) {
		displayOriginal(context, container, "drawable://" + resourceId, null, 0, 0, 0, null);
	}

	/**
	 * Same flow as display but with fresh unscaled options, so the shared options field is left
	 * untouched.
	 */
	public static void displayOriginal(Context context, ImageView container, String uri, Object lodingImage,
			int pixels, int ww, int hh, ImageLoadingListener callBack) {

		try {
			if (uri.startsWith("/")) {
				uri = "file://" + uri;
			}

			DisplayImageOptions originalOptions = initDisplayImageOptionsOriginal(context, lodingImage);
			if (callBack == null) {
				callBack = new MyBitmapLoadCallBack(pixels);// 默认的回调，设置imageView
			}
			getBitmapUtil().displayImage(uri, container, originalOptions, callBack);

		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从内存中获取bitmap
	 * 
	 * @param uri
	 * @return
	 */
	public static Bitmap getBitmapFromMemCache(String uri) {
		if (uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		// One URI may match several cached sizes; the first match is returned, or null when
		// nothing is cached.
		List<Bitmap> bitmaps = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, getBitmapUtil().getMemoryCache());
		return bitmaps.isEmpty() ? null : bitmaps.get(0);
	}
	
	/**
	 * 同步加载图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getBimapFromUrl(String url) {		
		// Blocks the calling thread until the image loads or fails, using whatever shared options
		// the last display call left, which is null before any such call.
		return getBitmapUtil().loadImageSync(url, options);
	}

	/**
	 * 显示朋友圈图片，加载完成后按图片尺寸设置宽高
	 * 
	 * @param container
	 * @param uri
	 * @param lodingImage
	 */
	public static void displayFriendCircleImage(final Context context, final ImageView container,
			String uri, Object lodingImage) {

		if (uri.startsWith("/")) {// 自定义文件路径
			uri = "file://" + uri;
		}

		initDisplayImageOptions(context, lodingImage);
		getBitmapUtil().displayImage(uri, container, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						int w = loadedImage.getWidth();
						int h = loadedImage.getHeight();

						// The loaded size and bounds of 160dp and 80dp, converted to pixels, go to
						// PhotoUtils.getFCImageWH, whose two results become the view's width and
						// height; FIT_XY then stretches the image to fill that box.
						int[] wh = PhotoUtils.getFCImageWH(w, h,
								PublicMethod.dip2px(context, 160.0F), PublicMethod
										.dip2px(context, 80.0F));

						((ImageView) view).setLayoutParams(getImageLayoutParams(
								(ImageView) view, wh[0], wh[1]));
						((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
					}
				});
	}

	/**
	 * 显示朋友圈图片，加载完成后按图片尺寸设置宽高
	 * 
	 * @param container
	 * @param resourceId
	 * @param lodingImage
	 */
	public static void displayFriendCircleImage(final Context context, final ImageView container,
			int resourceId, Object lodingImage) {
		String uri = "drawable://" + resourceId;
		initDisplayImageOptions(context, lodingImage);
		getBitmapUtil().displayImage(uri, container, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						int w = loadedImage.getWidth();
						int h = loadedImage.getHeight();

						int[] wh = PhotoUtils.getFCImageWH(w, h,
								PublicMethod.dip2px(context, 160.0F), PublicMethod
										.dip2px(context, 80.0F));

						((ImageView) view).setLayoutParams(getImageLayoutParams(
								(ImageView) view, wh[0], wh[1]));
						((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
					}
				});
	}
	
	/**
	 * Loads with the shared options; the completion hook is empty, so unlike
	 * displayFriendCircleImage the view keeps its current size.
	 */
	public static void displayFriendCircleAllImage(Context context, final ImageView container,
			String uri, Object lodingImage) {
		
		if (uri.startsWith("/")) {// 自定义文件路径
			uri = "file://" + uri;
		}
		
		initDisplayImageOptions(context, lodingImage);
		getBitmapUtil().displayImage(uri, container, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View container, Bitmap loadedImage) {

					}
				});
	}
	
	/**
	 * 显示聊天大小图片
	 * 
	 * @param container
	 * @param uri
	 * @param lodingImage
	 */
	public static void displayChatImage(final Context context,
			final ImageView porterDuffView, final ProgressBar loading_pro, final int[] screenWH,
			String uri, int lodingImage, int pixels) {
		// The progress bar is shown on start and hidden on completion or failure; cancellation
		// leaves it as it was.
		if (uri.startsWith("/")) {// 自定义文件路径
			uri = "file://" + uri;
		}

		initDisplayImageOptions(context, lodingImage);
		getBitmapUtil().displayImage(uri, porterDuffView, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View container,
							Bitmap loadedImage) {
						loading_pro.setVisibility(View.GONE);
						int imageWidth = loadedImage.getWidth();
						int imageHeight = loadedImage.getHeight();

						// Fits the loaded size within screenWH[0] by screenWH[1] through
						// PhotoUtils.getImageWH, so screenWH needs at least two entries.
						int[] wh = PhotoUtils.getImageWH(imageWidth, imageHeight, screenWH[0],
								screenWH[1]);

						container.setLayoutParams(getImageLayoutParams(
								(ImageView) container, wh[0], wh[1]));
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						loading_pro.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loading_pro.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 显示聊天大小图片
	 * 
	 * @param container
	 * @param resourceId
	 * @param lodingImage
	 */
	public static void displayChatImage(final Context context, final ImageView porterDuffView,
			final ProgressBar loading_pro,
			final int[] screenWH, int resourceId, int lodingImage, int pixels) {
		String uri = "drawable://" + resourceId;

		initDisplayImageOptions(context, lodingImage);
		getBitmapUtil().displayImage(uri, porterDuffView, options,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View container,
							Bitmap loadedImage) {
						loading_pro.setVisibility(View.GONE);
						int w = loadedImage.getWidth();
						int h = loadedImage.getHeight();
						int[] wh = PhotoUtils.getImageWH(w, h, screenWH[0],
								screenWH[1]);
						container.setLayoutParams(getImageLayoutParams(
								(ImageView) container, wh[0], wh[1]));
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						loading_pro.setVisibility(View.GONE);
					}
					
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						loading_pro.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 获取lp
	 * 
	 * @param porterDuffView
	 * @param ww
	 * @param hh
	 * @return
	 */
	public static ViewGroup.LayoutParams getImageLayoutParams(ImageView porterDuffView, int ww, int hh) {
		// Edits and returns the view's own LayoutParams object rather than a copy, so the view
		// must already have layout params or this throws NullPointerException; callers pass the
		// result to setLayoutParams so the new size is laid out.
		ViewGroup.LayoutParams linearParams;
		linearParams = porterDuffView.getLayoutParams();
		linearParams.width = ww;
		linearParams.height = hh;
		return linearParams;
	}

	/**
	 * 自己的逻辑，将图片缓存到sdcard里
	 * 
	 * @param context
	 * @param imageView
	 * @param imageUrl
	 * @param imageDowndloadedCallBack
	 */
	public static void loadImage(final Context context, final ImageView imageView,
			final String imageUrl, final ImageDownloadedCallBack imageDowndloadedCallBack) {
		// A null or empty URL returns at once and the callback never fires.
		if (imageUrl == null || imageUrl.equals("")) {
			return;
		}
		// imageUrl is treated as a local file path: it is decoded with BitmapFactory.decodeFile,
		// and its last segment names the cached copy.
		String fileName = getNameFromPath(imageUrl);
		File imgFile = new File(PhotoUtils.IMAGE_TEMP_PATH + fileName);
		if (imgFile.exists()) { // 如果图片本地SDcard已经存在
			display(context, imageView, imgFile.getAbsolutePath(), 2130838317);
		} else { // 缓存不存在，缩小解码原图
			Thread thread = new Thread() {

				@Override
				public void run() {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// Bounds-only decode fills outWidth and outHeight without allocating
						// pixels; an unreadable file leaves them at -1.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imageUrl, options);
						int w_h[] = { options.outWidth, options.outHeight };

						float realWidth = w_h[0];
						float realHeight = w_h[1];
						// The target cell is a third of the screen width minus 10dp, and square
						// since maxHeight equals maxWidth.
						int maxWidth = (PublicMethod.getDisplayWidth(context) - PublicMethod
								.dip2px(context, 10.0F))
								/ 3;

						int maxHeight = maxWidth;
						int inSampleSize = 1;
						float target_ratio = (float) maxWidth / (float) maxHeight;
						// Example: a 1080px screen with 10dp = 30px gives maxWidth 350; a 1400x700
						// image has ratio 2 > 1, so inSampleSize = 1400 / 350 = 4, decoding about
						// 350x175. The cast happens before dividing, so this is integer division;
						// images smaller than the cell give 0, which BitmapFactory treats as 1.
						if (realWidth / realHeight > target_ratio) {
							inSampleSize = (int) realWidth / maxWidth;
						} else {
							inSampleSize = (int) realHeight / maxWidth;
						}

						BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
						decodeOptions.inJustDecodeBounds = false;
						decodeOptions.inSampleSize = inSampleSize;

						try {
							// Decoded on the pool thread; an OutOfMemoryError here is printed, and
							// nothing is posted or saved.
							final Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, decodeOptions);
							// 回到主线程通知回调
							
							handler.post(new Runnable() {

								@Override
								public void run() {
									// Runs on the Handler's thread; the callback fires only when
									// both it and the bitmap are non-null, so a failed decode
									// stays silent.
									if (imageDowndloadedCallBack != null && bitmap != null) {
										imageDowndloadedCallBack.onImageDownloaded(imageView,
												bitmap);
									}
								}
							});
							
							// Saving happens on the pool thread after the post, so the callback
							// may run before the file exists; the name matches the one checked at
							// the top of loadImage, so later calls find this copy.
							if (bitmap != null) {
								// 保存图片到本地
								PhotoUtils.savePhotoToSDCard(bitmap, 60, PhotoUtils.IMAGE_TEMP_PATH,
										getNameFromPath(imageUrl));
							}
							
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// The Thread object serves only as a Runnable; a pool worker runs it after it passes
			// through the priority queue.
			threadPools.execute(thread);
		}

	}

	/**
	 * @param filePath
	 *            URL
	 * @return fileName 文件名略缩版
	 */
	public static String getNameFromPath(String filePath) {
		// Keeps the leading slash: /sdcard/pics/a.jpg gives /a.jpg, and a string without / gives
		// an empty string.
		int i = filePath.lastIndexOf("/");
		return i == -1 ? "" : filePath.substring(i);
	}

	/**
	 * Default listener that display and displayOriginal use when the caller passes none.
	 */
	public static class MyBitmapLoadCallBack extends SimpleImageLoadingListener {

		private int pixels = 0;// 值为0，则不设置圆角。

		public MyBitmapLoadCallBack() {

		}

		public MyBitmapLoadCallBack(int pixels) {
			this.pixels = pixels;
		}

		/**
		 * Casts the view to ImageView; any exception, such as a cast failure, is printed and the
		 * view keeps its previous content. With pixels nonzero the bitmap first passes through
		 * PhotoUtils.toRoundCorner.
		 */
		@Override
		public void onLoadingComplete(String imageUri, View container, Bitmap bitmap) {
			if (container != null) {
				try {
					if (pixels != 0) {
						((ImageView) container).setImageBitmap(PhotoUtils.toRoundCorner(
								bitmap, pixels));
					} else {
						((ImageView) container).setImageBitmap(bitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 显示图片下载进度
	 * 
	 * @param context
	 * @param container
	 * @param uri
	 * @param lodingImage
	 * @param textView
	 */
	public static void setImageProgress(final Context context, ImageView container, String uri,
			Object lodingImage, final TextView textView) {

		if (uri.startsWith("/")) {// 自定义文件路径
			uri = "file://" + uri;
		}

		// The label is made visible before loading and none of these listeners hides it again.
		textView.setVisibility(View.VISIBLE);
		// The size is read once before loading. Re-applying it on every update keeps the changing
		// text from resizing the view. Before layout both values are 0 and the size is left alone.
		final int width = textView.getWidth();
		final int height = textView.getHeight();
		
		// Fresh unscaled options, leaving the shared options field unchanged.
		DisplayImageOptions initDisplayImageOptionsOriginal = initDisplayImageOptionsOriginal(context, lodingImage);
		getBitmapUtil().displayImage(uri, container, initDisplayImageOptionsOriginal,
				new ImageLoadingListener() {

					@Override
			        public void onLoadingStarted(String imageUri, View view) {  
				            textView.setText("0%");
				            if (width > 0 && height > 0) {
				            textView.setHeight(height);
				            textView.setWidth(width);
				            }
				        }  
				  
				        // Failure and cancellation leave the label showing its last text.
				        @Override  
				        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {  
				  
				        }  
				  
				        @Override  
				        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
				        	textView.setText("已完成");
				        	// A separate thread waits five seconds after the label reads 已完成, then
				        	// sends empty message 1 to ImageBrowserActivity.handler.
				        	Thread thread = new Thread(new Runnable() {
								
								@Override
								public void run() {
									try {
										Thread.sleep(5000);
										ImageBrowserActivity.handler.sendEmptyMessage(1);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							});
				        	thread.start();
				            
				        }
				  
				        @Override
				        public void onLoadingCancelled(String imageUri, View view) {  
				  
				        }  
					
				}, new ImageLoadingProgressListener() {
					
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// Integer math: 512 of 2048 gives 25%. At 100 the text is not set, so the
						// label waits for the completion text. The product current * 100 is an
						// int, exact only while current is below Integer.MAX_VALUE / 100, and a
						// total of 0 throws ArithmeticException.
						int percent =((current * 100)/total);
						if(percent!=100){
							textView.setText(percent+"%");
						}
						if (width > 0 && height > 0) {
						textView.setHeight(height);
			            textView.setWidth(width);
						}
					}
				});
	}
	
	/**
	 * Receives the downsampled bitmap from loadImage on the Handler's thread, never with a null
	 * bitmap.
	 */
	public interface ImageDownloadedCallBack {
		public void onImageDownloaded(ImageView imageView, Bitmap bitmap);
	}

}
