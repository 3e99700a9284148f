package com.torrenor.utils.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.torrenor.application.Constants;

import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoUtilsTest {

	@Test
	public void imageSizeFitsTheLongSideIntoMaxAndKeepsMin() {
		// chat bubble: long side down to max, ratio kept
		assertArrayEquals(new int[] { 270, 202 }, PhotoUtils.getImageWH(800, 600, 270, 154));
		// a thin image keeps the minimum on its short side
		assertArrayEquals(new int[] { 270, 154 }, PhotoUtils.getImageWH(2000, 100, 270, 154));
		// a small image is not enlarged beyond min
		assertArrayEquals(new int[] { 50, 80 }, PhotoUtils.getImageWH(30, 80, 200, 50));
	}

	@Test
	public void friendCircleSizeScalesTheLongSideToMax() {
		assertArrayEquals(new int[] { 160, 120 }, PhotoUtils.getFCImageWH(40, 30, 160, 80));
		assertArrayEquals(new int[] { 80, 160 }, PhotoUtils.getFCImageWH(100, 1000, 160, 80));
	}

	@Test
	public void theCameraIsHandedAUriOfThePhotosFileThatItCanWriteThrough() throws Exception {
		// as the platform does for an app that targets N or later
		ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
		try {
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			// the card the app named its folders from at its start, as on a phone, where it stays
			ShadowEnvironment.setExternalStorageDirectory(new File(Constants.SDCARDPATH).toPath());
			String path = PhotoUtils.takePicture(activity);
			Uri out = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			OutputStream photo = activity.getContentResolver().openOutputStream(out);
			// the camera writes the photo through it, into the file the caller reads
			photo.write(1);
			photo.close();
			assertEquals(1, new File(path).length());
		} finally {
			ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
		}
	}
}
