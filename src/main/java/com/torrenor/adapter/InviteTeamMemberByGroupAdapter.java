/*
 * Lists GroupBean entries as rows showing the group image and group name. Data is appended with
 * setList and removed with clearList, and rows reuse views through a ViewHolder tag.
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
import com.torrenor.model.GroupBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InviteTeamMemberByGroupAdapter extends BaseAdapter{

	private List<GroupBean> list = new ArrayList<GroupBean>();
	
	private Context context;
	 public InviteTeamMemberByGroupAdapter(Context context) {
		  this.context = context;
	}
	 public List<GroupBean> getList() {
		return list;
	}
	 /**
	  * Does not call notifyDataSetChanged; the list refreshes on the next setList or notify.
	  */
	 public void  clearList(){
		 list.clear();
	 }
	 /**
	  * Appends rather than replaces, so duplicates build up unless clearList is called first. A
	  * null argument makes addAll throw.
	  */
	 public void setList(List<GroupBean> list) {
		 this.list.addAll(list);
		 notifyDataSetChanged();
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
		// The id is just the position, so ids change when the list is rebuilt.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.select_chat_friends_item_view, null);
			holder.ivHead =  (ImageView)convertView.findViewById(R.id.fiv_icon_select_chat);
			holder.tvGroupName = (TextView) convertView.findViewById(R.id.user_name);
			convertView.setTag(holder); 
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		GroupBean groupBean = 	list.get(position);
		// The default portrait is shown when the group has no background image; it also clears any
		// image left by a recycled row.
		if(StringUtils.isNotEmty(groupBean.getFormatBackgroundImg())){
			BitmapXUtil.display(context, holder.ivHead, groupBean.getFormatBackgroundImg(), R.drawable.comment_default_portrait);
		}else{
			BitmapXUtil.display(context, holder.ivHead, R.drawable.comment_default_portrait);
		}
		holder.tvGroupName.setText(groupBean.getGroupName());
		
		return convertView;
	}
     static class ViewHolder {
    	 ImageView ivHead;
    	 TextView tvGroupName;
     }
}
