/*
 * Adapter that turns a list of GroupTagInfo into single-line, centred, end-ellipsized tag labels.
 * Each row is built in code as a LinearLayout that holds one TextView, with no layout inflation.
 * setList swaps the whole backing list and refreshes the view. getView then gives the row at
 * selectPosiotion a highlight background and white text, and gives every other row a second
 * background with grey text.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrenor.model.GroupTagInfo;
import com.torrenor.utils.common.PublicMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:搜索频道tag的列表的适配器
 */
public class SearchGroupLeftTagsAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 before setList is called; setList never stores null, so
     * this stays non-null.
     */
    private List<GroupTagInfo> list = new ArrayList<>();
    private Context context;
    /**
     * Index of the highlighted row; getView compares each position against it.
     */
    private int selectPosiotion = 0;

    public SearchGroupLeftTagsAdapter(Context context) {
        this.context = context;
    }


    public void setList(List<GroupTagInfo> list) {
        // A null argument is ignored, which leaves the current tags and display unchanged; a
        // non-null one is stored by reference, so later changes to the caller's list show after
        // the next refresh.
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout ll;
        // The TextView is always added as child 0, and the cast further down relies on that when a
        // recycled row comes back.
        if (convertView == null) {
            ll = new LinearLayout(context);

            TextView tv = new TextView(context);
            LinearLayout.LayoutParams tvLparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(tvLparam);
            tv.setPadding(PublicMethod.dip2px(context, 10), PublicMethod.dip2px(context, 13), PublicMethod.dip2px(context, 10), PublicMethod.dip2px(context, 13));
            tv.setGravity(Gravity.CENTER);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setTextSize(12);
            ll.addView(tv, 0);
            convertView = ll;
        }
        ll = (LinearLayout) convertView;
        // Layout params are applied on every bind, for new and recycled rows alike, so each row
        // fills the list width.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(param);
        TextView tv = (TextView) ll.getChildAt(0);
        // Grey is set before binding as the default, so a recycled highlighted row never keeps
        // white text by accident.
        tv.setTextColor(Color.parseColor("#8d8d8b"));
        if (list != null && list.size() != 0) {
            GroupTagInfo groupTagBean = list.get(position);
            if (groupTagBean != null) {
                tv.setText(groupTagBean.getTagName());
            }
            // Each branch sets both the background and the text colour, so a row recycled from the
            // selected position is fully restyled. For example, with selectPosiotion 0, row 0 gets
            // the highlight and rows 1 and up get the plain style.
            if (position == selectPosiotion) {
                tv.setBackgroundResource(2131296325);
                tv.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                tv.setBackgroundResource(2131296426);
                tv.setTextColor(Color.parseColor("#8d8d8b"));
            }
        }
        return convertView;
    }
}
