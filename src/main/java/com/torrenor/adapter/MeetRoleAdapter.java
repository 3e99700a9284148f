/*
 * Shows a list of game roles. Each row has the role name, the realm and side joined as one label,
 * a game icon looked up by game id, and a role image. The list given to the constructor is used
 * directly, with no setter; getRoseList returns that same list.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.data.service.ImageService;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.List;

public class MeetRoleAdapter extends BaseAdapter {

    private List<GameRoseInfo> roseList;
    private Context mContext;

    public MeetRoleAdapter(List<GameRoseInfo> roseList, Context mContext) {
        this.roseList = roseList;
        this.mContext = mContext;
    }

    /**
     * Returns the list passed to the constructor, not a copy.
     */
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            // The layout and view ids are written as raw numbers, so they must stay in step with
            // the app's resource ids.
            convertView = LayoutInflater.from(mContext).inflate(2130903446, null);
            holderView = new HolderView();
            holderView.roleImage = (ImageView) convertView.findViewById(2131363872);
            holderView.serviceImage = (ImageView) convertView.findViewById(2131363876);
            holderView.roleName = (TextView) convertView.findViewById(2131363873);
            holderView.serviceName = (TextView) convertView.findViewById(2131363877);
            convertView.setTag(holderView);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Realm and side are joined with a single space. Java string concatenation turns a null
        // part into the text "null".
        String realmName = roseList.get(position).getSimpleRealm();
        String sideName = roseList.get(position).getValue1();
        String gameId = roseList.get(position).getGameid();
        // fall back to the default game when none is set
        if (!StringUtils.isNotEmty(gameId)) {
            gameId = "1";
        }
        // The game id, or the default set just above, chooses the icon in the service image view.
        PublicMethod.setGameIconByGameId(mContext, holderView.serviceImage, gameId);
        realmName = realmName + " " + sideName;
        holderView.roleName.setText(roseList.get(position).getName());
        holderView.serviceName.setText(realmName);
        // A failedmsg of "404" skips the network load and shows the fixed drawable. Otherwise the
        // image URI comes from ImageService.getImageUriNoWH, with the same drawable as the
        // fallback.
        if ("404".equals(roseList.get(position).getFailedmsg())) {
            BitmapXUtil.display(mContext, holderView.roleImage, 2130839056);
        } else {
            BitmapXUtil.display(mContext, holderView.roleImage, ImageService.getImageUriNoWH(roseList.get(position).getImg()), 2130839056, 8);
        }
        return convertView;
    }

    /**
     * Cached child views, kept in the row's tag so recycled rows skip the lookups.
     */
    static class HolderView {
        ImageView roleImage;
        TextView roleName;
        ImageView serviceImage;
        TextView serviceName;
    }

}
