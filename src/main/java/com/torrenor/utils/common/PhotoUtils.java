/*
 * Bitmap helpers built around the app's storage folders: they launch the camera with a
 * FileProvider uri, decode files scaled toward a target, rotate by EXIF, compress, round corners,
 * save JPEGs and size images for display. Decoding goes through getBitmapWH and decodeSampled, so
 * a large photo is never fully loaded before scaling. The save methods all chain down to
 * savePhoto.
 */
package com.torrenor.utils.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.torrenor.application.Constants;

/**
 * 图片工具类: 拍照, 缩放, 保存到SD卡, 按显示区域计算宽高
 */
public class PhotoUtils {

	/** 拍照的原图 */
	public static final String CAMERA_IMAGE_PATH = Constants.SD + "camera/";
	/** 网络图片的本地缓存 */
	public static final String IMAGE_TEMP_PATH = Constants.SD + "imageTemp/";
	/** 上传用的临时图片, 退出登录时删除 */
	public static final String UPLOAD_TEMP_IMAGE = Constants.SD + "uploadTemp/";
	/** 聊天发送的图片 */
	public static final String CHAT_TEMP_IMAGE = Constants.SD + "chatTemp/";
	/** 启动页图片 */
	public static final String OPEN_IMAGE_PATH = Constants.SD + "openImage/";
	/** 保存到图库的图片(moyou文件夹) */
	public static final String DOWNLOAD_IMAGE_PATH = Constants.SDCARDPATH + "moyou/";

	/** 拍照的请求码, 调用者在 onActivityResult 的 case 1 中处理 */
	public static final int TAKE_PICTURE = 1;

	/**
	 * 打开相机拍照, 照片写到 CAMERA_IMAGE_PATH 下的新文件, 返回该文件路径
	 */
	public static String takePicture(Activity activity) {
		File dir = new File(CAMERA_IMAGE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A random name gives each photo its own file.
		File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri(activity, file));
		activity.startActivityForResult(intent, TAKE_PICTURE);
		// The path is returned now, but the camera writes the file later; read it once
		// onActivityResult reports TAKE_PICTURE.
		return file.getAbsolutePath();
	}

	/**
	 * 交给另一个应用(相机, 裁剪)的文件用 FileProvider 的 content:// Uri, file:// Uri 在新系统上会抛 FileUriExposedException
	 */
	public static Uri providerUri(Context context, File file) {
		// The authority must match a FileProvider the app declares, and the file must lie under
		// one of its configured paths; otherwise getUriForFile throws IllegalArgumentException.
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
	}

	/**
	 * 裁剪结果写到 fileUri 的文件. 与拍照不同, CROP 不会自行授权 EXTRA_OUTPUT: clip 带上它, 标志授权数据与输出两个 Uri
	 */
	public static void putCropOutput(Context context, Intent intent, Uri fileUri) {
		// fileUri must be a file uri whose path is a real file path; that path is wrapped again as
		// a content uri.
		Uri output = providerUri(context, new File(fileUri.getPath()));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.setClipData(ClipData.newRawUri(null, output));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	}

	/**
	 * 读取图片文件的宽高, 无法读取时返回null
	 */
	public static int[] getBitmapWH(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the size fields are filled. An unreadable file leaves
		// them non-positive, which gives null.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		return new int[] { options.outWidth, options.outHeight };
	}

