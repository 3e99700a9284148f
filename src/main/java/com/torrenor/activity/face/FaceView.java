/*
 * Builds an emoji panel. Callers set parallel lists of face texts and drawable ids, then call
 * addFaceView, which replaces any children with a seven-column GridView of 36dp images. A tap
 * passes the position, the drawable id and the text at that position to the callback. onMeasure
 * caps the height, so a long grid scrolls inside the panel.
 */
package com.torrenor.activity.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：按setKeys、setValues给的表情文字和图片排成网格，点一个表情回调OnClickCallback。
 * 设置好后调用addFaceView()建立面板。
 */
public class FaceView extends LinearLayout {

	private static final int COLUMNS = 7;
	/** 面板最高200dp，表情多时在面板里上下滚动 */
	private static final int MAX_HEIGHT_DP = 200;

	/**
	 * keys and values run in parallel, with index i of each describing the same face; the grid
	 * shows only as many faces as the shorter list holds.
	 */
	private List<String> keys = new ArrayList<String>();
	private List<Integer> values = new ArrayList<Integer>();
	private OnClickCallback onClickCallback;

	public interface OnClickCallback {
		/**
		 * @param index 表情的序号
		 * @param imageid 表情图片的资源id
		 * @param faceNumber 表情文字，如"[微笑]"
		 */
		void onChick(int index, int imageid, String faceNumber);
	}

	public FaceView(Context context) {
		super(context);
	}

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnClickCallback(OnClickCallback onClickCallback) {
		this.onClickCallback = onClickCallback;
	}

	public void setKeys(ArrayList<String> keys) {
		this.keys = keys;
	}

	public void setValues(ArrayList<Integer> values) {
		this.values = values;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int max = (int) (MAX_HEIGHT_DP * getResources().getDisplayMetrics().density);
		// An EXACTLY height from the parent is kept as given; any other height is capped. Example
		// at density 2: max is 400px, so an AT_MOST 600 spec becomes AT_MOST 400 and an
		// UNSPECIFIED spec also becomes AT_MOST 400.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? max
					: Math.min(max, MeasureSpec.getSize(heightMeasureSpec));
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void addFaceView() {
		// Removes any earlier grid, so repeated calls leave a single panel.
		removeAllViews();
		GridView grid = new GridView(getContext());
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return Math.min(keys.size(), values.size());
			}

			@Override
			public Object getItem(int position) {
				return keys.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused when they are ImageViews; each cell gets a fixed
				// square of 36dp converted to pixels.
				ImageView image = convertView instanceof ImageView ? (ImageView) convertView
						: new ImageView(getContext());
				int size = (int) (36 * getResources().getDisplayMetrics().density);
				image.setLayoutParams(new GridView.LayoutParams(size, size));
				image.setImageResource(values.get(position));
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored while no callback is set.
				if (onClickCallback != null) {
					onClickCallback.onChick(position, values.get(position), keys.get(position));
				}
			}
		});
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
