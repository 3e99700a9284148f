// Stand-in for the PhotoView library's PhotoViewAttacher (not served): the tap listeners PhotoView reports to.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

	public interface OnPhotoTapListener {
		/** x and y are the tap's place on the picture, from 0 to 1. */
		void onPhotoTap(View view, float x, float y);
	}

	public interface OnViewTapListener {
		/** x and y are the tap's place on the view, in pixels. */
		void onViewTap(View view, float x, float y);
	}
}
