/*
 * Feeds a ListView with a two-team match breakdown: a summary row for the winning side, that
 * side's player rows, a summary row for the losing side, then its player rows. setList hands in
 * both player lists and the team totals and caches the list sizes. getCount and getItemViewType
 * derive the row layout from those sizes alone. getView picks the matching recycled holder and
 * either fills a title from innerPagetitle or passes the list and index to setvalue, which binds
 * one player and wires the clicks that open profile screens. Each row's expanded or collapsed
 * state is kept in its bean, so it survives row recycling.
 */
package com.torrenor.activity.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.application.Constants;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.CharacterInnerPageBean;
import com.torrenor.model.CharacterInnerPageTitle;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class BattleDetailInfoAdapter extends BaseAdapter {
	
	/**
	 * Used to inflate rows, load images and start activities; the intents built here carry no
	 * FLAG_ACTIVITY_NEW_TASK, so an Activity context is expected.
	 */
	Context context;
	
	/**
	 * After setList these fields point at the caller's own list objects; winlist fills positions 1
	 * to winlistsize, and loselist fills the positions after the second title.
	 */
	List<CharacterInnerPageBean> winlist;
	List<CharacterInnerPageBean> loselist;
	
	/**
	 * Supplies the kill, death, assist and money totals for both title rows.
	 */
	CharacterInnerPageTitle innerPagetitle;

	/**
	 * winlistsize also fixes where the losing title sits, at position winlistsize + 1.
	 */
	int winlistsize;
	int loselistsize;
	
	/**
	 * View type ids must lie in 0 to getViewTypeCount() - 1, which is why they are 0 and 1.
	 */
	int TYPE_TITLE = 0;
	int TYPE_ITEM = 1;
	
	/**
	 * Passed unchanged to PersonalDetails as Constants.GAMEREALM when a human player's row is
	 * tapped.
	 */
	String realm;
	
	/**
	 * Starts with empty lists and a blank title, so getCount returns 0 until setList is called.
	 */
	public BattleDetailInfoAdapter(Context context, String realm) {
		this.context = context;
		winlist = new ArrayList<CharacterInnerPageBean>();
		loselist = new ArrayList<CharacterInnerPageBean>();
		innerPagetitle = new CharacterInnerPageTitle();
		this.realm = realm;
	}
	
	/**
	 * Clears the stored list objects in place, so after setList this also empties the lists the
	 * caller passed in. The title object is kept, but with both sizes at zero getCount returns 0,
	 * so no title row is drawn.
	 */
	public void clearList() {
		winlist.clear();
		loselist.clear();
		winlistsize = 0;
		loselistsize = 0;
		notifyDataSetChanged();
	}

	/**
	 * Both lists must be non-null because size() is called on them, but either may be empty.
	 * innerPagetitle must be non-null whenever a list has entries, because getView reads its
	 * totals for the title rows.
	 */
	public void setList(
			List<CharacterInnerPageBean> winlist, 
			List<CharacterInnerPageBean> loselist,
			CharacterInnerPageTitle innerPagetitle) {
		this.winlist = winlist;
		this.loselist = loselist;
		
		// The sizes are cached here, and getCount and getItemViewType read only these copies. The
		// row count therefore changes only through setList and clearList, not through later edits
		// to the lists it was given.
		winlistsize = winlist.size();
		loselistsize = loselist.size();
		
		this.innerPagetitle = innerPagetitle;
		
		// Makes the ListView query getCount again and rebind its visible rows against the new
		// sizes.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The two title rows are added only when at least one player exists. With 5 and 5 players
		// this gives 12 rows. With 0 and 0 it gives 0 rows and no titles. With 3 and 0 it gives 5
		// rows, and the losing title comes last with nothing below it.
		return (winlistsize + loselistsize == 0 ? 0 : winlistsize + loselistsize + 2);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Because getViewTypeCount and getItemViewType report the row kind, the ListView only
		// hands back a convertView inflated for the same kind. That keeps the tag cast to the
		// right holder class.
		if (getItemViewType(position) == TYPE_TITLE) {
			ViewHolderTitle viewHolderTitle = null;
			// The layout is inflated and its views looked up only when no recycled view is
			// offered; the holder is stored in the tag so later binds skip findViewById.
			if (convertView == null) {
				viewHolderTitle = new ViewHolderTitle();

				convertView = View.inflate(context, R.layout.lol_all_inner_page_title_item, null);
				
				viewHolderTitle.lol_battle_victory = (ImageView) convertView.findViewById(R.id.lol_battle_victory);
				
				viewHolderTitle.lol_all_winteam_kill_img = (ImageView) convertView.findViewById(R.id.lol_all_winteam_kill_img);
				viewHolderTitle.lol_all_winteam_kill_nbr = (TextView) convertView.findViewById(R.id.lol_all_winteam_kill_nbr);
				
				viewHolderTitle.lol_all_winteam_dead_img = (ImageView) convertView.findViewById(R.id.lol_all_winteam_dead_img);
				viewHolderTitle.lol_all_winteam_dead_nbr = (TextView) convertView.findViewById(R.id.lol_all_winteam_dead_nbr);
				
				viewHolderTitle.lol_all_winteam_assists_img = (ImageView) convertView.findViewById(R.id.lol_all_winteam_assists_img);
				viewHolderTitle.lol_all_winteam_assists_nbr = (TextView) convertView.findViewById(R.id.lol_all_winteam_assists_nbr);
				
				viewHolderTitle.lol_all_winteam_money_img = (ImageView) convertView.findViewById(R.id.lol_all_winteam_money_img);
				viewHolderTitle.lol_all_winteam_money_nbr = (TextView) convertView.findViewById(R.id.lol_all_winteam_money_nbr);
				
				convertView.setTag(viewHolderTitle);
			} else {
				viewHolderTitle = (ViewHolderTitle) convertView.getTag();
			}
			
			// Position 0 is the winning title; the only other title position is winlistsize + 1,
			// which takes the lose icons, the grey text and the lose totals. Each branch sets
			// every icon, colour and number, so a recycled title row carries nothing over from the
			// other side.
			if (position == 0) {
				viewHolderTitle.lol_battle_victory.setImageResource(2130838562);
				
				viewHolderTitle.lol_all_winteam_kill_img.setImageResource(2130838551);
				viewHolderTitle.lol_all_winteam_dead_img.setImageResource(2130838550);
				viewHolderTitle.lol_all_winteam_assists_img.setImageResource(2130838549);
				viewHolderTitle.lol_all_winteam_money_img.setImageResource(2130838552);
				
				viewHolderTitle.lol_all_winteam_kill_nbr.setTextColor(Color.parseColor("#89c78a"));
				viewHolderTitle.lol_all_winteam_dead_nbr.setTextColor(Color.parseColor("#89c78a"));
				viewHolderTitle.lol_all_winteam_assists_nbr.setTextColor(Color.parseColor("#89c78a"));
				viewHolderTitle.lol_all_winteam_money_nbr.setTextColor(Color.parseColor("#89c78a"));
				
				viewHolderTitle.lol_all_winteam_kill_nbr.setText(innerPagetitle.getWinKill());
				viewHolderTitle.lol_all_winteam_dead_nbr.setText(innerPagetitle.getWinDeath());
				viewHolderTitle.lol_all_winteam_assists_nbr.setText(innerPagetitle.getWinAssist());
				viewHolderTitle.lol_all_winteam_money_nbr.setText(innerPagetitle.getWinMoney());
			} else {
				viewHolderTitle.lol_battle_victory.setImageResource(2130838561);
				
				viewHolderTitle.lol_all_winteam_kill_img.setImageResource(2130838547);
				viewHolderTitle.lol_all_winteam_dead_img.setImageResource(2130838546);
				viewHolderTitle.lol_all_winteam_assists_img.setImageResource(2130838545);
				viewHolderTitle.lol_all_winteam_money_img.setImageResource(2130838548);
				
				viewHolderTitle.lol_all_winteam_kill_nbr.setTextColor(Color.parseColor("#b2b2b2"));
				viewHolderTitle.lol_all_winteam_dead_nbr.setTextColor(Color.parseColor("#b2b2b2"));
				viewHolderTitle.lol_all_winteam_assists_nbr.setTextColor(Color.parseColor("#b2b2b2"));
				viewHolderTitle.lol_all_winteam_money_nbr.setTextColor(Color.parseColor("#b2b2b2"));
				
				viewHolderTitle.lol_all_winteam_kill_nbr.setText(innerPagetitle.getLoseKill());
				viewHolderTitle.lol_all_winteam_dead_nbr.setText(innerPagetitle.getLoseDetah());
				viewHolderTitle.lol_all_winteam_assists_nbr.setText(innerPagetitle.getLoseAssist());
				viewHolderTitle.lol_all_winteam_money_nbr.setText(innerPagetitle.getLoseMoney());
			}
		} else if (getItemViewType(position) == TYPE_ITEM) {
			final ViewHolderItem viewHolderItem;
			if (convertView == null) {
				viewHolderItem = new ViewHolderItem();
				
				convertView = View.inflate(context, R.layout.lol_all_inner_page_item, null);
				
				viewHolderItem.equipment1 = (ImageView) convertView.findViewById(R.id.equipment1);
				viewHolderItem.equipment2 = (ImageView) convertView.findViewById(R.id.equipment2);
				viewHolderItem.equipment3 = (ImageView) convertView.findViewById(R.id.equipment3);
				viewHolderItem.equipment4 = (ImageView) convertView.findViewById(R.id.equipment4);
				viewHolderItem.equipment5 = (ImageView) convertView.findViewById(R.id.equipment5);
				viewHolderItem.equipment6 = (ImageView) convertView.findViewById(R.id.equipment6);
				viewHolderItem.equipment7 = (ImageView) convertView.findViewById(R.id.equipment7);
				viewHolderItem.equipment8 = (ImageView) convertView.findViewById(R.id.equipment8);
				viewHolderItem.equipment9 = (ImageView) convertView.findViewById(R.id.equipment9);
				viewHolderItem.headportraitimg = (CircleImageView) convertView.findViewById(R.id.headportraitimg);
				viewHolderItem.fraction = (TextView) convertView.findViewById(R.id.fraction);
				viewHolderItem.playername = (TextView) convertView.findViewById(R.id.playername);
				viewHolderItem.lol_all_loseteam_kill = (TextView) convertView.findViewById(R.id.lol_all_loseteam_kill);
				viewHolderItem.lol_all_loseteam_dead = (TextView) convertView.findViewById(R.id.lol_all_loseteam_dead);
				viewHolderItem.lol_all_loseteam_assists = (TextView) convertView.findViewById(R.id.lol_all_loseteam_assists);
				viewHolderItem.evaluation1 = (ImageView) convertView.findViewById(R.id.evaluation1);
				viewHolderItem.evaluation2 = (ImageView) convertView.findViewById(R.id.evaluation2);
				viewHolderItem.evaluation3 = (ImageView) convertView.findViewById(R.id.evaluation3);
				viewHolderItem.evaluation4 = (ImageView) convertView.findViewById(R.id.evaluation4);
				viewHolderItem.evaluation5 = (ImageView) convertView.findViewById(R.id.evaluation5);
				viewHolderItem.evaluation6 = (ImageView) convertView.findViewById(R.id.evaluation6);
				viewHolderItem.specificinformation = (ImageView) convertView.findViewById(R.id.specificinformation);
				viewHolderItem.specificinformationinfo = (RelativeLayout) convertView.findViewById(R.id.specificinformationinfo);
				
				viewHolderItem.bubing = (TextView) convertView.findViewById(R.id.bubing);
				viewHolderItem.jinqian = (TextView) convertView.findViewById(R.id.jinqian);
				viewHolderItem.zuidaliansha = (TextView) convertView.findViewById(R.id.zuidaliansha);
				viewHolderItem.bingying = (TextView) convertView.findViewById(R.id.bingying);
				viewHolderItem.tuita = (TextView) convertView.findViewById(R.id.tuita);
				viewHolderItem.zuidaduosha = (TextView) convertView.findViewById(R.id.zuidaduosha);
				viewHolderItem.zongzhiliao = (TextView) convertView.findViewById(R.id.zongzhiliao);
				viewHolderItem.shuchushanghai = (TextView) convertView.findViewById(R.id.shuchushanghai);
				viewHolderItem.chengshoushanghai = (TextView) convertView.findViewById(R.id.chengshoushanghai);
				viewHolderItem.zongshanghai = (TextView) convertView.findViewById(R.id.zongshanghai);
				viewHolderItem.mofashanghai = (TextView) convertView.findViewById(R.id.mofashanghai);
				viewHolderItem.wulishanghai = (TextView) convertView.findViewById(R.id.wulishanghai);
				viewHolderItem.duijupingfen = (TextView) convertView.findViewById(R.id.duijupingfen);
				viewHolderItem.carryorkeng = (ImageView) convertView.findViewById(R.id.carryorkeng);
				viewHolderItem.battle_item = (RelativeLayout) convertView.findViewById(R.id.battle_item);
				
				convertView.setTag(viewHolderItem);
			} else {
				viewHolderItem = (ViewHolderItem) convertView.getTag();
			}
			
			// The <= test works because position 0 is a title. With winlistsize 5, positions 1 to
			// 5 map to winlist indexes 0 to 4. Position 6 is the losing title and never reaches
			// here. Position 7 maps to 7 - 5 - 2 = 0 in loselist.
			if (position <= winlistsize) {
				int num = position - 1;
				setvalue(winlist, num, viewHolderItem);
			} else {
				int num = position - winlistsize - 2;
				setvalue(loselist, num, viewHolderItem);
			}
		}
		
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		// Two layouts are used, the title row and the player row; the ListView keeps a separate
		// recycle pool for each.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Any position other than 0 and winlistsize + 1 is a player row. When winlistsize is 0,
		// positions 0 and 1 are both titles, so the winning title sits directly above the losing
		// one.
		int type = TYPE_ITEM;
		if (position == 0 || position == winlistsize + 1) {
			type = TYPE_TITLE;
		}
		return type;
	}
	
	/**
	 * The same holder serves both title rows; at the second title the lol_all_winteam_* fields
	 * receive the lose-side values and icons.
	 */
	private class ViewHolderTitle {
		ImageView lol_battle_victory;
		
		ImageView lol_all_winteam_kill_img;
		TextView lol_all_winteam_kill_nbr;
		
		ImageView lol_all_winteam_dead_img;
		TextView lol_all_winteam_dead_nbr;
		
		ImageView lol_all_winteam_assists_img;
		TextView lol_all_winteam_assists_nbr;
		
		ImageView lol_all_winteam_money_img;
		TextView lol_all_winteam_money_nbr;
	}
	
	/**
	 * Caches every view of a player row; setvalue rewrites each one on every bind, because the
	 * holder may last have shown another player.
	 */
	private class ViewHolderItem {
		ImageView equipment1;
		ImageView equipment2;
		ImageView equipment3;
		ImageView equipment4;
		ImageView equipment5;
		ImageView equipment6;
		ImageView equipment7;
		ImageView equipment8;
		ImageView equipment9;
		CircleImageView headportraitimg;
		TextView fraction;
		TextView playername;
		TextView lol_all_loseteam_kill;
		TextView lol_all_loseteam_dead;
		TextView lol_all_loseteam_assists;
		ImageView specificinformation;
		RelativeLayout specificinformationinfo;
		ImageView evaluation1;
		ImageView evaluation2;
		ImageView evaluation3;
		ImageView evaluation4;
		ImageView evaluation5;
		ImageView evaluation6;
		
		TextView bubing;
		TextView jinqian;
		TextView zuidaliansha;
		TextView bingying;
		TextView tuita;
		TextView zuidaduosha;
		TextView zongzhiliao;
		TextView shuchushanghai;
		TextView chengshoushanghai;
		TextView zongshanghai;
		TextView mofashanghai;
		TextView wulishanghai;
		TextView duijupingfen;
		
		ImageView carryorkeng;
		
		RelativeLayout battle_item;
	}
	
	/**
	 * Maps tag strings "1" to "12" to a drawable id, so "3" takes case 3. It returns -1 when
	 * StringUtils.isNotEmty rejects the tag or when the number is outside 1 to 12, for example
	 * "13", and the caller then leaves that slot hidden. Integer.valueOf throws
	 * NumberFormatException for non-numeric text, and that exception is not caught here.
	 */
	private int getBattleTagInfo(String tag) {
		int image = -1;
		if (StringUtils.isNotEmty(tag)) {
			switch (Integer.valueOf(tag)) {
			case 1:
				image = 2130838480;
				break;
			case 2:
				image = 2130837565;
				break;
			case 3:
				image = 2130838223;
				break;
			case 4:
				image = 2130839082;
				break;
			case 5:
				image = 2130839510;
				break;
			case 6:
				image = 2130838981;
				break;
			case 7:
				image = 2130838838;
				break;
			case 8:
				image = 2130838221;
				break;
			case 9:
				image = 2130838687;
				break;
			case 10:
				image = 2130839508;
				break;
			case 11:
				image = 2130839310;
				break;
			case 12:
				image = 2130838360;
				break;
			}
		}
		return image;
	}
	
	/**
	 * Binds the bean at index num of list to the holder. Every view state, including defaults and
	 * cleared listeners, is set on each call because rows are recycled. The click listeners
	 * capture list and num and are replaced on each bind, so a tap always acts on the bean most
	 * recently bound to this row.
	 */
	private void setvalue(final List<CharacterInnerPageBean> list, final int num, final ViewHolderItem viewHolderItem) {
		// Each equipment slot follows the same rule: a non-empty key is loaded through BitmapXUtil
		// from the ImageService URI, and an empty key sets the shared placeholder resource so a
		// recycled row does not keep the previous player's icon.
		if (StringUtils.isNotEmty(list.get(num).getItem0())) {
			BitmapXUtil.display(context, viewHolderItem.equipment1, ImageService.getImageUriNoWH(list.get(num).getItem0()));
		} else {
			viewHolderItem.equipment1.setImageResource(2130839232);
		}
		if (StringUtils.isNotEmty(list.get(num).getItem1())) {
			BitmapXUtil.display(context, viewHolderItem.equipment2, ImageService.getImageUriNoWH(list.get(num).getItem1()));
		} else {
			viewHolderItem.equipment2.setImageResource(2130839232);
		}
		if (StringUtils.isNotEmty(list.get(num).getItem2())) {
			BitmapXUtil.display(context, viewHolderItem.equipment3, ImageService.getImageUriNoWH(list.get(num).getItem2()));
		} else {
			viewHolderItem.equipment3.setImageResource(2130839232);
		}
		if (StringUtils.isNotEmty(list.get(num).getItem3())) {
			BitmapXUtil.display(context, viewHolderItem.equipment4, ImageService.getImageUriNoWH(list.get(num).getItem3()));
		} else {
			viewHolderItem.equipment4.setImageResource(2130839232);
		}
		if (StringUtils.isNotEmty(list.get(num).getItem4())) {
			BitmapXUtil.display(context, viewHolderItem.equipment5, ImageService.getImageUriNoWH(list.get(num).getItem4()));
		} else {
			viewHolderItem.equipment5.setImageResource(2130839232);
		}
		if (StringUtils.isNotEmty(list.get(num).getItem5())) {
			BitmapXUtil.display(context, viewHolderItem.equipment6, ImageService.getImageUriNoWH(list.get(num).getItem5()));
		} else {
			viewHolderItem.equipment6.setImageResource(2130839232);
		}
		if (StringUtils.isNotEmty(list.get(num).getItem7())) {
			BitmapXUtil.display(context, viewHolderItem.equipment7, ImageService.getImageUriNoWH(list.get(num).getItem7()));
		} else {
			viewHolderItem.equipment7.setImageResource(2130839232);
		}
		if (StringUtils.isNotEmty(list.get(num).getItem8())) {
			BitmapXUtil.display(context, viewHolderItem.equipment8, ImageService.getImageUriNoWH(list.get(num).getItem8()));
		} else {
			viewHolderItem.equipment8.setImageResource(2130839232);
		}
		if (StringUtils.isNotEmty(list.get(num).getItem6())) {
			BitmapXUtil.display(context, viewHolderItem.equipment9, ImageService.getImageUriNoWH(list.get(num).getItem6()));
		} else {
			viewHolderItem.equipment9.setImageResource(2130839232);
		}
		
		// The portrait follows the same rule: a non-empty champion key loads an image, and an
		// empty one falls back to the placeholder.
		if (StringUtils.isNotEmty(list.get(num).getChampion())) {
			BitmapXUtil.display(context, viewHolderItem.headportraitimg, ImageService.getImageUriNoWH(list.get(num).getChampion()));
		} else {
			viewHolderItem.headportraitimg.setImageResource(2130839232);
		}
		viewHolderItem.fraction.setText(list.get(num).getTier());
		viewHolderItem.playername.setText(list.get(num).getCharacterName());
		
		// 自己的角色
		if ("1".equals(list.get(num).getIsMyself())
				&& HttpUser.gameRoseInfo != null
				&& HttpUser.gameRoseInfo.getName().equals(list.get(num).getCharacterName())) {      
			// This branch needs isMyself to be "1", a non-null HttpUser.gameRoseInfo, and a
			// character name that matches exactly through equals. Any mismatch falls through to
			// the bound-user test.
			viewHolderItem.playername.setTextColor(Color.parseColor("#89c78a"));
			// setFlags replaces the paint's whole flag set, which also drops anti-aliasing, so
			// setAntiAlias(true) is applied again afterwards. The last branch does the same after
			// clearing the flags to 0.
			viewHolderItem.playername.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			viewHolderItem.playername.getPaint().setAntiAlias(true);	
			// Tapping one's own name opens NewPersonalCenterActivity with no extras.
			viewHolderItem.playername.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewPersonalCenterActivity.class);
					context.startActivity(intent);
				}
			});
		// 已绑定站内用户
		} else if (list.get(num).getUserMap() != null
				&& StringUtils.isNotEmty(list.get(num).getUserMap().getUserid())) {
			
			// A player whose user map has a non-empty user id gets a blue, underlined name that
			// opens that user's detail screen.
			viewHolderItem.playername.setTextColor(Color.parseColor("#3e93d6"));
			viewHolderItem.playername.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			viewHolderItem.playername.getPaint().setAntiAlias(true);	
			viewHolderItem.playername.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewFriendInfoDetailActivity.class);
					// The user id is read from list.get(num) at tap time, so it comes from the
					// bean bound when this listener was set.
					intent.putExtra("userId", list.get(num).getUserMap().getUserid());
					intent.putExtra("fromPage", "H5CharacterDetailsViewController");
					context.startActivity(intent);
				}
			});
		// 没有绑定
		} else {
			// Neither case applies: plain black text with no underline. The listener is cleared so
			// a recycled row no longer opens the previous player's page.
			viewHolderItem.playername.setTextColor(Color.parseColor("#000000"));
			viewHolderItem.playername.getPaint().setFlags(0); 
			viewHolderItem.playername.getPaint().setAntiAlias(true);
			viewHolderItem.playername.setOnClickListener(null);
		}
		
		// The badge is hidden first and shown only when superStar or blame is "1". superStar takes
		// precedence over blame, and within each the win flag picks one of two images. For
		// example, superStar "1", blame "1" and win "0" gives the superStar lose image.
		viewHolderItem.carryorkeng.setVisibility(View.INVISIBLE);
		
		if ("1".equals(list.get(num).getSuperStar()) || "1".equals(list.get(num).getBlame())) {
			viewHolderItem.carryorkeng.setVisibility(View.VISIBLE);
			if ("1".equals(list.get(num).getSuperStar())) {
				if ("1".equals(list.get(num).getWin())) {
					viewHolderItem.carryorkeng.setImageResource(2130838412);
				} else {
					viewHolderItem.carryorkeng.setImageResource(2130838414);
				}
			} else {
				if ("1".equals(list.get(num).getWin())) {
					viewHolderItem.carryorkeng.setImageResource(2130838415);
				} else {
					viewHolderItem.carryorkeng.setImageResource(2130838413);
				}
			}
		}
		
		
		viewHolderItem.lol_all_loseteam_kill.setText(list.get(num).getKill());
		viewHolderItem.lol_all_loseteam_dead.setText(list.get(num).getDeaths());
		viewHolderItem.lol_all_loseteam_assists.setText(list.get(num).getAssists());
		
		// All six tag slots are hidden first. Slot i is shown only when the list holds more than i
		// tags and that tag maps to an image. For tags ["2", "0", "5"], slot 1 shows tag 2, slot 2
		// stays hidden because 0 maps to -1, slot 3 shows tag 5, and slots 4 to 6 stay hidden.
		// Tags beyond the sixth are ignored, and getBattle_tag_list() must not return null.
		viewHolderItem.evaluation1.setVisibility(View.INVISIBLE);
		viewHolderItem.evaluation2.setVisibility(View.INVISIBLE);
		viewHolderItem.evaluation3.setVisibility(View.INVISIBLE);
		viewHolderItem.evaluation4.setVisibility(View.INVISIBLE);
		viewHolderItem.evaluation5.setVisibility(View.INVISIBLE);
		viewHolderItem.evaluation6.setVisibility(View.INVISIBLE);
		
		int _tmpint = -1;
		int size = list.get(num).getBattle_tag_list().size();
		if (size > 0) {
			_tmpint = getBattleTagInfo(list.get(num).getBattle_tag_list().get(0));
			if (_tmpint != -1) {
				viewHolderItem.evaluation1.setImageResource(_tmpint);
				viewHolderItem.evaluation1.setVisibility(View.VISIBLE);
			}
		}
		if (size > 1) {
			_tmpint = getBattleTagInfo(list.get(num).getBattle_tag_list().get(1));
			if (_tmpint != -1) {
				viewHolderItem.evaluation2.setImageResource(_tmpint);
				viewHolderItem.evaluation2.setVisibility(View.VISIBLE);
			}
		}
		if (size > 2) {
			_tmpint = getBattleTagInfo(list.get(num).getBattle_tag_list().get(2));
			if (_tmpint != -1) {
				viewHolderItem.evaluation3.setImageResource(_tmpint);
				viewHolderItem.evaluation3.setVisibility(View.VISIBLE);
			}
		}
		if (size > 3) {
			_tmpint = getBattleTagInfo(list.get(num).getBattle_tag_list().get(3));
			if (_tmpint != -1) {
				viewHolderItem.evaluation4.setImageResource(_tmpint);
				viewHolderItem.evaluation4.setVisibility(View.VISIBLE);
			}
		}
		if (size > 4) {
			_tmpint = getBattleTagInfo(list.get(num).getBattle_tag_list().get(4));
			if (_tmpint != -1) {
				viewHolderItem.evaluation5.setImageResource(_tmpint);
				viewHolderItem.evaluation5.setVisibility(View.VISIBLE);
			}
		}
		if (size > 5) {
			_tmpint = getBattleTagInfo(list.get(num).getBattle_tag_list().get(5));
			if (_tmpint != -1) {
				viewHolderItem.evaluation6.setImageResource(_tmpint);
				viewHolderItem.evaluation6.setVisibility(View.VISIBLE);
			}
		}
		
		// Each stat line is a fixed label joined to the raw value by string concatenation, so a
		// null value appears as the text "null".
		viewHolderItem.bubing.setText("补兵:" + list.get(num).getMinions_killed());
		viewHolderItem.jinqian.setText("金钱:" + list.get(num).getGold_earned());
		viewHolderItem.zuidaliansha.setText("最多连杀:" + list.get(num).getLargest_killing_spree());
		viewHolderItem.bingying.setText("兵营:" + list.get(num).getWard_killed());
		viewHolderItem.tuita.setText("推塔:" + list.get(num).getTurrets_killed());
		viewHolderItem.zuidaduosha.setText("最多杀:" + list.get(num).getLargest_multi_kill());
		viewHolderItem.zongzhiliao.setText("总治疗:" + list.get(num).getTotal_health());
		viewHolderItem.shuchushanghai.setText("输出伤害:" + list.get(num).getTotal_damage_dealt());
		viewHolderItem.chengshoushanghai.setText("承受伤害:" + list.get(num).getTotal_damage_taken());
		viewHolderItem.zongshanghai.setText("给对方英雄造成总伤害:" + list.get(num).getTotal_damage_dealt_to_champions());
		viewHolderItem.mofashanghai.setText("给对方英雄造成的魔法伤害:" + list.get(num).getMagic_damage_dealt_to_champions());
		viewHolderItem.wulishanghai.setText("给对方英雄造成的物理伤害:" + list.get(num).getPhysical_damage_dealt_to_champions());
		// The score is divided by 100 as a float, so a stored 1234 is shown as 12.34.
		viewHolderItem.duijupingfen.setText("对局评分:" + Float.valueOf(list.get(num).getGame_score()) / 100f);
		
		// detailinfoshow holds the expand state for each bean: "show" opens the detail panel and
		// "donotshow" closes it. An empty value collapses the panel and writes "donotshow", so
		// later binds of this bean take the explicit branch.
		if (StringUtils.isNotEmty(list.get(num).getDetailinfoshow())) {
			if ("show".equals(list.get(num).getDetailinfoshow())) {
				viewHolderItem.specificinformationinfo.setVisibility(View.VISIBLE);
				viewHolderItem.specificinformation.setImageResource(2130838357);
			} else if ("donotshow".equals(list.get(num).getDetailinfoshow())) {
				viewHolderItem.specificinformation.setImageResource(2130839315);
				viewHolderItem.specificinformationinfo.setVisibility(View.GONE);
			}
		} else {
			viewHolderItem.specificinformationinfo.setVisibility(View.GONE);
			list.get(num).setDetailinfoshow("donotshow");
		}
		
		// The toggle reads the panel's current visibility rather than the bean. It flips the panel
		// and the arrow icon, then writes the new state back to the bean, so scrolling away and
		// back restores it.
		viewHolderItem.specificinformation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (viewHolderItem.specificinformationinfo.getVisibility() == View.VISIBLE) {
					viewHolderItem.specificinformationinfo.setVisibility(View.GONE);
					viewHolderItem.specificinformation.setImageResource(2130839315);
					list.get(num).setDetailinfoshow("donotshow");
				} else {
					viewHolderItem.specificinformationinfo.setVisibility(View.VISIBLE);
					viewHolderItem.specificinformation.setImageResource(2130838357);
					list.get(num).setDetailinfoshow("show");
				}
			}
		});
		
		// 不是电脑人，可以点击
		if ("0".equals(list.get(num).getIsComputer())) {
			// Only rows whose isComputer is exactly "0" become tappable. Any other value,
			// including null, clears the listener so a recycled row does not open the last human
			// player's page.
			viewHolderItem.battle_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// PersonalDetails receives the character name, this adapter's realm and isMain
					// false. page is 1 for one's own character, using the same three-part test as
					// the name colouring, and 2 for everyone else.
					Intent intent = new Intent(context, PersonalDetails.class);
					intent.putExtra(Constants.CHARACTERNAME, list.get(num).getCharacterName());
					intent.putExtra(Constants.GAMEREALM, realm);
					intent.putExtra("isMain", false);
					if ("1".equals(list.get(num).getIsMyself()) && HttpUser.gameRoseInfo != null
							&& HttpUser.gameRoseInfo.getName().equals(list.get(num).getCharacterName())) {      
						intent.putExtra("page", 1);
					} else {
						intent.putExtra("page", 2);
					}
					context.startActivity(intent);
				}
			});
		} else {
			viewHolderItem.battle_item.setOnClickListener(null);
		}
	}
}
