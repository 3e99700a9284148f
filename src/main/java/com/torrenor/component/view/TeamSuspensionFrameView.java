package com.torrenor.component.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrenor.activity.team.TeamInfoDetailActivity;
import com.torrenor.model.TeamBean;

/**
 * 浮在组队列表上的“我的组队”框：显示自己所在队伍的名字，点击进入该队伍的详情。
 */
public class TeamSuspensionFrameView extends FrameLayout {

	private final TextView nameView;
	private TeamBean team;

	public TeamSuspensionFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		nameView = new TextView(context);
		nameView.setGravity(Gravity.CENTER);
		nameView.setTextColor(Color.WHITE);
		nameView.setBackgroundColor(Color.parseColor("#cc3a8ee6"));
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		nameView.setPadding(padding, padding, padding, padding);
		addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setVisibility(View.GONE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (team != null) {
					Intent intent = new Intent(getContext(), TeamInfoDetailActivity.class);
					intent.putExtra("roomId", team.getRoomId());
					intent.putExtra("gameid", team.getGameid());
					intent.putExtra("groupId", team.getGroupId());
					getContext().startActivity(intent);
				}
			}
		});
	}

	/** 显示自己的队伍 */
	public void showView(TeamBean team) {
		this.team = team;
		nameView.setText("我的组队: " + (team.getRoomName() != null ? team.getRoomName() : ""));
		setVisibility(View.VISIBLE);
	}

	public void hideView() {
		setVisibility(View.GONE);
	}
}
