/*
 * Shows a promotional dialog with a picture, a block of text, a close icon and a detail button,
 * all set up in the constructor. The constructor shows the dialog, sizes its window, swaps in the
 * custom layout, and then fills and wires the views. The window height is derived from its width,
 * and the picture height from the window height, so initViews relies on the window attributes
 * already being set. The detail button and the close icon both dismiss the dialog, and only the
 * detail button reports back, through OnDetailClickListener.
 */
package com.torrenor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.data.service.ImageService;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

/**
 * 
 * 活动窗口
 */
public class ActiveDialog extends AlertDialog {
	private ImageView ivClose;
	private ImageView ivActivePic;
	private TextView tvActiveContent;
	private Button btnDetail;
	private Window window;

	public ActiveDialog(Context context, String url, String content,
			final OnDetailClickListener onDetailClickListener) {
		super(context, R.style.Dialog);
		final View view = View.inflate(context, R.layout.dialog_active, null);
		// show() runs first so that the content AlertDialog installs on its first show is already
		// in place before the window's content is replaced below.
		show();
		window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Leaves a 23dp margin on each side; for a width of 700px, the next line gives a height of
		// 700*10/7 = 1000px.
		lp.width = PublicMethod.getDisplayWidth(context)
				- PublicMethod.dip2px(context, 23 * 2);
		lp.height = lp.width * 10 / 7;// 高为宽10:7
		window.setAttributes(lp);
		window.setContentView(view);
		initViews(view);

		// The back key closes the dialog, but a touch outside it does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);

		initTitleAndMessage(context, url, content);

		initOnclick(onDetailClickListener);
	}

	private void initTitleAndMessage(Context context, String url, String content) {
		// Without a URL the default drawable is shown directly; with one, the same drawable is
		// passed to the loader as its default image.
		if (StringUtils.isNotEmty(url)) {
			String imgUrl = ImageService.getImageUriNoWH(url);
			BitmapXUtil.display(context, ivActivePic, imgUrl,
					R.drawable.defult_active);
		} else {
			ivActivePic.setImageResource(R.drawable.defult_active);
		}

		// Empty content leaves whatever text the layout defines.
		if (StringUtils.isNotEmty(content)) {
			tvActiveContent.setText(content);
		}
	}

	private void initOnclick(final OnDetailClickListener onDetailClickListener) {
		btnDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the optional callback runs.
				dismiss();
				if (onDetailClickListener != null) {
					onDetailClickListener.onDetailClickListener();
				}
			}
		});

		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initViews(View view) {
		ivClose = (ImageView) findViewById(R.id.iv_close);
		ivActivePic = (ImageView) findViewById(R.id.iv_active_pic);
		tvActiveContent = (TextView) findViewById(R.id.tv_active_content);
		btnDetail = (Button) findViewById(R.id.btn_detail);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivActivePic.getLayoutParams();
		WindowManager.LayoutParams lp2 = window.getAttributes();
		// The picture takes three fifths of the window height, e.g. 600px of a 1000px window, read
		// from the attributes the constructor set before calling this.
		lp.height = lp2.height * 3 / 5;
		ivActivePic.setLayoutParams(lp);
	}

	public interface OnDetailClickListener {
		public void onDetailClickListener();
	}
}
