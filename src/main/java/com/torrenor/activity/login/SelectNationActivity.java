/*
 * Shows a list of nations or regions read from the nation.txt asset and sorted by the first
 * character of each sort key. A side letter bar jumps the list to a letter group. initview loads
 * the entries, copies them into list and builds the letter index before setAdapter and initOverlay
 * run, so the call order in onCreate matters. A tapped row goes back to the caller with result
 * code 1 under the extra "nation". The first two positions open SeekNationActivity instead, and
 * its code-1 result is passed back unchanged.
 */
package com.torrenor.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.adapter.selectNationAdapter;
import com.torrenor.component.view.MyLetterListView;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshBase;
import com.torrenor.component.view.listview.pulltoref.PullToRefreshListView;
import com.torrenor.model.NationInfo;
import com.torrenor.utils.common.CharacterParser;
import com.torrenor.utils.common.PublicMethod;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class SelectNationActivity extends Activity{
	
	private ImageView backBtn;
	private TextView titleTxt;
	
	/**
	 * Copy of nationInfos that backs the adapter and the letter index; a list index is the list
	 * position minus two.
	 */
	List<NationInfo> list;

	private PullToRefreshListView nation_list;
	private selectNationAdapter adapter;
	
	private MyLetterListView cityLetterListView;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母
	private Handler handler;
	private OverlayThread overlayThread; // 显示首字母对话框
	private TextView overlay; // 对话框首字母textview
	private CharacterParser characterParser = CharacterParser.getInstance(); // 汉字转换成拼音的类

	private RelativeLayout message_search_layout;

	private List<NationInfo> nationInfos;;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectnation);
		initview();
		setAdapter();
		initOverlay();
	}

	private void setAdapter() {
		if(nationInfos != null){
			// The adapter gets both list and the sections array filled by setsections.
			adapter = new selectNationAdapter(this,list,sections);
			nation_list.setAdapter(adapter);
		}
	}
	
	private void initview() {
		backBtn = (ImageView) findViewById(R.id.back_btn);
		titleTxt = (TextView) findViewById(R.id.top_title);
		nation_list = (PullToRefreshListView) findViewById(R.id.nation_list);
		cityLetterListView = (MyLetterListView) findViewById(R.id.nationLetterListView);
		View view =  LayoutInflater.from(this).inflate(R.layout.item_search_button, null);
		message_search_layout = (RelativeLayout)view.findViewById(R.id.message_search_layout);
		// This search row becomes a header of the inner list; the click handler and the letter
		// jump both treat the first two positions as non-data rows.
		nation_list.getRefreshableView().addHeaderView(view);
		// Pulling is enabled in both directions, but with its header and footer layouts hidden and
		// overscroll off, so no pull indicators are shown.
		nation_list.setMode(PullToRefreshBase.Mode.BOTH);
		nation_list.setPullToRefreshOverScrollEnabled(false);
		nation_list.setHeaderLayoutVisibility(false);
		nation_list.setFooterLayoutVisibility(false);

		titleTxt.setText("选择国家或地区");

		backBtn.setOnClickListener(listener);
		nation_list.setOnItemClickListener(itemClickListener);
		nationInfos = getcity();
		list = new ArrayList<NationInfo>();
		list.addAll(nationInfos);
		handler = new Handler();
		overlayThread = new OverlayThread();
		cityLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		// Must run after list is filled, since the section array is sized from list.
		setsections();
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Reads one entry per asset line, split on single spaces: field 1 is the name and the source
	 * of the sort key, field 2 is the number, and field 0 is unused. For example, a line "x Name
	 * 44" gives name Name and number 44. Any exception stops reading, keeps the entries parsed so
	 * far, and the finally block still closes the reader.
	 */
	private ArrayList<NationInfo> getcity() {
		ArrayList<NationInfo> names = new ArrayList<NationInfo>();
		InputStreamReader inputReader = null;
		try {
			inputReader = new InputStreamReader(getResources()
					.getAssets().open("nation.txt"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while (true) {
				line = bufReader.readLine();
				if (line == null) {
					break;
				}
				line = new String(EncodingUtils.getString(line.getBytes(),"UTF-8"));
				NationInfo info = new NationInfo();
				String[] city = line.split(" ");
				info.setNationName(city[1]);
				info.setNationNum(city[2]);;
				info.setNameSort(characterParser.getFirstABC(city[1]));
				names.add(info);
			}
			bufReader.close();
			inputReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
        //按abcd... 排序
		for (int i = 0; i < names.size(); i++) {
            // Orders by the first character of nameSort only. For each i, every later entry with a
            // smaller first character is swapped into i and becomes the new comparison value. For
            // example, C, A, B becomes A, C, B at i=0 and A, B, C at i=1.
            NationInfo temp = names.get(i);
            for (int j = i + 1; j < names.size(); j++) {
                NationInfo temp1 = names.get(j);
                if (temp.getNameSort().toCharArray()[0] > temp1.getNameSort().toCharArray()[0]) {
                    names.set(j, temp);
                    names.set(i, temp1);
                    temp = temp1;
                }
            }
        }
		return names;
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Position 2 maps to list index 0. Positions 0 and 1 open the search screen, passing
			// the full entry list as a Serializable extra.
			if (position>1) {
				setResult(1, new Intent().putExtra("nation", list.get(position -2)));
				finish();
			} else {
				Intent intent = new Intent(SelectNationActivity.this,SeekNationActivity.class);
				intent.putExtra("list", (Serializable) nationInfos);
				startActivityForResult(intent, 0);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the search launch; its Intent is returned unchanged under the
		// same code 1 used for a direct pick.
		if (requestCode == 0&&resultCode == 1) {
			setResult(1, data);
			finish();
		}
	}
	
	/**
	 * 设置首字母
	 */
	private void setsections() {
		// sections is as long as list but is filled only at the first index of each run of equal
		// nameSort values; the other slots stay null. For example, keys A, A, B give alphaIndexer
		// {A=0, B=2} and sections [A, null, B]. The " " compared at index 0 makes the first entry
		// always start a group.
		sections = new String[list.size()];
		String CurrentStr="";
		String PreviewStr="";
		for (int i = 0; i < list.size(); i++) {
			CurrentStr = list.get(i).getNameSort();
			PreviewStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort() : " ";
			if (!PreviewStr.equals(CurrentStr)) {
				String name = list.get(i).getNameSort();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
	}
	
	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_common_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// A 100dp square window that is neither focusable nor touchable, so input still reaches
		// the activity beneath while the letter shows.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(PublicMethod.dip2px(this, 100), PublicMethod.dip2px(this, 100),
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	protected void onDestroy() {
		if (overlay != null) {
			WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			// The overlay was added straight to the WindowManager, so it is removed here before
			// the activity goes away.
			windowManager.removeView(overlay);
		}
		super.onDestroy();
	}

	/**
	 * 首字母事件
	 * 
	 */
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {
		
		@Override
		public void onTouchingLetterChanged(String s) {
			// Letters without a group are ignored; the jump adds two to skip the non-data
			// positions.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				nation_list.getRefreshableView().setSelection(position+2);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide first restarts the 500 ms delay on every letter
				// change.
				handler.removeCallbacks(overlayThread);
				// 延迟0.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 500);
			}
		}
	}

	private class OverlayThread implements Runnable {
		
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}
}
