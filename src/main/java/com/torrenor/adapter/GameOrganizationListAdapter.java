/*
 * Lists game organizations: setOrgList appends to the held list and redraws, and each row shows
 * one shared icon, the organization's name and a character count.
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
import com.torrenor.model.GameOrganization;
import com.torrenor.utils.common.BitmapXUtil;

import java.util.ArrayList;
import java.util.List;

public class GameOrganizationListAdapter extends BaseAdapter
{
	private List<GameOrganization> list = new ArrayList<GameOrganization>();
	private Context context;
	/**
	 * One icon for every row, set through setIcon; it is not read from each organization.
	 */
	private String img;
	
	public GameOrganizationListAdapter(Context context)
	{
		this.context = context;
	}
	
	public void setIcon(String img)
	{
		this.img = img;
	}
	
	/**
	 * Appends rather than replaces; a null list throws from addAll.
	 */
	public void setOrgList(List<GameOrganization> list)
	{
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<GameOrganization> getOrgList()
	{
		return list;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.game_organization_list_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.tvCount = (TextView)convertView.findViewById(R.id.tv_count);
			holder.tvOrgName = (TextView)convertView.findViewById(R.id.tv_org_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		GameOrganization bean = list.get(position);
		
		// The same shared icon is resolved again for every row, and the bundled background
		// drawable is passed along with the resolved URL.
		String imgUrl = ImageService.getHeadImagesFromRuturnImg(img);
		
		BitmapXUtil.display(context, holder.ivIcon, imgUrl, R.drawable.icon_game_organiaztion_bg, 8);
		// For a count of 12 the text reads "共12位角色".
		holder.tvCount.setText("共" + bean.getGuildCharacterNum() + "位角色");
		holder.tvOrgName.setText(bean.getName());
		return convertView;
	}
	
	class ViewHolder
	{
		private ImageView ivIcon;
		private TextView tvCount;
		private TextView tvOrgName;
	}
}
