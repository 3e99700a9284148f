/*
 * Renders a list of daily news entries, each showing the author's avatar and nickname, a
 * calendar-style date badge, a relative time, a cover image and title and content text. setData
 * appends incoming entries and re-sorts the whole list by time, but it does not call
 * notifyDataSetChanged. Each bound row wires three taps: the content block opens
 * DynamicDetailActivity for that message, the author block opens either the user's own profile or
 * another user's profile, and the cover image opens ImageBrowserActivity through
 * getImageBroIntent. Each tap first logs an analytics event. setActivity must be called before an
 * image tap, because that handler uses the activity for its transition animation.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.circle.ImageBrowserActivity;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.DynamicDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.DailyNewsInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.date.MyDate;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NewsMessageAdapter extends BaseAdapter {
	/**
	 * Created empty in the constructor and only grown by setData, so it is never null in this
	 * class.
	 */
	private List<DailyNewsInfo> data;
	private Activity activity;
	private Context context;
	/**
	 * Holds the last bound entry and is overwritten on every getView call, which is why the click
	 * handlers read data.get(position) instead of this field.
	 */
	private DailyNewsInfo newsInfo;
	/**
	 * Indexed by month number minus one; each label already carries its trailing comma.
	 */
	private String[] months = { "Jan,", "Feb,", "Mar,", "Apr,", "May,",
			"Jun,", "Jul,", "Aug,", "Sep,", "Oct,", "Nov,", "Dec," };
	private Typeface face;

	public NewsMessageAdapter(Context context) {
		this.context = context;
		data = new ArrayList<DailyNewsInfo>();
		// Loaded once per adapter from the app's assets and applied to the day number of every
		// row.
		face = Typeface.createFromAsset(context.getAssets(), "fonts/number2.ttf");
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setData(List<DailyNewsInfo> data) {
		this.data.addAll(data);
		// Sorts in ascending order by comparing epoch milliseconds as decimal strings; for times
		// with the same number of digits this matches numeric order, for example "1600000000000"
		// sorts before "1700000000000". A null time on any entry makes the sort throw.
		Collections.sort(this.data, new Comparator<DailyNewsInfo>() {
            @Override
            public int compare(DailyNewsInfo o1, DailyNewsInfo o2) {
                return String.valueOf(o1.getTime().getTime()).compareTo(String.valueOf(o2.getTime().getTime()));
            }
        });
	}

	public List<DailyNewsInfo> getData() {
		return data;
	}

	@Override
	public int getCount() {
		// Yields 0 for a null or empty list, and otherwise the list's size.
		return data != null && data.size() != 0 ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.news_list_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_nickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.tv_title_content = (TextView) convertView
					.findViewById(R.id.tv_title_content);
			holder.news_image_content = (ImageView) convertView
					.findViewById(R.id.news_image_content);
			holder.img_author = (TextView) convertView
					.findViewById(R.id.img_author);
			holder.news_content_title_tv = (TextView) convertView
					.findViewById(R.id.news_content_title_tv);
			holder.news_content_tv = (TextView) convertView
					.findViewById(R.id.news_content_tv);
			holder.img_day = (TextView) convertView.findViewById(R.id.img_day);
			holder.img_month = (TextView) convertView
					.findViewById(R.id.img_month);
			holder.img_year = (TextView) convertView
					.findViewById(R.id.img_year);
			holder.news_content_layout = (LinearLayout) convertView
					.findViewById(R.id.news_content_layout);

			holder.news_time = (TextView) convertView
					.findViewById(R.id.news_time);

			holder.news_userinfo_layout = (RelativeLayout) convertView.findViewById(R.id.news_userinfo_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Guards the empty case; getCount is 0 then, so rows are not normally requested.
		if (data == null || data.size() == 0) {
			return convertView;
		}

		newsInfo = data.get(position);

		holder.tv_nickname.setText(newsInfo.getNickname());
		holder.tv_nickname.setTextColor(Color.parseColor("#4169e1"));
		String userImgList = newsInfo.getUserImg();
		String newsImg = newsInfo.getImg();
		Date time = newsInfo.getTime();
		String dateStr = MyDate.dateToStr(time);

		holder.news_time.setText(MyDate.getChatMessageDate(time));

		// Date string is year-month-day
		String[] split = dateStr.split("-");
		holder.img_day.setTextColor(Color.parseColor("#5AACF0"));
		holder.img_day.setTypeface(face);
		holder.img_day.setText(split[2]);
		holder.img_year.setText(split[0]);

		// The middle field holds the month, so "03" parses to 3 and displays months[2], which is
		// "Mar,".
		int month = Integer.parseInt(split[1]);

		holder.img_month.setText(months[month - 1]);
		
		// Derives the avatar URL from the entry's image string at size 100; a null or empty string
		// shows the default head drawable instead.
		if(userImgList!=null&&!"".equals(userImgList)){
			String userImgIcon = ImageService.getHeadImagesFromRuturnImg(userImgList, 100);
			BitmapXUtil.display(context, holder.iv_icon, userImgIcon, R.drawable.ic_default_head);
		} else {
			BitmapXUtil.display(context, holder.iv_icon, R.drawable.ic_default_head);
		}
		
		if(newsImg!=null&&!"".equals(newsImg)){
			// Requests the cover at the display width minus 20 dp by 200 dp, the same size that
			// getImageBroIntent passes to the browser.
			String imgUrl = ImageService.getImageUriHasW(newsImg, PublicMethod.getDisplayWidth(context)-PublicMethod.dip2px(context, 20), PublicMethod.dip2px(context, 200));
		    
			BitmapXUtil.display(context, holder.news_image_content, imgUrl, R.drawable.news_image_deafult, 10);
		} else {
			BitmapXUtil.display(context, holder.news_image_content, R.drawable.news_image_deafult, 10);
		}

		holder.tv_title_content.setText(newsInfo.getEditorNote());
		holder.img_author.setText(newsInfo.getImgQuote());
		holder.news_content_title_tv.setText(newsInfo.getTitle());
		holder.news_content_tv.setText(newsInfo.getContent());

		// The handlers capture the final position and read data when clicked, so they act on
		// whichever entry is at that index at click time.
		holder.news_content_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "intoNewsDetail");
				Intent intent = new Intent(context,DynamicDetailActivity.class);
				intent.putExtra("messageid", data.get(position).getMessageId());
				intent.putExtra("isLinkintent", true);
				context.startActivity(intent);
			}
		});
		holder.news_userinfo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "intoNewsUser");
                // The analytics event is logged before this check, so taps rejected as fast double
                // clicks are still counted.
                if (PublicMethod.isFastDoubleClick()) {
                    return;
                }
                final String userId = data.get(position).getUserid();
                // Compares against the current user's id: a match opens the user's own profile,
                // and any other id opens the friend detail screen for that id.
                if (HttpUser.userId.equals(userId)) {
                    Intent intent = new Intent(context,
                            NewPersonalCenterActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context,
                            NewFriendInfoDetailActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("isLinkintent", true);
                    context.startActivity(intent);
                }
            }
        });
		
		
		holder.news_image_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(context, "intoNewsImage");
				// 查看大图
				ArrayList<String> bigImages = ImageService.getHeadImageListFromRuturnImg(data.get(position).getImg());
				// Index 0 is passed so the browser opens on the entry's first image.
				Intent intent = getImageBroIntent(bigImages, 0);
				// Passes the thumbnail's on-screen size as a "WIDTHxHEIGHT" string.
				intent.putExtra("bitmap_size", view.getWidth() + "x" + view
						.getHeight());
				context.startActivity(intent);
				activity.overridePendingTransition(R.anim.zoom_enter, 0);
			}
		});
		return convertView;
	}

	/**
	 * Builds the browser intent: exactly one URL is sent as a single photo with its path, while
	 * zero or several URLs are sent as an album with the list and the start position. Both forms
	 * carry the same target size that getView used for the thumbnail.
	 */
	private Intent getImageBroIntent(ArrayList<String> bigImages, int position) {
		Intent intent = new Intent(context, ImageBrowserActivity.class);
		if (bigImages.size() == 1) {
			intent.putExtra("image_type",
					"image_photo");
			intent.putExtra("image_width", PublicMethod.getDisplayWidth(context)
					- PublicMethod.dip2px(context, 20));
			intent.putExtra("image_height", PublicMethod.dip2px(context, 200));
			intent.putExtra("path", bigImages.get(0));
			
		} else {
			intent.putExtra("image_type",
					"image_album");
			intent.putExtra("image_width", PublicMethod.getDisplayWidth(context)-
					PublicMethod.dip2px(context, 20));
			intent.putExtra("image_height", PublicMethod.dip2px(context, 200));
			intent.putExtra("position", position);
			intent.putStringArrayListExtra("bigImages", bigImages);
		}
		return intent;
	}

	static class ViewHolder {
		TextView tv_nickname;
		ImageView iv_icon;
		TextView tv_title_content;
		ImageView news_image_content;
		TextView img_author;
		TextView news_content_title_tv;
		TextView news_content_tv;
		TextView img_day;
		TextView img_month;
		TextView img_year;
		LinearLayout news_content_layout;
		TextView news_time;
		RelativeLayout news_userinfo_layout;
	}

}
