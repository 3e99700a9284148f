/*
 * Writes a 300×200 PNG into the cache, opens ImageFactoryActivity with its path, draws the
 * laid-out window once and clicks the crop button. The screen must finish with RESULT_OK and
 * return the path of a copy that is square and about 160 px wide. That is four fifths of the short
 * side, 200 × 4 / 5 = 160.
 */
package com.torrenor.utils.imagefactory;

import static com.torrenor.activity.contacts.ContactsScreens.click;
import static com.torrenor.activity.contacts.ContactsScreens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.torrenor.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A picture cropped to the square frame (four fifths of its short side), the copy handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ImageFactoryActivityTest {

	@Test
	public void aPictureIsCroppedToTheSquareFrame() throws Exception {
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
		FileOutputStream out = new FileOutputStream(picture);
		// A wide picture whose short side of 200 sets the frame.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		ImageFactoryActivity crop = open(ImageFactoryActivity.class, new Intent().putExtra("path", picture.getPath()));
		// the screen draws the picture and its frame
		View root = crop.getWindow().getDecorView();
		// Draws onto a bitmap the size of the window as open laid it out.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		click(crop, R.id.btn_crop_right);

		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String copy = shadowOf(crop).getResultIntent().getStringExtra("path");
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the width and height of the copy.
		BitmapFactory.decodeFile(copy, size);
		assertEquals(size.outWidth, size.outHeight);
		// A tolerance of one pixel allows for rounding in the scaling.
		assertEquals(160, size.outWidth, 1);
	}
}
