/*
 * Shows channel members in a list, each row with an avatar, a gender icon, up to four medal
 * images, a display name, role text, a relative creation time and a group header showing the
 * member's identity. setList appends pages of VisitBean data, and getView binds one row through a
 * ViewHolder stored in the row tag. ResetImageViewListener resizes each medal image once it has
 * loaded. The group header depends on the identity of the row above, so rows with equal identities
 * need to sit next to each other.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.VisitBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelMemberListAdapter extends BaseAdapter {

	private List<VisitBean> list = new ArrayList<VisitBean>();
	private Context context;

	public ChannelMemberListAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A null argument replaces the list with a new empty one and discards earlier rows. Any other
	 * list is appended to the current rows, so a caller starting over must call clearList first.
	 */
	public void setList(List<VisitBean> list) {
		if (list == null) {
			this.list = new ArrayList<VisitBean>();
		} else {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	public List<VisitBean> getList() {
		return list;
	}

	public void clearList() {
		if (list != null) {
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.contact_item, null);
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.from_tv = (TextView) convertView.findViewById(R.id.from_tv);
			holder.gender_img = (ImageView) convertView.findViewById(R.id.gender_img);
			holder.tvTeamDesc1 = (ImageView) convertView.findViewById(R.id.tv_team_desc1);
			holder.tvTeamDesc2 = (ImageView) convertView.findViewById(R.id.tv_team_desc2);
			holder.tvTeamDesc3 = (ImageView) convertView.findViewById(R.id.tv_team_desc3);
			holder.tvTeamDesc4 = (ImageView) convertView.findViewById(R.id.tv_team_desc4);
			holder.create_time_tv = (TextView) convertView.findViewById(R.id.create_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(list!=null && list.get(position)!=null){
			VisitBean visitBean = list.get(position);
			BitmapXUtil.display(context, holder.gender_img,getGenderIcon(visitBean.getGender()));
			final String heahImage = list.get(position).getHeahImage();
			if (StringUtils.isNotEmty(heahImage)) {
				BitmapXUtil.display(context, holder.ivHead, heahImage,
						R.drawable.default_user_green, 10);
			} else {
				BitmapXUtil.display(context, holder.ivHead,
						R.drawable.default_user_green, 10);
			}
			
			try{
				//显示勋章
				holder.tvTeamDesc1.setVisibility(View.GONE);
				holder.tvTeamDesc2.setVisibility(View.GONE);
				holder.tvTeamDesc3.setVisibility(View.GONE);
				holder.tvTeamDesc4.setVisibility(View.GONE);
				String medals = visitBean.getMedals();
				if (StringUtils.isNotEmty(medals)) {
					// The medals field holds a JSON array of strings, and at most the first four
					// entries are shown. An empty entry leaves its slot hidden, so ["a","","c"]
					// shows slots one and three.
					List<String> meds = JsonUtils.getList(medals, String.class);
					if(meds.size() > 0 && StringUtils.isNotEmty(meds.get(0))){
						holder.tvTeamDesc1.setVisibility(View.VISIBLE);
						BitmapXUtil.display(context, holder.tvTeamDesc1, ImageService.getImageUriNoWH(meds.get(0)),new ResetImageViewListener(holder.tvTeamDesc1));
					}
					if(meds.size() > 1 && StringUtils.isNotEmty(meds.get(1))){
						holder.tvTeamDesc2.setVisibility(View.VISIBLE);
						BitmapXUtil.display(context, holder.tvTeamDesc2, ImageService.getImageUriNoWH(meds.get(1)),new ResetImageViewListener(holder.tvTeamDesc2));
					}
					if(meds.size() > 2 && StringUtils.isNotEmty(meds.get(2))){
						holder.tvTeamDesc3.setVisibility(View.VISIBLE);
						BitmapXUtil.display(context, holder.tvTeamDesc3, ImageService.getImageUriNoWH(meds.get(2)),new ResetImageViewListener(holder.tvTeamDesc3));
					}
					if(meds.size() > 3 && StringUtils.isNotEmty(meds.get(3))){
						holder.tvTeamDesc4.setVisibility(View.VISIBLE);
						BitmapXUtil.display(context, holder.tvTeamDesc4, ImageService.getImageUriNoWH(meds.get(3)),new ResetImageViewListener(holder.tvTeamDesc4));
					}
				} 
			}catch(Exception e){
				// Any failure while parsing or loading medals hides all four slots, so the row
				// still renders without them.
				e.printStackTrace();
				holder.tvTeamDesc1.setVisibility(View.GONE);
				holder.tvTeamDesc2.setVisibility(View.GONE);
				holder.tvTeamDesc3.setVisibility(View.GONE);
				holder.tvTeamDesc4.setVisibility(View.GONE);
			}
		
			// 显示昵称
			String nickName = visitBean.getAlias();
			if(!StringUtils.isNotEmty(nickName)){
				nickName = visitBean.getNickName();
			}
			holder.tvNickname.setText(nickName);
			holder.from_tv.setText(visitBean.getRoleInfo());
			// A missing creation date is passed on as "0", so the date formatter always receives a
			// string.
			String timeStr = visitBean.getCreateDate()==null?"0":visitBean.getCreateDate();
			String createTime = MyDate.nearByShowDate(timeStr);
			holder.create_time_tv.setText(createTime);
			String currentStr = list.get(position).getIdentity();
			String previousStr;
			// The first row compares against a single space, so it shows the header unless its
			// identity is that space. Later rows show it only when their identity differs from the
			// one above: identities A, A, B give headers on rows 0 and 2. A null identity hides
			// the header.
			if (position - 1 >= 0) {
				previousStr = list.get(position - 1).getIdentity();
			} else {
				previousStr = " ";
			}
			if (currentStr != null && previousStr != null && !previousStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Maps gender "0" to the girl icon, and "1", any other number or an empty value to the boy
	 * icon. A non-numeric gender makes parseInt throw NumberFormatException.
	 */
	private int getGenderIcon(String gender) {
		int genderIcon = R.drawable.boy_circle_bg;
		if(StringUtils.isNotEmty(gender)){
			switch(Integer.parseInt(gender)){
			case 0:
				genderIcon = R.drawable.girl_icon;
				break;
			case 1:
				genderIcon = R.drawable.boy_circle_bg;
				break;
			default:
				break;
			}
		}
		return genderIcon;
	}

	class ViewHolder {
		TextView alpha;
		ImageView ivHead;
		TextView tvNickname;
		ImageView tvTeamDesc1;
		ImageView tvTeamDesc2;
		ImageView tvTeamDesc3;
		ImageView tvTeamDesc4;
		ImageView gender_img;
		TextView create_time_tv ; 
		TextView from_tv;
	}
	
	/**
	 * Resizes a medal ImageView after its bitmap loads, so every medal is 15 dp tall and keeps the
	 * bitmap's aspect ratio.
	 */
	class ResetImageViewListener extends SimpleImageLoadingListener{
		
		private ImageView ivDesc;
		
		public ResetImageViewListener(ImageView ivDesc){
			this.ivDesc = ivDesc;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			int width = loadedImage.getWidth();
			int height = loadedImage.getHeight();
			int disHeight = PublicMethod.dip2px(context, 15);
			// Width scales with the height change: a 60x30 bitmap with 15 dp equal to 30 px gives
			// 60 * 30 / 30 = 60 px.
			int disWidth = (int)((double)width * disHeight/height);
			// The cast requires each medal view to sit inside a LinearLayout. The same params
			// object is changed and set back so the view lays itself out again.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivDesc.getLayoutParams();
			params.width = disWidth;
			params.height = disHeight;
			ivDesc.setLayoutParams(params);
		}
	}
}
