/*
 * Feeds a list view of praise notifications. setList appends pages of ConfuciusAboutMeBean items
 * to a list that is created on first use, and getView binds each item into a recycled
 * item_confucius_zan row whose views are cached in a ViewHolder tag. Each row shows the praising
 * user's avatar and display name, a "+N" count, a relative time followed by the quoted channel
 * name, and either a 45dp thumbnail of the praised content or its text body. Tapping the avatar
 * opens NewPersonalCenterActivity when the id equals HttpUser.userId and
 * NewFriendInfoDetailActivity for any other id. clearList empties the data but keeps the same list
 * instance.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.model.CommentUserBean;
import com.torrenor.model.ConfuciusAboutMeBean;
import com.torrenor.model.ConfuciusChannelBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.ArrayList;
import java.util.List;

public class ConfuciusChannelZanAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * Stays null until the first setList or getList call; getCount reports zero rows while it is
	 * null.
	 */
	private ArrayList<ConfuciusAboutMeBean> list;

	public ConfuciusChannelZanAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * 添加追加数据到界面更新
	 */
	public void setList(ArrayList<ConfuciusAboutMeBean> list) {
		// Appends rather than replaces, so successive pages accumulate; calling clearList first
		// gives a fresh list.
		if(this.list == null){
			this.list = new ArrayList<ConfuciusAboutMeBean>();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * 获取全部数据
	 */
	public List<ConfuciusAboutMeBean> getList() {
		// Returns the live backing list, creating it if needed, so changes made through it appear
		// after the next notifyDataSetChanged.
		if(list == null){
			list = new ArrayList<ConfuciusAboutMeBean>();
		}
		return list;
	}
	
	public void clearList(){
		// Does nothing when no data was ever set, so no redraw is triggered then.
		if(list != null){
			list.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder stored in its tag.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_confucius_zan, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_confucius_zan_head);
			holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_confucius_zan_img_content);
			holder.tvBody = (TextView) convertView.findViewById(R.id.tv_confucius_zan_body);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_confucius_zan_head_nick);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_confucius_zan_num);
			holder.tvChannelNameAndTime = (TextView) convertView.findViewById(R.id.tv_confucius_zan_body_channel_name_time);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		ConfuciusAboutMeBean bean = list.get(position);
		if(bean != null){
			//头像
			CommentUserBean destUser = bean.getDestUser();
			// The else branch resets avatar, click handler and name, because a recycled row would
			// otherwise keep the previous item's values.
			if(destUser != null){
				if(StringUtils.isNotEmty(destUser.getHeahImage())){
					BitmapXUtil.display(context, holder.ivHead, destUser.getHeahImage(), R.drawable.icon_default);
				}else{
					holder.ivHead.setImageResource(R.drawable.icon_default);
				}
				
				// The listener reads the item again by the final position when tapped, instead of
				// holding this destUser.
				holder.ivHead.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String userId = list.get(position).getDestUser().getUserid();
						if(StringUtils.isNotEmty(userId)){
							// A match with HttpUser.userId opens the personal center; any other
							// non-empty id opens the detail screen with the id and a fromPage tag;
							// an empty id does nothing.
							if(HttpUser.userId.equals(userId)){
								context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
							}else { 
								//点击进入陌生人界面
								Intent intent = new Intent(context , NewFriendInfoDetailActivity.class);
								intent.putExtra("userId", userId);	
								intent.putExtra("fromPage", "ChannelNotificationPraise");
								context.startActivity(intent);
							}
						}
					}
				});
				
				//名称
				String nickName = destUser.getAlias();
				// The alias wins when non-empty; otherwise the nickname is shown, so alias "" with
				// nickname "abc" displays "abc".
				if(!StringUtils.isNotEmty(nickName)){
					nickName = destUser.getNickname();
				}
				holder.tvName.setText(nickName);
			}else{
				holder.ivHead.setImageResource(R.drawable.icon_default);
				holder.ivHead.setOnClickListener(null);
				holder.tvName.setText(null);
			}
			//赞数量
			if(StringUtils.isNotEmty(bean.getAddCount())){
				holder.tvNum.setVisibility(View.VISIBLE);
				holder.tvNum.setText("+" + bean.getAddCount());
			}else{
				holder.tvNum.setVisibility(View.GONE);
			}
			
			//body内
			ConfuciusChannelBean channelBean = bean.getChannel();
			if(channelBean != null){
				// createDate is parsed as epoch milliseconds and formatted relative to now; a
				// non-numeric value throws NumberFormatException. The channel name is then
				// appended after a space in double quotes.
				String nameAndTime = MyDate.getDynamicTime(Long.valueOf(bean.getCreateDate()), System.currentTimeMillis());
				nameAndTime = nameAndTime + " \"" + channelBean.getName() + "\"";
				holder.tvChannelNameAndTime.setText(nameAndTime);
			}else{
				holder.tvChannelNameAndTime.setText(null);
			}
			
			//点赞内容
			ChannelDetailListModel model = bean.getContentBase();
			// An image takes precedence over text: the thumbnail is requested at 45dp square
			// converted to pixels, and the text view is hidden.
			if(model != null && StringUtils.isNotEmty(model.getImg())){
				holder.ivContent.setVisibility(View.VISIBLE);
				holder.tvBody.setVisibility(View.GONE);
				BitmapXUtil.display(context, holder.ivContent, ImageService.getImageUriHasW(model.getImg(), 
						PublicMethod.dip2px(context, 45), PublicMethod.dip2px(context, 45)), R.drawable.icon_game_default_jpg);
			}else{
				holder.ivContent.setVisibility(View.GONE);
				holder.tvBody.setVisibility(View.VISIBLE);
				holder.tvBody.setText(model == null ? null : model.getBody());
				// The image view is hidden here but still set to the default drawable, so a
				// recycled row shows no old thumbnail when it next becomes visible.
				BitmapXUtil.display(context, holder.ivContent, R.drawable.icon_game_default_jpg);
			}
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView ivHead;
		ImageView ivContent;
		TextView tvName, tvNum, tvChannelNameAndTime, tvBody;
	}

}
