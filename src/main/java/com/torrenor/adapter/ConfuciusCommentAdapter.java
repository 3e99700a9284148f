/*
 * Backs a comment list for one post, using item_confucius_comment rows whose views are cached in a
 * Holder tag. setLists appends fetched comments, addMyDynamicInfoListBean inserts one at the top,
 * and getView binds the commenter's avatar and name, a relative time, an author marker, and the
 * body with emoticons expanded by FaceUtil. The author marker shows when the commenter's id equals
 * the id given to setUserId. setContext must be called before rows are drawn, since inflation,
 * image loading and click navigation all use it.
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
import com.torrenor.model.CommentListBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.FaceUtil;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态评论列表适配器
 */
public class ConfuciusCommentAdapter extends BaseAdapter {

	private Context context;
	//列表数据
	private List<CommentListBean> lists = new ArrayList<CommentListBean>();
	private FaceUtil faceUtil = FaceUtil.getInstance();
	/**
	 * Compared with each commenter's id to decide the author marker; null or empty hides the
	 * marker on every row.
	 */
	private String userId;

	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<CommentListBean> getLists() {
		return lists;
	}
	

	public void setLists(List<CommentListBean> lists) {
		// Appends into the adapter's own list, so later changes to the caller's list are not seen.
		this.lists.addAll(lists);
		notifyDataSetChanged();
	}
	
	public void addMyDynamicInfoListBean(CommentListBean myDynamicInfoListBean){
		// Inserts at index 0 so a newly posted comment appears first, shifting every other
		// position by one.
		lists.add(0, myDynamicInfoListBean);
		notifyDataSetChanged();
	}
	
	public void clearLists(){
		// Does not call notifyDataSetChanged, so the view keeps its old rows until the next change
		// notification.
		lists.clear();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Same value as getCount: the number of comments currently held.
	 */
	public int getCommNumCount(){
		return lists.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup listview) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.item_confucius_comment, null);
			holder.tv_author = (TextView) convertView.findViewById(R.id.tv_card_dynamic_comment_author);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_card_dynamic_info_nickname);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_card_dynamic_comment_info);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_card_dynamic_info_date);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.img_card_dynamic_info_profile);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (lists != null && lists.size() != 0) {
			if(lists.get(position) != null){
				
				/*
				 * 判断评论者是否是动态的发布主人如果是的话则在评论用户的名字后显示"(作者)"
				 * 
				 */
				if(StringUtils.isNotEmty(userId)){
					if(userId.equals(lists.get(position).getCommentUser().getUserid())){
						holder.tv_author.setVisibility(View.VISIBLE);
					}else{
						holder.tv_author.setVisibility(View.GONE);
					}
				}else{
					holder.tv_author.setVisibility(View.GONE);
				}

				// updateDate drives the shown time; a null or empty value becomes 0 before
				// formatting, and any other value must be a numeric millisecond string.
				String createTimeStr = lists.get(position).getUpdateDate();
				long createTime = 0;
				if(createTimeStr != null && !"".equals(createTimeStr)){
					createTime = Long.valueOf(createTimeStr);
				}
				holder.tv_date.setText(MyDate.getDynamicTime(createTime, System.currentTimeMillis()));
				String nickName = lists.get(position).getCommentUser().getAlias();
				if(!StringUtils.isNotEmty(nickName)){
					nickName = lists.get(position).getCommentUser().getNickname();
				}
				holder.tv_nickname.setText(nickName);
				
				// For a reply the body becomes, for example, "回复 abc: hello"; the whole string
				// goes through analysisFace and is set as SPANNABLE so the emoticon spans render.
				if(lists.get(position).getDestUser() != null){
					String destNickName = lists.get(position).getDestUser().getAlias();
					if(!StringUtils.isNotEmty(destNickName)){
						destNickName = lists.get(position).getDestUser().getNickname();
					}
					holder.tv_content.setText(faceUtil.analysisFace(context, "回复 "+destNickName + ": "+lists.get(position).getBody()), TextView.BufferType.SPANNABLE);
				}else{
					holder.tv_content.setText(faceUtil.analysisFace(context, lists.get(position).getBody()), TextView.BufferType.SPANNABLE);
				}
				
				
				
				// The head image is requested at size 200; an empty result falls back to
				// icon_default.
				String image = ImageService
						.getHeadImagesFromRuturnImg(lists.get(position)
								.getCommentUser().getImg(), 200);
				if (!"".equals(image)) {
					BitmapXUtil.display(context, holder.iv_icon, image,
							R.drawable.icon_default, 10);
				} else {
					BitmapXUtil.display(context, holder.iv_icon,
							R.drawable.icon_default, 10);
				}

				// A new listener replaces the previous item's one on every bind. A commenter id
				// equal to HttpUser.userId opens the personal center, and any other id opens the
				// detail screen with a fromPage tag.
				holder.iv_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String userId = lists.get(position).getCommentUser()
								.getUserid();
						if (HttpUser.userId.equals(userId)) {
							context.startActivity(new Intent(context, NewPersonalCenterActivity.class));
						} else {
							Intent intent = new Intent(context,
									NewFriendInfoDetailActivity.class);
							intent.putExtra("userId", userId);
							intent.putExtra("fromPage",
									"ChannelCommentListViewController");
							context.startActivity(intent);
							
						}

					}
				});

			}

		}
		return convertView;

	}

	static class Holder {
		TextView tv_author; //评论者 是否是该条动态的发布人，是则显示为（作者）
		TextView tv_nickname; //评论者昵称
		TextView tv_content; //评论内容
		TextView tv_date; //评论时间
		ImageView iv_icon; //评论用户头像
	}

}
