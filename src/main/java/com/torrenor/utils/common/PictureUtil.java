/*
 * Prepares picture files for upload or chat. A source image is decoded down so its long side is at
 * most 1280 pixels, then re-encoded as JPEG under a random UUID name in a temp folder, while save3
 * copies the bytes unchanged instead. getSmallBitmap relies on calculateInSampleSize, and save1
 * chains getSmallBitmap, setRotation and getAlbumDir. The other helpers judge whether an image is
 * long, from a local file or from width and height in a JSON reply, and take the last path segment
 * of a URL.
 */
package com.torrenor.utils.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.torrenor.utils.FileUtils;
import com.torrenor.utils.json.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.UUID;

public class PictureUtil {
	
	/**
	 * 小图路径
	 * @param context
	 * @param path
	 * @param isCamera
	 * @return
	 */
	public static String save1(Context context, String path,boolean isCamera) {
		// Returns folderPath + "/" + a UUID .jpg name after writing it, or "" when any step
		// throws.
		String newFilePath="";
		FileOutputStream fos = null;
		ByteArrayOutputStream baos = null;
		String folderPath =PhotoUtils.UPLOAD_TEMP_IMAGE;
		String fileName = "";
		//1创建文件夹。
		File newFile = new File(folderPath);
		if(!newFile.exists()){
			newFile.mkdirs();
		}
		try {
			File f = new File(path);
			Bitmap btm = null;
			//2.创造新文件
			fileName = UUID.randomUUID().toString()+".jpg";
			Bitmap bm = PictureUtil.getSmallBitmap(context, path);
			if(isCamera){
				btm = PictureUtil.setRotation(path, bm);
			}else{
				btm = bm;
			}
			//3.操作
			baos = new ByteArrayOutputStream();
			btm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(folderPath), fileName));
			int options = 100;
			// Quality trace: a first pass at 100, then, while the output is 81 KB or more (integer
			// KB above 80), it re-encodes at 100, 70 and 40. After the 40 pass, options becomes 10
			// and the loop stops whatever the size, so a large image may still be over 80 KB.
			while (baos.toByteArray().length / 1024 > 80 && options != 10) {
				baos.reset();
				btm.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 30;
			}
			// Only the encoded bytes in baos are needed from here on, so the decoded bitmap can be
			// released before the write.
			if(bm != null && !bm.isRecycled()){
				bm.recycle();
			}
			fos.write(baos.toByteArray());
			fos.close();
			baos.close();
			if(isCamera){
				// With isCamera, the original at path is deleted only after the compressed copy
				// has been written.
				f.delete();
			}
		} catch (Exception e) {
			Log.e("", "error", e);
			return "";
		} finally {
				// finally also runs after the catch has returned "", but that return value is
				// already fixed, so failures still yield "".
				newFilePath = folderPath + "/"+fileName;
		}
		return newFilePath;
	}
	
	/**
	 * Same decode as save1 but with no EXIF rotation and no size loop: the bitmap goes to
	 * PhotoUtils.savePhoto with quality 100, its returned path is passed back, and any exception
	 * gives "".
	 */
	public static String save2(Context context, String path,boolean isCamera) {
		String newFilePath = "";
		String folderPath =PhotoUtils.CHAT_TEMP_IMAGE;
		String fileName = "";
		FileUtils.createDirFile(folderPath);
		//2.创造新文件
		fileName = UUID.randomUUID().toString()+".jpg";
		// No separator is inserted here, unlike save1 and save3, so the name follows folderPath
		// directly.
		newFilePath = folderPath + fileName;
		try {
			File f = new File(path);
			//3.操作
			Bitmap bm = PictureUtil.getSmallBitmap(context, path);
			newFilePath = PhotoUtils.savePhoto(bm, 100, newFilePath);
			if(bm != null && !bm.isRecycled()){
				bm.recycle();
			}
			if(isCamera){
				f.delete();
			}
		} catch (Exception e) {
			Log.e("", "error", e);
			newFilePath = "";
		}
		return newFilePath;
	}

	public static String save3(Context context, String path) {
		String newFilePath="";
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel in = null;
		FileChannel out = null;
		String folderPath =PhotoUtils.UPLOAD_TEMP_IMAGE;
		String fileName = "";
		//1创建文件夹。
		File newFile = new File(folderPath);
		if(!newFile.exists()){
			newFile.mkdirs();
		}
		try {
			//2.创造新文件
			fileName = UUID.randomUUID().toString()+".jpg";
			fis = new FileInputStream(path);
			fos = new FileOutputStream(new File(PictureUtil.getAlbumDir(folderPath), fileName));
			//3.操作
			in = fis.getChannel();
			out = fos.getChannel();
			// Copies the file byte for byte, so the output keeps the source format and any EXIF
			// data even though it is named .jpg.
			in.transferTo(0, in.size(), out);
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string tells the caller the copy failed.
			return "";
		} finally {
			try {
				if (fis != null) fis.close();
				if (in != null) in.close();
				if (fos != null) fos.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			newFilePath = folderPath + "/" + fileName;
		}
		return newFilePath;
	}
	/**
	 * 计算图片的缩放比率
	 * @param options
	 * 参数请传入你需要解析的图片路径
	 * BitmapFactory.Options options = new BitmapFactory.Options();
	 * options.inJustDecodeBounds = true;
	 * BitmapFactory.decodeFile(pathName, options);
	 * @param reqWidth
	 * 		你需要的图片宽度
	 * @param reqHeight
	 * 		你需要的图片高度
	 * @return
	 * 		inSampleSize
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {  
	    // Raw height and width of image  
	    final int height = options.outHeight;  
	    final int width = options.outWidth;
	    int inSampleSize = 1;  

		// Only the longer side is checked, against its own requested size, and the result is the
		// smallest n with side <= req * n. Example: 4000x3000 with reqWidth 1280 gives 4, since
		// 1280*3 = 3840 < 4000 <= 5120. The requested size on the checked side must be positive,
		// or the loop never ends.
		if(width > height){
			while (width > reqWidth * inSampleSize) {
				inSampleSize++;
			}
		}else{
			while (height > reqHeight * inSampleSize) {  
			    inSampleSize++;  
			}
		}
	    return inSampleSize;  
	}
	    
	/**
	 * 按屏幕比例把图片缩放到长边不超过1280
	 * @param context
	 * @param pathName
	 * @return
	 */
	public static Bitmap getSmallBitmap(Context context,String pathName) {
		Bitmap bitmap = null ;
		int disMaxWidth = 1280;
		int disMaxHeight = 1280;
		int disWidth = PublicMethod.getDisplayWidth(context);
		int disHeight = PublicMethod.getDisplayHeight(context);
		// Fits the display's shape into a 1280 box: a 1080x1920 portrait screen gives 720x1280.
		// These values are only targets for sampling.
		if(disWidth <disHeight){
			disWidth = disWidth*disMaxHeight/disHeight;
			disHeight = disMaxHeight;
		}else{
			disHeight = disHeight*disMaxWidth/disWidth;
			disWidth= disMaxWidth;
		}
		 // 首先不加载图片,获取图片尺寸 
		final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;  
				BitmapFactory.decodeFile(pathName, options);
		// 调用上面定义的方法计算inSampleSize值 
		int outWidth = options.outWidth;
		int outHeight = options.outHeight;
				// outWidth and outHeight come from the bounds-only decode above, which loads no
				// pixels.
				options.inSampleSize = calculateInSampleSize(options, disWidth, disHeight);
		// 使用获取到的inSampleSize值再次解析图片 
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(pathName, options);
				// When sampling happened, the decoded bitmap is scaled to the source aspect with
				// its long side exactly 1280, so a 3000x4000 source becomes 960x1280. With
				// inSampleSize 1, the bitmap is returned at its decoded size, already within the
				// target.
				if(options.inSampleSize>1){
					int newDisWidth = 0;
					int newDisHeight = 0;
					if(outWidth > outHeight){
						newDisHeight = outHeight*disMaxWidth/outWidth;
						newDisWidth = disMaxWidth;
					}else{
						newDisWidth = outWidth*disMaxHeight/outHeight;
						newDisHeight = disMaxHeight;
					}
					bitmap = Bitmap.createScaledBitmap(bitmap, newDisWidth, newDisHeight, true);
				}
         return bitmap;  
	}
	
	/**
	 * Creates path and its parents if absent. The mkdirs result is not checked, so a folder that
	 * cannot be made shows up only when a file is opened in it.
	 */
	public static File getAlbumDir(String path) {
	    File dir = new File(path);
	    if (!dir.exists()) {
			dir.mkdirs();
		}
	    return dir;
	}

	public static Bitmap setRotation(String path,Bitmap bm){
		int digree = 0;
		ExifInterface exif = null;
		Bitmap btm = null;
		try {
			exif = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
			exif = null;
		}
		// Only the three EXIF rotation values turn the image. Missing EXIF, an unreadable file or
		// any other orientation value leaves digree at 0.
		if (exif != null) {
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (ori != -1) {
				switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					digree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					digree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					digree = 270;
					break;
				}
			}
		} 
		if(digree != 0) {
			Matrix m = new Matrix();
			m.postRotate(digree);
			// For 90 and 270, width and height swap in the result, so 4000x3000 becomes 3000x4000.
			btm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(), m, true); // 产生旋转后的Bitmap对象
		}else if(digree == 0){
			Matrix m = new Matrix();
			m.postRotate(0.0f);
			btm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight(), m, true);
		}
		return btm;
	}
	
	public static boolean isLongBitmap(Context context,String pathName){
		boolean flag = false;
		double xDouble = 0;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;  
		BitmapFactory.decodeFile(pathName, options);
		double width = options.outWidth;
		double height = options.outHeight;
		
		// Long side over short side, so orientation does not matter: 1080x2700 gives exactly 2.5
		// and counts as long. Only bounds are decoded.
		if(width >= height){
			xDouble = width/height;
		}else{
			xDouble = height/width;
		}
		if(xDouble >= 2.5){
			flag = true;
		}
		return flag;
	}
	
	public static boolean isHttpLongBitmap(String result){
		boolean flag = false;
		double xDouble = 0.0;
		double mWidth = 0.0;
		double mHeight = 0.0;
		try{
			// result is JSON text with "width" and "height" fields. An empty result, a value that
			// does not parse as a number, or any other exception gives false.
			if(StringUtils.isNotEmty(result)){
				String width = JsonUtils.readjsonString("width", result);
				mWidth = Double.parseDouble(width);
				String height = JsonUtils.readjsonString("height", result);
				mHeight = Double.parseDouble(height);
				if(mWidth >= mHeight){
					xDouble = mWidth/mHeight;
				}else{
					xDouble = mHeight/mWidth;
				}
				if(xDouble >= 2.5){
					flag = true;
				}
			}
		}catch (Exception e) {}
		
		return flag;
	}
	
	public static String getImageId(String url){
		String s = null;
		if(StringUtils.isNotEmty(url)){
			// Takes the text after the last slash. split drops trailing empty strings, so "a/b/"
			// yields "b" rather than an empty id, and a null or empty url gives null.
			String[] parts = url.split("/");
			s = parts[parts.length-1];
		}
		return s;
	}
}
