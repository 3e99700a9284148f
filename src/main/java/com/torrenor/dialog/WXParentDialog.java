/*
 * Shows a WeChat-style list dialog whose width is given in pixels and whose rows come from a
 * BaseAdapter supplied by the caller. The constructor shows the dialog and replaces its content,
 * after which callers use setTitle, setAdapter and setOnSimpleListItemClickListener. A row tap
 * goes to onItemClick, which forwards the position to the listener and then closes the dialog.
 * Unlike the iOS-style dialogs, a touch outside also closes it.
 */
package com.torrenor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.utils.common.PublicMethod;

/**
 * 不带底部按钮的列表对话框,类似于微信。
 * 功能：setTitle后，将显示标题;setAdapter给列表加上adapter；setOnSimpleListItemClickListener给列表加上点击事件，
 * 此方法在委托给OnItemClick方法回调
 */
public class WXParentDialog extends AlertDialog implements
		android.widget.AdapterView.OnItemClickListener {

	private BaseAdapter mAdapter;

	private LinearLayout title_layout;
	private TextView title;
	private ListView dialog_list;
	private OnSimpleListItemClickListener mOnSimpleListItemClickListener;
	private Window window;
	private Context context;
	/**
	 * Width in pixels, kept so that setAdapter can set it again when it changes the height.
	 */
	private int width;

	public WXParentDialog(Context context, int width) {
		super(context, R.style.Dialog);
		View view = View.inflate(context, R.layout.wx_dialog_layout, null);
		this.context = context;
		this.width = width;
		// show() comes before the content swap so that the content AlertDialog installs on first
		// show does not replace the list layout.
		show();
		window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = width;
		window.setAttributes(lp);
		window.setContentView(view);
		initViews(view);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		if (mAdapter != null) {
			// With six or more rows, the window height is fixed at 300dp; fewer rows keep the
			// existing height.
			if (mAdapter.getCount() >= 6) {
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = width;
				lp.height = PublicMethod.dip2px(context, 300);
				window.setAttributes(lp);
			}
			dialog_list.setAdapter(mAdapter);
			notifyDataSetChanged();
		}
	}

	public void notifyDataSetChanged() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	private void initViews(View view) {
		title_layout = (LinearLayout) view.findViewById(R.id.title_layout);
		title = (TextView) view.findViewById(R.id.title);
		dialog_list = (ListView) view.findViewById(R.id.dialog_list);
		dialog_list.setOnItemClickListener(this);
	}

	@Override
	public void setTitle(CharSequence text) {
		// Null hides the whole title bar; any non-null text, even an empty one, shows it.
		if (text != null) {
			title_layout.setVisibility(View.VISIBLE);
			title.setText(text);
		} else {
			title_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a listener, a tap neither reports nor closes the dialog; with one, the listener
		// runs before dismiss().
		if (mOnSimpleListItemClickListener != null) {
			mOnSimpleListItemClickListener.onItemClick(position);
			dismiss();
		}
	}

	public void setOnSimpleListItemClickListener(
			OnSimpleListItemClickListener mOnSimpleListItemClickListener) {
		this.mOnSimpleListItemClickListener = mOnSimpleListItemClickListener;
	}

	public interface OnSimpleListItemClickListener {
		public void onItemClick(int positon);
	}

}
