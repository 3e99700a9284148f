/*
 * Binds a list of GroupGamesPlay entries to rows of item_play_game. Each row shows the entry's
 * head image, name and introduction, up to three player nicknames, and a player count. setList
 * replaces the backing list and refreshes the view, and getView then reads each entry by position,
 * reusing row views through a ViewHolder stored in the view's tag. Tapping a nickname opens the
 * personal center when that player's id matches HttpUser.userId, or the friend detail page
 * otherwise, passing the player's id.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.GameUser;
import com.torrenor.model.GroupGamesPlay;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EveryOnePlayListAdapter extends BaseAdapter {

	/**
	 * Activity used to inflate rows, load images and start activities from nickname taps; it is
	 * set once in the constructor.
	 */
	private Activity context;// 上下文

	public interface DownLoadGameLintener {
		void downLoadGameSuccess();
		void downLoadGameFailed();

	}

	public EveryOnePlayListAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * Starts empty, so getCount returns 0 before setList is called; setList keeps the caller's
	 * list reference rather than a copy.
	 */
	private List<GroupGamesPlay> list = new ArrayList<GroupGamesPlay>();

	public void setList(List<GroupGamesPlay> listsBean) {
		list = listsBean;
		notifyDataSetChanged();
	}

	public List<GroupGamesPlay> getList() {
		return this.list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids do not follow an entry when setList reorders
		// the data.
		return position;
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById; name1 to name3 hold up to
	 * three nicknames and count holds the total text.
	 */
	static class ViewHolder {
		ImageView play_imagehead;// 头像。
		TextView play_txtname;// 名称
		TextView play_txtgamename;// 游戏简介。
		TextView name1;
		TextView name2;
		TextView name3;
		TextView count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to recycle, so a new one is inflated and tagged
		// with its holder; otherwise the tag set here is read back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_play_game, null);
			
			holder.play_imagehead = (ImageView) convertView.findViewById(R.id.play_imagehead);
			holder.play_txtname = (TextView) convertView.findViewById(R.id.play_txtname);
			holder.play_txtgamename = (TextView) convertView.findViewById(R.id.play_txtgamename);
			holder.name1 = (TextView) convertView.findViewById(R.id.play_txtname1);
			holder.name2 = (TextView) convertView.findViewById(R.id.play_txtname2);
			holder.name3 = (TextView) convertView.findViewById(R.id.play_txtname3);
			holder.count = (TextView) convertView.findViewById(R.id.play_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final GroupGamesPlay groupGamesPlay = list.get(position);
		
		if (groupGamesPlay != null) {
			// Concatenating with "" turns any value, including null, into text for setText.
			holder.play_txtname.setText("" + groupGamesPlay.getName());
			// A non-empty image is turned into a head image URL with the 200 argument and shown
			// with head_defaut as placeholder; an empty image shows head_defaut directly.
			if (StringUtils.isNotEmty(groupGamesPlay.getImg())) {
				String play1 = ImageService.getHeadImagesFromRuturnImg(groupGamesPlay.getImg(),200);
				BitmapXUtil.display(context, holder.play_imagehead,  play1, R.drawable.head_defaut);
			}else{
				BitmapXUtil.display(context, holder.play_imagehead,  R.drawable.head_defaut);
			}
			holder.play_txtgamename.setText("" + groupGamesPlay.getIntroduction());

			// The player list must be non-null, since size() is called on it. All three name views
			// are made visible first because a recycled row may have hidden some, and the branches
			// below hide the unused ones again.
			final List<GameUser> gameUsers = groupGamesPlay.getGameUser();
			if(gameUsers.size()>0){
				holder.name1.setVisibility(View.VISIBLE);
				holder.name2.setVisibility(View.VISIBLE);
				holder.name3.setVisibility(View.VISIBLE);
				// Names are joined with "、" after each shown name except the last: one player
				// shows "A"; two show "A、" and "B"; three or more show "A、", "B、" and "C", and any
				// further players are not shown.
				if(gameUsers.size()==1){
					holder.name2.setVisibility(View.GONE);
					holder.name3.setVisibility(View.GONE);
					holder.name1.setText(gameUsers.get(0).getNickname());
					
					// Each listener captures gameUsers and a fixed index, so a tap acts on the
					// player bound at that moment; the same own-profile or friend-detail choice is
					// repeated for every name view below.
					holder.name1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(HttpUser.userId.equals(gameUsers.get(0).getUserid()))
							{
								context.startActivity(new Intent(context,
										NewPersonalCenterActivity.class));
							}
							else
							{
								Intent intent = new Intent(context,
										NewFriendInfoDetailActivity.class);
								intent.putExtra("userId",gameUsers.get(0).getUserid());
								intent.putExtra("fromPage", "PeopleArePlayingController");
								context.startActivity(intent);
							}		
						}
					});
				}else if(gameUsers.size()==2){
					holder.name3.setVisibility(View.GONE);
					holder.name1.setText(gameUsers.get(0).getNickname()+"、");
					holder.name2.setText(gameUsers.get(1).getNickname());
					holder.name1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(HttpUser.userId.equals(gameUsers.get(0).getUserid()))
							{
								context.startActivity(new Intent(context,
										NewPersonalCenterActivity.class));
							}
							else
							{
								Intent intent = new Intent(context,
										NewFriendInfoDetailActivity.class);
								intent.putExtra("userId",gameUsers.get(0).getUserid());
								intent.putExtra("fromPage", "PeopleArePlayingController");
								context.startActivity(intent);
							}	
						}
					});
					holder.name2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(HttpUser.userId.equals(gameUsers.get(1).getUserid()))
							{
								context.startActivity(new Intent(context,
										NewPersonalCenterActivity.class));
							}
							else
							{
								Intent intent = new Intent(context,
										NewFriendInfoDetailActivity.class);
								intent.putExtra("userId",gameUsers.get(1).getUserid());
								intent.putExtra("fromPage", "PeopleArePlayingController");
								context.startActivity(intent);
							}	
						}
					});
				}else if(gameUsers.size() > 2){
					holder.name1.setText(gameUsers.get(0).getNickname()+"、");
					holder.name2.setText(gameUsers.get(1).getNickname()+"、");
					holder.name3.setText(gameUsers.get(2).getNickname());
					holder.name1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(HttpUser.userId.equals(gameUsers.get(0).getUserid()))
							{
								context.startActivity(new Intent(context,
										NewPersonalCenterActivity.class));
							}
							else
							{
								Intent intent = new Intent(context,
										NewFriendInfoDetailActivity.class);
								intent.putExtra("userId",gameUsers.get(0).getUserid());
								intent.putExtra("fromPage", "PeopleArePlayingController");
								context.startActivity(intent);
							}	
								
						}
					});
					holder.name2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(HttpUser.userId.equals(gameUsers.get(1).getUserid()))
							{
								context.startActivity(new Intent(context,
										NewPersonalCenterActivity.class));
							}
							else
							{
								Intent intent = new Intent(context,
										NewFriendInfoDetailActivity.class);
								intent.putExtra("userId",gameUsers.get(1).getUserid());
								intent.putExtra("fromPage", "PeopleArePlayingController");
								context.startActivity(intent);
							}	
						}
					});
					holder.name3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(HttpUser.userId.equals(gameUsers.get(2).getUserid()))
							{
								context.startActivity(new Intent(context,
										NewPersonalCenterActivity.class));
							}
							else
							{
								Intent intent = new Intent(context,
										NewFriendInfoDetailActivity.class);
								intent.putExtra("userId",gameUsers.get(2).getUserid());
								intent.putExtra("fromPage", "PeopleArePlayingController");
								context.startActivity(intent);
							}	
						}
					});
				}
				// The count comes from getUserTotal rather than the list size, so for example a
				// list of 3 with a total of 12 shows three names and the number 12.
				holder.count.setText("等"+groupGamesPlay.getUserTotal()+"人在玩");
			}else{
				// With no players, all names are hidden and the count is cleared, so a recycled
				// row shows nothing left over from an earlier bind.
				holder.name1.setVisibility(View.GONE);
				holder.name2.setVisibility(View.GONE);
				holder.name3.setVisibility(View.GONE);
				holder.count.setText("");
			}
		}
		return convertView;
	}

}
