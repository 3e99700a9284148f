/*
 * Shows groups as rows with an image, name, activity points, member count and description. The
 * list is kept in GroupBean's natural order: setLists, removeGroupBean and onUpdateGroupInfo each
 * re-sort it before notifying the view. All of these work on the caller's list object directly, so
 * the sorting and removals are also visible to whoever passed the list in.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.GroupBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NewGroupListAdapter extends BaseAdapter{
	private List<GroupBean> lists = new ArrayList<GroupBean>();
	private Context context;
	public NewGroupListAdapter(Context context) {
		this.context = context;
	}
	
	public List<GroupBean> getLists() {
		return lists;
	}

	public void setLists(List<GroupBean> lists) {
		// Sorts the caller's list in place; the reference is kept, not copied.
		this.lists = lists;
		//排序
		Collections.sort(lists);
		notifyDataSetChanged();
	}
	
	public void removeGroupBean(GroupBean groupBean){
		if(lists != null && lists.size() > 0){
			// Removal goes by GroupBean equality, and an empty list is left untouched.
			lists.remove(groupBean);
			//排序
			Collections.sort(lists);
			notifyDataSetChanged();
		}
	}
	
	public void clearLists(){
		lists.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null-safe, so a null list shows zero rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_new_group_list, null);
			holder.ivHead = (ImageView) convertView.findViewById(R.id.image_group_icon);
			holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.current_or_max_tv = (TextView) convertView.findViewById(R.id.current_or_max_tv);
			holder.game_num_text = (TextView) convertView.findViewById(R.id.game_num_text);
			holder.tvGroupDesc = (TextView) convertView.findViewById(R.id.tv_group_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupBean groupBean = lists.get(position);
		
		if(StringUtils.isNotEmty(groupBean.getBackgroundImg())){
			// The stored image value is passed through ImageService with size 100 before loading,
			// and the fixed default drawable is used while loading.
			BitmapXUtil.display(context, holder.ivHead, ImageService.getHeadImagesFromRuturnImg(groupBean.getBackgroundImg(), 100),R.drawable.defaul_img_group,5);
		}else{
			BitmapXUtil.display(context, holder.ivHead,R.drawable.defaul_img_group,5);
		}
		
		holder.tvGroupName.setText(groupBean.getGroupName());
		holder.current_or_max_tv.setText("活跃值 " + groupBean.getActivePoint());
		// An empty gameid is overwritten with "1" on the model itself during binding; the row does
		// not display it.
		if(!StringUtils.isNotEmty(groupBean.getGameid())){
			groupBean.setGameid("1");
		}
		holder.game_num_text.setText(groupBean.getCurrentMemberNum());
		holder.tvGroupDesc.setText(groupBean.getInfo());
		return convertView;
	}
	
	class ViewHolder{
		TextView current_or_max_tv,game_num_text;
		ImageView ivHead;
		TextView tvGroupName;
		TextView tvGroupDesc;
	}
	
	/**
	 * Finds the group with the same groupId, copies its name, background image and usership type,
	 * then re-sorts and refreshes. Only the first match is changed, and the loop stops right after
	 * the sort. Any exception is printed and swallowed, so the list may stay unchanged.
	 */
	public void onUpdateGroupInfo(GroupBean groupBean){
		if (groupBean != null) {
			try {
				for(Iterator<GroupBean> iterator = lists.iterator(); iterator.hasNext();){
					GroupBean groupInfo =  iterator.next();
					if(groupInfo.getGroupId().equals(groupBean.getGroupId())){
						groupInfo.setGroupName(groupBean.getGroupName());
						groupInfo.setBackgroundImg(groupBean.getBackgroundImg());
						groupInfo.setGroupUsershipType(groupBean.getGroupUsershipType());
						//重新排序
						Collections.sort(lists);
						notifyDataSetChanged();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
}
