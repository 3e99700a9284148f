/*
 * Shows a user's game roles, one row per GameRoseInfo with the role name, a server name and a game
 * icon chosen from the game id. The list is supplied through setRoseList and must be set before
 * the list view asks for its count, since getCount reads it directly.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.List;

public class CharacterMainTabAdapter extends BaseAdapter {

	private List<GameRoseInfo> roseList;

	private int TOP = 0;
	private int ITEM = 1;

	private Context mContext;

	public CharacterMainTabAdapter(Activity mContext) {
		this.mContext = mContext;
	}

	/**
	 * Only stores the reference and does not notify the list view. A caller replacing data on an
	 * attached adapter must call notifyDataSetChanged itself.
	 */
	public void setRoseList(List<GameRoseInfo> roseList) {
		this.roseList = roseList;
	}

	public List<GameRoseInfo> getRoseList() {
		return roseList;
	}

	@Override
	public int getCount() {
		return roseList.size();
	}

	@Override
	public Object getItem(int position) {
		return roseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every position maps to ITEM, which matches the single view type reported by
	 * getViewTypeCount. Rows are therefore always built from the item layout and recycled through
	 * HolderView.
	 */
	@Override
	public int getItemViewType(int position) {
		return ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		if (TOP == viewType) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.profile_setting_role_header, null);
		} else if (ITEM == viewType) {
			HolderView holderView;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.profile_setting_role_item, null);
				holderView = new HolderView();
				holderView.roleImage = (ImageView) convertView.findViewById(R.id.role_icon_img);
				holderView.serviceImage = (ImageView) convertView.findViewById(R.id.service_icon_img);
				holderView.roleName = (TextView) convertView.findViewById(R.id.role_type_tv);
				holderView.serviceName = (TextView) convertView.findViewById(R.id.service_type_tv);

				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			String gameId = roseList.get(position).getGameid();
			if (!StringUtils.isNotEmty(gameId)) {
			}
			holderView.roleName.setText(roseList.get(position).getName());
			String realm = roseList.get(position).getSimpleRealm();
			// An empty server name is shown as "--", so the field never appears blank.
			if (StringUtils.isNotEmty(realm)) {
				holderView.serviceName.setText(realm);
			} else {
				holderView.serviceName.setText("--");
			}
			// The game icon is resolved from the game id by PublicMethod, while serviceImage is
			// not touched in this method.
			PublicMethod.setGameIconByGameId(mContext, holderView.roleImage, roseList.get(position).getGameid());
		}

		return convertView;
	}

	static class HolderView {
		ImageView roleImage;
		ImageView serviceImage;
		TextView roleName;
		TextView serviceName;
	}
}
