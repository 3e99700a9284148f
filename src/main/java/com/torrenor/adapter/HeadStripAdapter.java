package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.torrenor.common.BaseBaseAdapter;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.List;

/**
 * 横排的一串圆头像(已选的人、聊天室成员)。子类给出每项的头像地址、性别和用户id。
 */
public abstract class HeadStripAdapter<T> extends BaseBaseAdapter<T> {

	public HeadStripAdapter() {
		super(null);
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public List<T> getList() {
		return getDataList();
	}

	public void setList(List<T> list) {
		setDataToAdapter(list);
		notifyDataSetChanged();
	}

	/** 头像地址；空时显示按性别的默认头像 */
	protected abstract String headImage(T item);

	protected abstract String gender(T item);

	protected abstract String userId(T item);

	/** 加到最前面 */
	protected void addFirst(T item) {
		getDataList().add(0, item);
		notifyDataSetChanged();
	}

	/** 去掉用户id相同的项 */
	protected void removeSameUser(T item) {
		String id = userId(item);
		List<T> list = getDataList();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (id != null && id.equals(userId(list.get(i)))) {
				list.remove(i);
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		CircleImageView head = convertView instanceof CircleImageView ? (CircleImageView) convertView
				: new CircleImageView(context);
		int size = PublicMethod.dip2px(context, 40);
		int margin = PublicMethod.dip2px(context, 4);
		head.setLayoutParams(new AbsListView.LayoutParams(size + margin, size));
		head.setPadding(margin, 0, 0, 0);
		T item = getItem(position);
		int defaultImage = PublicMethod.getDefaultPictureResId(gender(item));
		String image = headImage(item);
		if (StringUtils.isNotEmty(image)) {
			BitmapXUtil.display(context, head, image, defaultImage);
		} else {
			BitmapXUtil.display(context, head, defaultImage);
		}
		return head;
	}
}
