/*
 * Pager adapter for the guide screens. setIsFirstGuide picks the image set, and instantiateItem
 * inflates one page per position with its image from BitmapCache. The last page also shows
 * register and login buttons that start those screens. setIsFirstGuide must run before the pager
 * asks for getCount, which reads ids directly.
 */
package com.torrenor.adapter.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrenor.R;
import com.torrenor.activity.login.LoginActivity;
import com.torrenor.activity.login.RegisterCheckPhoneActivity;
import com.torrenor.utils.common.BitmapCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页中的导航器，最后一页显示注册和登录按钮
 *
 */
public class GuideAdapter extends PagerAdapter {

	private List<View> views;
	/**
	 * Drawable ids, one per page; null until setIsFirstGuide runs.
	 */
	private int[] ids;
	private Context context;
	private Bitmap bitmap;
	private BitmapCache bitmapCache;

	public GuideAdapter(Context context) {
		this.context = context;
		views = new ArrayList<View>();
		bitmapCache = BitmapCache.getInstance();
	}

	/**
	 * 设置是否是第一次进入新版本，显示引导界面
	 */
	public void setIsFirstGuide(boolean isFirstGuideTo53) {
		// A first guide gets six pages; otherwise only the final image is shown as a single page.
		if (isFirstGuideTo53) {
			ids = new int[] { R.drawable.guide1, R.drawable.guide2,
					R.drawable.guide3, R.drawable.guide4, R.drawable.guide5,
					 R.drawable.guide6 };
		} else {
			ids = new int[] {
					 R.drawable.guide6 };
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		// Keeps views in step with the pages still attached to the container.
		views.remove(object);
	}

	@Override
	public int getCount() {
		return ids.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = View.inflate(context,R.layout.item_guide_layout, null);
		LinearLayout guide_bottom_layout = (LinearLayout) view
				.findViewById(R.id.guide_bottom_layout);
		Button guide_register = (Button) view.findViewById(R.id.guide_register);
		Button guide_login = (Button) view.findViewById(R.id.guide_login);
		ImageView guide_item_img = (ImageView) view.findViewById(R.id.guide_item_img);
		// Buttons are hidden on all but the last page of a multi-page guide. With six pages,
		// positions 0 to 4 hide them and position 5 shows them; with one page, position 0 shows
		// them.
		if (getCount() > 1 && position < getCount() - 1) {
			guide_bottom_layout.setVisibility(View.GONE);
		} else {
			guide_bottom_layout.setVisibility(View.VISIBLE);
			guide_register.setVisibility(View.VISIBLE);
			guide_login.setVisibility(View.VISIBLE);
			guide_register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logs a register event to the analytics service before opening registration.
					MobclickAgent.onEvent(context, "register");
					context.startActivity(new Intent(context,RegisterCheckPhoneActivity.class));
				}
			});
			guide_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,LoginActivity.class));
				}
			});

		}

		bitmap = bitmapCache.getBitmap(ids[position], context);
		guide_item_img.setImageBitmap(bitmap);

		views.add(view);
		container.addView(view);
		return view;
	};

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so identity is the
		// match.
		return view == object;
	}
}
