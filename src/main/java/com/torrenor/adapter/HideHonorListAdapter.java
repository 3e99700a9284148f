/*
 * Backs a DragSortListView of hidden titles (Title). Each row shows a one-based number, a game
 * icon, the character name, the title text colored by rarity, and a button that marks the item
 * shown. That button sets hide to "0", hands the Title to the HonorManagerService singleton and
 * raises its changed flag; showDropItem sets the same flag. Reordering goes through a snapshot:
 * copyList copies listData into mCopyList, exchangeCopy moves items inside the copy, and pastList
 * writes the copy back into listData.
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

import com.torrenor.R;
import com.torrenor.data.service.HonorManagerService;
import com.torrenor.model.Title;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.component.view.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class HideHonorListAdapter extends BaseAdapter implements DragSortListView.DragSortAdapter {
    /**
     * getList and setmList share this list by reference, so changes made through the returned list
     * skip notifyDataSetChanged.
     */
    private List<Title> listData = new ArrayList<Title>();
    private Context context;
    /**
     * The service instance is shared across the app, so the changed flag set here is visible to
     * any other user of the singleton.
     */
    private HonorManagerService honorManagerService = HonorManagerService.getInstance();
    private ArrayList<Title> mCopyList = new ArrayList<Title>();

    /**
     * getView inflates rows and reads strings through this context, so it has to be set before the
     * list is drawn.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public List<Title> getList() {
        return listData;
    }

    public void addTitle(Title title) {
        listData.add(title);
        notifyDataSetChanged();
    }

    /**
     * List.remove(Object) drops only the first element equal to the argument and does nothing if
     * none matches.
     */
    public void removeTitle(Title title) {
        listData.remove(title);
        notifyDataSetChanged();
    }

    public void setmList(List<Title> mList) {
        this.listData = mList;
        notifyDataSetChanged();
    }

    public void showDropItem(boolean showItem) {
        honorManagerService.setChang(showItem);
    }

    public void setInvisiblePosition(int invisiblePosition) {


    }

    public void setIsSameDragDirection(boolean isDragDirection) {


    }

    public void setLastFlag(int last) {


    }

    public void setHeight(int h) {


    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hide_honor_list_item, null);

            holder = new ViewHolder();
            holder.hideBtn = (ImageView) convertView.findViewById(R.id.hide_honor_show_btn);
            holder.signShow = (ImageView) convertView.findViewById(R.id.honor_management_sign_img);

            holder.textNumber = (TextView) convertView.findViewById(R.id.honor_text_number);

            holder.honorText = (TextView) convertView.findViewById(R.id.honor_text_hide);

            holder.characterName = (TextView) convertView.findViewById(R.id.hide_honor_character_name);

            holder.honorImageView = (ImageView) convertView.findViewById(R.id.honor_img_view);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BitmapXUtil.display(context, holder.hideBtn, R.drawable.honor_management_show_btn);

        // A title object with a non-null title gets its rarity color. A missing title object or a
        // null title shows the honor_hide_text string in the color for rarity "6".
        if (listData.get(position).getTitleObj() != null) {
            String title = listData.get(position).getTitleObj().getTitle();
            if (title != null) {
                // 设置头衔颜色
                holder.honorText.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("" + listData.get(position).getTitleObj().getRarenum())));

                holder.honorText.setText(title + "");

            } else {
                holder.honorText.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("" + "6")));
                holder.honorText.setText(context.getString(R.string.honor_hide_text));
            }


        } else {
            holder.honorText.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("" + "6")));
            holder.honorText.setText(context.getString(R.string.honor_hide_text));

        }

        PublicMethod.setGameIconByGameId(context, holder.honorImageView, listData.get(position).getGameid());

        // Numbering is one-based: position 0 passes 1 to formatNumberToTwoPlace.
        holder.textNumber.setText(PublicMethod.formatNumberToTwoPlace((position + 1)));

        BitmapXUtil.display(context, holder.signShow, R.drawable.honor_management_sign_icon_small);

        holder.characterName.setText(listData.get(position).getCharactername().toString());

        // The click handler captures the row position and changes the Title in listData. It tells
        // only the service and does not call notifyDataSetChanged.
        holder.hideBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listData.get(position).setHide("0");
                honorManagerService.show(listData.get(position));
                honorManagerService.setChang(true);
            }
        });
        return convertView;
    }

    static class ViewHolder {

        /**
         * 持有名称
         */
        TextView characterName;
        /**
         * 显示按钮
         */
        ImageView hideBtn;
        /**
         * 序号
         */
        TextView textNumber;
        /**
         * 头衔名称
         */
        TextView honorText;
        /**
         * 头衔图标
         */
        ImageView signShow;
        /**
         * 游戏的ico
         */
        ImageView honorImageView;
    }

    /**
     * 在拷贝列表中移动一项
     *
     * @param oldPosition
     * @param newPosition
     */
    public void exchangeCopy(int oldPosition, int newPosition) {

        // The element is inserted before the old one is removed. Moving down inserts at
        // newPosition + 1 because the later removal shifts the tail left. Example [A,B,C,D], move
        // 1 to 2: insert B at 3 gives [A,B,C,B,D], then removing index 1 gives [A,C,B,D]. Moving
        // up, 2 to 0: insert C at 0 gives [C,A,B,C,D], then removing index 3 gives [C,A,B,D].
        // Equal positions take the else branch and leave the list unchanged.
        Object temp = getCopyItem(oldPosition);
        if (oldPosition < newPosition) {
            mCopyList.add(newPosition + 1, (Title) temp);
            mCopyList.remove(oldPosition);
        } else {
            mCopyList.add(newPosition, (Title) temp);
            mCopyList.remove(oldPosition + 1);
        }

    }


    public Object getCopyItem(int oldPosition) {

        return mCopyList.get(oldPosition);

    }

    @Override
    public int getCount() {

        return listData.size();
    }

    @Override
    public Object getItem(int position) {

        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 拷贝一份
     */
    public void copyList() {
        // The copy is shallow: both lists hold the same Title objects, so setHide on one is seen
        // through the other.
        mCopyList.clear();
        for (Title title : this.listData) {
            mCopyList.add(title);
        }
    }

    /**
     * 粘贴拷贝一份
     */
    public void pastList() {
        // listData is cleared and refilled in place, so a list passed to setmList changes as well.
        // No notifyDataSetChanged follows here.
        listData.clear();
        for (Title title : this.mCopyList) {
            listData.add(title);
        }
    }

}
