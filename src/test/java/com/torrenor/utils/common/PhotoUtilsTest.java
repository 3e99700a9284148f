package com.torrenor.utils.common;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
}
