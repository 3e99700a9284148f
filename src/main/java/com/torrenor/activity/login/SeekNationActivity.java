/*
 * Lets the user search a nation list supplied by the caller and returns the chosen NationInfo. The
 * full list arrives as the "list" extra and is kept in nationInfos, while list holds the rows
 * shown and is refilled on each text change by a substring match on the nation name. A side letter
 * bar jumps to the first entry of each sort group recorded by setsections and shows the letter in
 * a small overlay window for 500 ms. Tapping a row returns that entry with result code 1 under
 * "nation".
 */
package com.torrenor.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.adapter.selectNationAdapter;
import com.torrenor.component.view.MyLetterListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.model.NationInfo;
import com.torrenor.utils.common.PublicMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeekNationActivity extends Activity {

	private MyLetterListView cityLetterListView;
	private EditText seek_nation_etSearch;
	private Button   seek_nation_btnCancel;
	/**
	 * The rows currently shown; item clicks index into it, so it must stay in step with the
	 * adapter's data.
	 */
	private List<NationInfo> list;
	/**
	 * The unfiltered list from the caller, read but never modified here.
	 */
	private List<NationInfo> nationInfos;
	private PullToRefreshListView seek_nation_lv;
	private selectNationAdapter adapter;
	private Handler handler;
	private OverlayThread overlayThread;
	private TextView overlay;
	/**
	 * Maps each sort key to the index of its first entry in the unfiltered list.
	 */
	private HashMap<String, Integer> alphaIndexer;
	/**
	 * Indexed by list position; only the first position of each sort group holds its key, and the
	 * other slots stay null.
	 */
	private String[] sections;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_by_phone_choose_nation);
		initview();
		initOverlay();
	}

	private void initview() {
		seek_nation_btnCancel=(Button) findViewById(R.id.seek_nation_btnCancel);
		seek_nation_etSearch=(EditText) findViewById(R.id.seek_nation_etSearch);
		seek_nation_lv=(PullToRefreshListView) findViewById(R.id.seek_nation_lv);
		cityLetterListView = (MyLetterListView)findViewById(R.id.nation_select_SideBar);
		nationInfos=(List<NationInfo>) getIntent().getSerializableExtra("list");
		list=new ArrayList<NationInfo>();
		list.addAll(nationInfos);
		adapter=new selectNationAdapter(SeekNationActivity.this, list, sections);
		handler = new Handler();
		overlayThread = new OverlayThread();
		cityLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		setsections();
		seek_nation_lv.setMode(PullToRefreshBase.Mode.BOTH);
		seek_nation_lv.setPullToRefreshOverScrollEnabled(false);
		seek_nation_lv.setHeaderLayoutVisibility(false);
		seek_nation_lv.setFooterLayoutVisibility(false);
		seek_nation_lv.setAdapter(adapter);
		seek_nation_lv.setOnItemClickListener(itemClickListener);
		seek_nation_etSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
					if(s.toString().length()==0){  //长度为0全列表
						list.clear();
						list.addAll(nationInfos);
						adapter.setdata(nationInfos);
						adapter.notifyDataSetChanged();

					}else if(s.toString().length()>0){ //搜索有相关数据
						// Filters in the original order using a case-sensitive substring match on
						// the name, so "an" keeps a name containing "an" but not one with only
						// "An".
						list.clear();
						for(NationInfo item:nationInfos){
							if(item.getNationName().indexOf(s.toString())>-1){
							 list.add(item);
							}
						}
						adapter.setdata(list);
						adapter.notifyDataSetChanged();
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		
		seek_nation_btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SeekNationActivity.this.finish();
			}
		});
	}

	/**
	 * Walks list once, comparing each sort key with the one before it, and compares the first
	 * against a space. For example, keys A, A, B give alphaIndexer {A:0, B:2} and sections [A,
	 * null, B]. It runs before any filtering, so the indices refer to the full list.
	 */
	private void setsections() {
		sections = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			String currentStr = list.get(i).getNameSort();
			String previousStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort()
					: " ";
			if (!previousStr.equals(currentStr)) {
				String name = list.get(i).getNameSort();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
	}
	
	/**
	 * Adds a 100 dp square letter popup as its own window that neither takes focus nor receives
	 * touches, so it floats over the list without blocking it; it starts invisible and stays
	 * attached until onDestroy.
	 */
	private void initOverlay() {
		overlay = (TextView)LayoutInflater.from(this).inflate(R.layout.sidebar_show, null);
		overlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(PublicMethod.dip2px(this, 100), PublicMethod.dip2px(this, 100), //宽、高
		WindowManager.LayoutParams.TYPE_APPLICATION,
		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
		WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
		PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	protected void onDestroy() {
		WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// The overlay window is removed before the activity is torn down, matching the addView in
		// initOverlay.
		windowManager.removeView(overlay);
		super.onDestroy();
	}
	
	AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SeekNationActivity.this.setResult(1,
					new Intent().putExtra("nation", (Serializable)list.get(position-1)));
			SeekNationActivity.this.finish();
		}
	};
	/**
	 * Hides the letter overlay; it is posted with a delay after each letter touch.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Letters with no recorded entry are ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				seek_nation_lv.getRefreshableView().setSelection(position+1);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Dropping the pending hide before posting a new one restarts the 500 ms timer, so
				// the overlay stays up while the finger keeps moving across letters.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 500);
			}
		}
	}
}
