/*
 * Shows a list of plain strings as realm names, each row paired with the icon of the single game
 * id set through setGameId. Rows are recycled through the RoleView holder, so the inflation and
 * view lookups happen once per view.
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
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SameServicesRoleListAdapter extends BaseAdapter {
    private List<String> listData = new ArrayList<String>();
    private Context context;
    private String gameId;
    public SameServicesRoleListAdapter(Context context){
        this.context = context;
    }

    
	public List<String> getList() {
		return listData;
	}


	public void setmList(List<String> mList) {
		// Replaces the list reference rather than copying the contents, then redraws.
		listData = mList;
		notifyDataSetChanged();
	}

    /**
     * The id is read on every getView call, but setting it does not redraw, so it takes effect on
     * the next refresh.
     */
    public void setGameId(String gameId){
        this.gameId = gameId;
    }


	@Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the string stored at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoleView roleView = null;
        if (convertView == null) {
            roleView = new RoleView();
            convertView = LayoutInflater.from(context).inflate(R.layout.friends_role_info_item, null);
            roleView.realmName = (TextView) convertView.findViewById(R.id.realmName);
            roleView.game_icon =(ImageView)convertView.findViewById(R.id.game_icon);
            convertView.setTag(roleView);
        } else {
            roleView = (RoleView) convertView.getTag();
        }
        // The icon is set only when a game id is present; with no id, a recycled row keeps
        // whatever icon it already had.
        if(StringUtils.isNotEmty(gameId) ){
            PublicMethod.setGameIconByGameId(context,roleView.game_icon,gameId);
        }
        roleView.realmName.setText(listData.get(position));
        return convertView;
    }
    class RoleView{
        ImageView game_icon;
        TextView realmName;
    }
}