	private static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		int[] wh = getBitmapWH(path);
		if (wh == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		int sample = 1;
		// Doubles the sample while the halved size still covers the request, so the result stays
		// at least reqWidth x reqHeight. Example: 4000x3000 for 640x640 passes at 2 (2000x1500)
		// and 4 (1000x750), stops at 8 (500 < 640), and decodes at 1000x750.
		while (wh[0] / (sample * 2) >= reqWidth && wh[1] / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 上传用的图片: 长边不超过1280, 按照片的EXIF方向转正; 无法解码时返回null
	 */
	public static Bitmap getUpLoadImage(String path, Context context) {
		// Sampling keeps both sides at least 640. The 1280 cap catches images that sampling could
		// not halve: 3000x1000 stays whole and is scaled to 1280x426.
		Bitmap bitmap = decodeSampled(path, 640, 640);
		if (bitmap == null) {
			return null;
		}
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (max > 1280) {
			bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 1280 / max,
					bitmap.getHeight() * 1280 / max, true);
		}
		int degree = 0;
		try {
			// The default -1 covers a missing tag. Any value other than the three rotations,
			// including flips, leaves the image unrotated, and so does an IOException.
			int ori = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (ori == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (ori == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (ori == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (degree != 0) {
			Matrix m = new Matrix();
			m.postRotate(degree);
			// A 90 or 270 rotation swaps width and height.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		}
		return bitmap;
	}

	/**
	 * 朋友圈缩略图的源图: 按 dp 大小缩小解码; 无法解码时返回null
	 */
	public static Bitmap getFriendCircleImage(Context context, String path, int dp) {
		// Converts dp to px with rounding: 100 dp at density 3 gives 300.5, cut to 300.
		int px = (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
		return decodeSampled(path, px, px);
	}

	/**
	 * 居中裁剪并缩放为 width x height 的缩略图; src为null时返回null
	 */
	public static Bitmap extractMiniThumb(Bitmap src, int width, int height) {
		if (src == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(src, width, height);
	}

	/**
	 * 缩放为 width x height; 源为null时返回null
	 */
	public static Bitmap createBitmap(Bitmap src, int width, int height) {
		if (src == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	public static Bitmap createBitmap(String path, int width, int height) {
		// Decodes near the target size first, then scales to exactly width x height without
		// keeping the aspect ratio.
		return createBitmap(decodeSampled(path, width, height), width, height);
	}

	/**
	 * 降低JPEG质量直到不超过maxKB, 返回重新解码的图片
	 */
	public static Bitmap compressImage(Bitmap bitmap, int maxKB) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// The size check uses whole-KB integer division, so 29000 bytes counts as 28 KB and passes
		// maxKB 28. Quality steps down 100, 90, … and stops at 10 even if the image is still too
		// big.
		while (baos.size() / 1024 > maxKB && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		byte[] data = baos.toByteArray();
		// The returned bitmap carries the JPEG loss, but its memory use follows its pixel size,
		// not maxKB.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 圆角图片, pixels为圆角半径
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle serves as a mask. SRC_IN then keeps source pixels only where the
		// mask was drawn, leaving the corners transparent.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 以JPEG质量quality保存到filePath, 返回filePath; 失败返回null
	 */
	public static String savePhoto(Bitmap bitmap, int quality, String filePath) {
		if (bitmap == null) {
			return null;
		}
		File file = new File(filePath);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			fos.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存到 dir 下的 fileName
	 */
	public static String savePhotoToSDCard(Bitmap bitmap, int quality, String dir, String fileName) {
		// Joins by plain concatenation, so dir needs a trailing separator, as the path constants
		// here have.
		return savePhoto(bitmap, quality, dir + fileName);
	}

	/**
	 * 以新文件名保存到 dir 下
	 */
	public static String savePhotoToSDCardNew(Bitmap bitmap, int quality, String dir) {
		return savePhotoToSDCard(bitmap, quality, dir, UUID.randomUUID().toString() + ".jpg");
	}

	/**
	 * 以新文件名保存到上传临时目录 UPLOAD_TEMP_IMAGE
	 */
	public static String savePhotoToSDCard(Bitmap bitmap, int quality) {
		return savePhotoToSDCardNew(bitmap, quality, UPLOAD_TEMP_IMAGE);
	}

	/**
	 * 删除目录下的文件
	 */
	public static void deleteImageCacheFile(String dir) {
		File[] files = new File(dir).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isFile()) {
				// Subfolders and their contents are kept.
				f.delete();
			}
		}
	}

	/**
	 * 图片的显示宽高: 保持比例缩小到长边不超过max, 每边至少min
	 */
	public static int[] getImageWH(int width, int height, int max, int min) {
		int w = width;
		int h = height;
		int longSide = Math.max(w, h);
		if (longSide > max) {
			// The long cast keeps w * max from overflowing int. Example: 400x100 with max 200 and
			// min 60 gives 200x50, then 200x60; the minimum can break the ratio.
			w = (int) ((long) w * max / longSide);
			h = (int) ((long) h * max / longSide);
		}
		return new int[] { Math.max(w, min), Math.max(h, min) };
	}

	/**
	 * 朋友圈单图的显示宽高: 保持比例把长边缩放到max(放大或缩小), 短边至少min
	 */
	public static int[] getFCImageWH(int width, int height, int max, int min) {
		int longSide = Math.max(width, height);
		if (longSide <= 0) {
			// With no usable size, falls back to a max x max square.
			return new int[] { max, max };
		}
		// Also scales up: 100x50 with max 300 gives 300x150.
		int w = (int) ((long) width * max / longSide);
		int h = (int) ((long) height * max / longSide);
		return new int[] { Math.max(w, min), Math.max(h, min) };
	}
}
