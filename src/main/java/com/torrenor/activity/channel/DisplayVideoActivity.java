/*
 * Plays one video from the "videoUrl" Intent extra in a VideoView with standard media controls.
 * Playback starts at once and pauses whenever the screen goes into the background.
 */
package com.torrenor.activity.channel;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.utils.common.StringUtils;

/**
 * Plays the video of a channel post full screen; ChannelInformationDetailActivity starts it with the
 * video's address in "videoUrl".
 */
public class DisplayVideoActivity extends BaseActivity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_video);
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		String videoUrl = getIntent().getStringExtra("videoUrl");
		// With a missing or empty address nothing is loaded and the player stays blank.
		if (StringUtils.isNotEmty(videoUrl)) {
			videoView.setVideoURI(Uri.parse(videoUrl));
			videoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}
}
