/*
 * Shows role search results, one SearchRoleInfoBean per row, with the role name and image and,
 * when a user is bound, that user's gender, nickname and avatar. setRoleList appends to the list
 * rather than replacing it, so successive pages add up until clearRoleList empties it; both call
 * notifyDataSetChanged. Every bind sets each view in both the bound and unbound cases, so recycled
 * rows keep nothing from their last entry.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.data.service.ImageService;
import com.torrenor.model.SearchRoleInfoBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色列表适配器
 */
public class RoleListAdapter extends BaseAdapter {

	private Context context;
	private List<SearchRoleInfoBean> list = new ArrayList<SearchRoleInfoBean>();

	public RoleListAdapter(Context context) {
		this.context = context;
	}

	public void setRoleList(List<SearchRoleInfoBean> list) {
		// Items are appended, not swapped in; calling this twice with 10 items each gives 20 rows.
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public void clearRoleList(){
		this.list.clear();
		notifyDataSetChanged();
	}
	
	public List<SearchRoleInfoBean> getRoleList(){
		// Returns the adapter's own list, so changes made through it show after the next redraw.
		return this.list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(2130903406, null);
			holder.ivGender = (ImageView) convertView.findViewById(2131362348);
			holder.ivHead = (ImageView) convertView.findViewById(2131362326);
			holder.ivRole = (ImageView) convertView.findViewById(2131363725);
			holder.tvNickName = (TextView) convertView.findViewById(2131362347);
			holder.tvRoleName = (TextView) convertView.findViewById(2131361896);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		SearchRoleInfoBean bean = list.get(position);
		holder.tvRoleName.setText(bean.getName());
		User user = bean.getUser();
		// A null user means the role is unbound: the gender and avatar views are hidden, the
		// nickname reads "未绑定" and the role name takes a resource color. The bound branch restores
		// visibility and sets the color #00bcfb.
		if(user == null){
			holder.ivGender.setVisibility(View.GONE);
			holder.tvNickName.setText("未绑定");
			holder.ivHead.setVisibility(View.GONE);
			holder.tvRoleName.setTextColor(context.getResources().getColor(2131296256));
		}else{
			holder.ivGender.setVisibility(View.VISIBLE);
			if("0".equals(user.getGender())){
				BitmapXUtil.display(context, holder.ivGender, 2130838201);
			}else if("1".equals(user.getGender())){
				BitmapXUtil.display(context, holder.ivGender, 2130838202);
			}else{
				// A gender other than "0" or "1" clears the image so a recycled row does not show
				// the previous user's icon.
				holder.ivGender.setImageDrawable(null);
			}
			holder.tvNickName.setText(user.getNickname());
			holder.ivHead.setVisibility(View.VISIBLE);
			// The user's avatar and the role image both go through getHeadImagesFromRuturnImg with
			// the same argument 100; a null or empty result falls back to the placeholder
			// resource.
			String img=ImageService.getHeadImagesFromRuturnImg(user.getImg(), 100);
			if (img != null && !"".equals(img)) {
				BitmapXUtil.display(context, holder.ivHead,img, 2130838632);
			} else {
				BitmapXUtil.display(context, holder.ivHead,2130838632);
			}
			holder.tvRoleName.setTextColor(Color.parseColor("#00bcfb"));
		}
		// The role image is loaded whether or not a user is bound.
		String roleImg=ImageService.getHeadImagesFromRuturnImg(bean.getImg(), 100);
		if (roleImg != null && !"".equals(roleImg)) {
			BitmapXUtil.display(context, holder.ivRole,roleImg, 2130839056);
		} else {
			BitmapXUtil.display(context, holder.ivRole,2130839056);
		}
		return convertView;
	}
	
	/**
	 * Stored as the row tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView ivGender;
		ImageView ivHead;
		ImageView ivRole;
		TextView tvNickName;
		TextView tvRoleName;
	}
	
	

}
