/*
 * Shows a fixed help list for the record statistics screen, with a back button that closes it.
 */
package com.torrenor.activity.finder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.BaseActivity;
import com.torrenor.activity.circle.adapter.RecordStatisticsHelpAdapter;

public class RecordStatisticsHelpActivity extends BaseActivity implements
		View.OnClickListener {

	private RecordStatisticsHelpAdapter adapter;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_statistics_help_layout);
		initView();
		// Must follow initView, because the adapter is created there.
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		adapter = new RecordStatisticsHelpAdapter(RecordStatisticsHelpActivity.this);
		listView = (ListView) findViewById(R.id.listview);
		ImageView backBtn = (ImageView) findViewById(R.id.btn_back);
		TextView titleTxt = (TextView) findViewById(R.id.txt_title);
		listView.setAdapter(adapter);
		// List rows are display-only; no item click handler is set.
		listView.setClickable(false);
		titleTxt.setText("帮助");
		backBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
}
