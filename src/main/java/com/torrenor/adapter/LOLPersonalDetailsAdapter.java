/*
 * Binds a list of character-detail records to six row layouts: a profile header, a two-tab
 * switcher, a stats panel, a pair of buttons, a single match record and a static no-data row.
 * getItemViewType folds record types 2, 6 and 7 into one view type, so those three share one
 * holder. getItemView then either inflates a layout and caches a holder in the view's tag, or
 * reuses the cached holder, and fills it from the record. Binding a header row sets isMe, and
 * later record rows read it in getTitleIcon. The tag-icon map is filled the first time a record
 * row is inflated, and isShowAnim is passed to every chart.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.common.BaseBaseAdapter;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ImageService;
import com.torrenor.dynamiccontrol.PieChart;
import com.torrenor.dynamiccontrol.RainAnimotion;
import com.torrenor.dynamiccontrol.SpiderWebChart;
import com.torrenor.dynamiccontrol.TitleValueColorEntity;
import com.torrenor.dynamiccontrol.TitleValueEntity;
import com.torrenor.model.BattleBaseInfo;
import com.torrenor.model.CharacterBaseInfo;
import com.torrenor.model.GameRoseInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.LOLCharacterDetailsInfo;
import com.torrenor.model.LOLInfo;
import com.torrenor.model.SkilledHeroInfo;
import com.torrenor.model.SkilledPostionInfo;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data comes in through BaseBaseAdapter. This class only maps each item's type to a layout and
 * fills it.
 */
public class LOLPersonalDetailsAdapter extends BaseBaseAdapter<LOLCharacterDetailsInfo> {
	
	/**
	 * The same click listener is attached to every clickable child in every row type. Where a
	 * row's state should not react to clicks, the listener is set to null instead.
	 */
	private View.OnClickListener  listener;
	/**
	 * Used only by the constructor, to load the role list for the current user.
	 */
	private DbHelper         dbHelper      = DbHelper.getInstance();
	/**
	 * True when the last bound header row's character name equals the name of any entry in
	 * gameRoleList. It is reset at the start of each type-0 bind and read by getTitleIcon when
	 * record rows are bound, so its value depends on a header row having been bound first.
	 */
	private boolean          isMe          = false;                
	/**
	 * Passed to setAngleWithAnim on every pie, rain and spider chart this adapter fills.
	 */
	private boolean          isShowAnim    = true;
	
	/**
	 * Loaded from the database for HttpUser.userId at construction and replaceable through
	 * setGameRoleList. A null or empty list leaves isMe false for every header row.
	 */
	private List<GameRoseInfo> gameRoleList;
	
	/**
	 * Takes effect the next time a chart row is bound, because the flag is read only inside
	 * getItemView and its chart helpers.
	 */
	public void setShowAnim(boolean isShowAnim) {
		this.isShowAnim = isShowAnim;
	}

	/**
	 * The role list is read once here, so HttpUser.userId must already hold the current user when
	 * the adapter is built.
	 */
	public  LOLPersonalDetailsAdapter(Context context,View.OnClickListener listener) {
		super(context);
		this.listener =listener;
		gameRoleList  = dbHelper.getMyRoleList(HttpUser.userId);
	}
	
	/**
	 * The list is stored as given, and the next header-row bind matches names against it.
	 */
	public void setGameRoleList(List<GameRoseInfo> gameRoleList) {
		this.gameRoleList = gameRoleList;
	}

	// 类型 2、6、7 共用同一种布局
	@Override
	public int getItemViewType(int position) {
		// For example, type 6 returns 2 and type 3 returns 3. After folding, every type must fall
		// in the range 0 to 5 to fit getViewTypeCount.
		if(getItem(position).getType()==2||getItem(position).getType()==6||getItem(position).getType()==7) {
			return 2;
		} else {
			return getItem(position).getType();
		}
	}
	
	/**
	 * Six view types are used: 0 header, 1 tabs, 2 stats, 3 buttons, 4 match record and 5 no data.
	 * Any new type value must stay below this count, or view recycling will hand out mismatched
	 * rows.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}
	
	@Override
	public View getItemView(int position, View convertView,
			ViewGroup parent) {
		// Shared loop index, reused by the name-matching loop, the hero loop and the tag loop
		// below.
		int i =0;
		
		int type = getItemViewType(position);
		LOLCharacterDetailsInfo characterDetailsInfo = getItem(position);
		if(type==0){
			isMe = false;
			// Name matching runs only for header rows, and only when the record has a non-empty
			// character name and the role list has entries. The loop has no break, so any exact
			// equals match leaves isMe true.
			if(characterDetailsInfo.getCharacterBase()!=null&&StringUtils.isNotEmty(characterDetailsInfo.getCharacterBase().getCharacterName())&&gameRoleList!=null && gameRoleList.size()>0) {
				for(i = 0; i< gameRoleList.size(); i++) {
					if(gameRoleList.get(i).getName().equals(characterDetailsInfo.getCharacterBase().getCharacterName())) {
						isMe = true;
					}
				}
			}
		}
		
		

		// Each branch below pairs one layout with one holder class stored in the view's tag. A
		// recycled convertView always comes from the same view type, so casting its tag to that
		// branch's holder matches.
		if(type==0){
			HoldeViewHead holdeViewHead;
			if(convertView==null){
				convertView = View.inflate(context, R.layout.f_personal_details_item_head, null);
				holdeViewHead = new HoldeViewHead();
				holdeViewHead.iv_personal_details_item_frame = (ImageView) convertView.findViewById(R.id.iv_personal_details_item_frame);
				holdeViewHead.iv_personal_details_item_head = (ImageView) convertView.findViewById(R.id.iv_personal_details_item_head);
				holdeViewHead.iv_personal_details_item_title_medal = (ImageView) convertView.findViewById(R.id.iv_personal_details_item_title_medal);
				holdeViewHead.tv_personal_details_item_title_name = (TextView) convertView.findViewById(R.id.tv_personal_details_item_title_name);
				holdeViewHead.tv_personal_details_item_title_server = (TextView) convertView.findViewById(R.id.tv_personal_details_item_title_server);
				holdeViewHead.tv_personal_details_item_title_medal = (TextView) convertView.findViewById(R.id.tv_personal_details_item_title_medal);
				convertView.setTag(holdeViewHead);
			}else{
				holdeViewHead =(HoldeViewHead) convertView.getTag();
			}
			
			CharacterBaseInfo characterBaseInfo = characterDetailsInfo.getCharacterBase();

			// Every field is set on both the present and the absent path, so a recycled header row
			// never keeps the previous character's text, images or click listener.
			if(null != characterBaseInfo) {
				if(StringUtils.isNotEmty(characterBaseInfo.getCharacterName())){
					holdeViewHead.tv_personal_details_item_title_name.setText(characterBaseInfo.getCharacterName());
				} else {
					holdeViewHead.tv_personal_details_item_title_name.setText("");
				}
				if(StringUtils.isNotEmty(characterBaseInfo.getRealm())){
					// The server line joins the realm with the total score. It becomes clickable
					// only when a realm is present, and the listener is cleared otherwise.
					holdeViewHead.tv_personal_details_item_title_server.setText(characterBaseInfo.getRealm()+" 战力:"+characterBaseInfo.getTotal());
					
					holdeViewHead.tv_personal_details_item_title_server.setOnClickListener(listener);
				} else {
					holdeViewHead.tv_personal_details_item_title_server.setText("");
					holdeViewHead.tv_personal_details_item_title_server.setOnClickListener(null);
				}

				if(StringUtils.isNotEmty(characterBaseInfo.getImg())){
					holdeViewHead.iv_personal_details_item_head.setVisibility(View.VISIBLE);
					BitmapXUtil.display(context, holdeViewHead.iv_personal_details_item_head, characterBaseInfo.getImg());
				}else{
					holdeViewHead.iv_personal_details_item_head.setVisibility(View.INVISIBLE);
				}
				// When a tier is present, the medal icon comes from getTierImage and the frame
				// ring from getFrameImage, where 0 means no ring and hides it. The text comes from
				// getMedalText: tier T with winPoint "35" shows "T(35)". Without a tier, a
				// placeholder icon is shown and the text falls back to the level, for example "
				// LV.30".
				if(StringUtils.isNotEmty(characterBaseInfo.getTier())){
					holdeViewHead.iv_personal_details_item_title_medal.setVisibility(View.VISIBLE);
					holdeViewHead.iv_personal_details_item_title_medal.setImageResource(getTierImage(characterBaseInfo.getTier()));
					if(getFrameImage(characterBaseInfo.getTier())==0){
						holdeViewHead.iv_personal_details_item_frame.setVisibility(View.INVISIBLE);
					}else{
						holdeViewHead.iv_personal_details_item_frame.setVisibility(View.VISIBLE);
						holdeViewHead.iv_personal_details_item_frame.setImageResource(getFrameImage(characterBaseInfo.getTier()));
					}
					holdeViewHead.tv_personal_details_item_title_medal.setText(getMedalText(characterBaseInfo.getTier(), characterBaseInfo.getWinPoint()));
				}else{
					holdeViewHead.iv_personal_details_item_title_medal.setVisibility(View.VISIBLE);
					holdeViewHead.iv_personal_details_item_title_medal.setImageResource(R.drawable.icon_nothing);
					holdeViewHead.iv_personal_details_item_frame.setVisibility(View.INVISIBLE);
					if(StringUtils.isNotEmty(characterBaseInfo.getLevel())){
						holdeViewHead.tv_personal_details_item_title_medal.setText(" LV."+characterBaseInfo.getLevel());
					}else{
						holdeViewHead.tv_personal_details_item_title_medal.setText("");
					}
				}
			} else {
				holdeViewHead.tv_personal_details_item_title_name.setText("");
				holdeViewHead.tv_personal_details_item_title_server.setText("");
				holdeViewHead.tv_personal_details_item_title_server.setOnClickListener(null);
				holdeViewHead.iv_personal_details_item_head.setVisibility(View.INVISIBLE);
				holdeViewHead.iv_personal_details_item_frame.setVisibility(View.INVISIBLE);
				holdeViewHead.iv_personal_details_item_title_medal.setVisibility(View.INVISIBLE);
				holdeViewHead.tv_personal_details_item_title_medal.setText("");
			}
		}else if(type==1){
			HoldeViewPage holdeViewPage;
			if(convertView==null){
				convertView = View.inflate(context, R.layout.f_personal_details_item_title, null);
				holdeViewPage = new HoldeViewPage();
				holdeViewPage.rb_personal_details_item_title_record = (RelativeLayout) convertView.findViewById(R.id.rb_personal_details_item_title_record);
				holdeViewPage.rb_personal_details_item_title_assess = (RelativeLayout) convertView.findViewById(R.id.rb_personal_details_item_title_assess);
				holdeViewPage.tv_personal_details_item_title_record = (TextView) convertView.findViewById(R.id.tv_personal_details_item_title_record);
				holdeViewPage.v_personal_details_item_title_record = convertView.findViewById(R.id.v_personal_details_item_title_record);
				holdeViewPage.tv_personal_details_item_title_assess = (TextView) convertView.findViewById(R.id.tv_personal_details_item_title_assess);
				holdeViewPage.v_personal_details_item_title_assess = convertView.findViewById(R.id.v_personal_details_item_title_assess);
				convertView.setTag(holdeViewPage);
			}else{
				holdeViewPage =(HoldeViewPage) convertView.getTag();
			}
			
			// Tab highlighting and which tab is clickable depend entirely on the record's page
			// value.
			ChangeViewPage(characterDetailsInfo.getPage(), holdeViewPage);
		}else if(type==2){
			HoldeViewState holdeViewState;
			if(convertView==null){
				convertView = View.inflate(context, R.layout.f_personal_details_item_state, null);
				holdeViewState = new HoldeViewState();
				holdeViewState.pc_play = (PieChart) convertView.findViewById(R.id.pc_play);
				holdeViewState.pc_win_rate = (PieChart) convertView.findViewById(R.id.pc_win_rate);
				holdeViewState.tv_win_rate = (TextView) convertView.findViewById(R.id.tv_win_rate);
				holdeViewState.tv_personal_details_grade = (TextView) convertView.findViewById(R.id.tv_personal_details_grade);
				holdeViewState.iv_personal_details_state_medal = (ImageView) convertView.findViewById(R.id.iv_personal_details_state_medal);
				holdeViewState.iv_personal_details_reality_wenhao = (ImageView) convertView.findViewById(R.id.iv_personal_details_reality_wenhao);
				
				holdeViewState.ra_hero = (RainAnimotion) convertView.findViewById(R.id.ra_hero);
				holdeViewState.personal_details_item_prompt_tv = (TextView) convertView.findViewById(R.id.personal_details_item_prompt_tv);
				holdeViewState.iv_personal_details_hero_wenhao = (ImageView) convertView.findViewById(R.id.iv_personal_details_hero_wenhao);
				holdeViewState.iv_lol_no_data = (ImageView) convertView.findViewById(R.id.iv_lol_no_data);
				holdeViewState.tv_lol_no_data = (TextView) convertView.findViewById(R.id.tv_lol_no_data);
				
				
				
				holdeViewState.spiderwebchart = (SpiderWebChart) convertView.findViewById(R.id.spiderwebchart);
				holdeViewState.iv_personal_details_position_wenhao = (ImageView) convertView.findViewById(R.id.iv_personal_details_position_wenhao);
				
				holdeViewState.ll_personal_details_item_reality = (LinearLayout) convertView.findViewById(R.id.ll_personal_details_item_reality);
				holdeViewState.ll_personal_details_item_hero = (LinearLayout) convertView.findViewById(R.id.ll_personal_details_item_hero);
				holdeViewState.ll_personal_details_item_position = (LinearLayout) convertView.findViewById(R.id.ll_personal_details_item_position);

				convertView.setTag(holdeViewState);
			}else{
				holdeViewState =(HoldeViewState) convertView.getTag();
			}
			
			// The holder is shared by types 2, 6 and 7, so the raw record type picks the panel.
			// Each case shows one of the three LinearLayouts and hides the other two.
			switch (characterDetailsInfo.getType()) {
			// 实力
			case 2:
				holdeViewState.ll_personal_details_item_hero.setVisibility(View.GONE);
				holdeViewState.ll_personal_details_item_position.setVisibility(View.GONE);
				holdeViewState.ll_personal_details_item_reality.setVisibility(View.VISIBLE);

				LOLInfo lolInfo = characterDetailsInfo.getLolInfo();
				
				if(lolInfo!=null){
					initWinRate(holdeViewState.pc_win_rate, lolInfo);
					initPlay(holdeViewState.pc_play, lolInfo);
					if(StringUtils.isNotEmty(lolInfo.getWinRate())){
						// The win rate is stored as a fraction string. "0.634" becomes 63.4, and
						// the int cast truncates it to 63, showing 63%.
						int winRate = (int)(Float.parseFloat(lolInfo.getWinRate())*100);
						holdeViewState.tv_win_rate.setText("最近胜率" + winRate+"%");
					}else{
						holdeViewState.tv_win_rate.setText("最近胜率0%");
					}
					if(StringUtils.isNotEmty(lolInfo.getRank())){
						holdeViewState.tv_personal_details_grade.setText(lolInfo.getRank());
					}else{
						holdeViewState.tv_personal_details_grade.setText("暂无数据");
					}
					// The rank string is reused as the tier text for the medal lookup, so
					// getTierImage's substring matching applies to it as well.
					if(StringUtils.isNotEmty(lolInfo.getRank())){
						holdeViewState.iv_personal_details_state_medal.setImageResource(getTierImage(lolInfo.getRank()));
					}else{
						holdeViewState.iv_personal_details_state_medal.setImageResource(R.drawable.icon_nothing);
					}
					
					holdeViewState.iv_personal_details_reality_wenhao.setOnClickListener(listener);
				}else{
					// Without stats, both pies get one grey entry of value 1 labelled no data, and
					// the texts fall back to their defaults.
					List<TitleValueColorEntity> data3 = new ArrayList<TitleValueColorEntity>();
					data3.add(new TitleValueColorEntity("暂无数据", 1, Color.parseColor("#e8e8e8")));
					holdeViewState.tv_win_rate.setText("最近胜率0%");
					holdeViewState.tv_personal_details_grade.setText("暂无数据");
					holdeViewState.iv_personal_details_state_medal.setImageResource(R.drawable.icon_nothing);
					holdeViewState.pc_win_rate.setData(data3);
					holdeViewState.pc_win_rate.setAngleWithAnim(isShowAnim);
					holdeViewState.pc_play.setData(data3);
					holdeViewState.pc_play.setAngleWithAnim(isShowAnim);
				}
				
				break;
				// 英雄
			case 6:
				holdeViewState.ll_personal_details_item_hero.setVisibility(View.VISIBLE);
				holdeViewState.ll_personal_details_item_position.setVisibility(View.GONE);
				holdeViewState.ll_personal_details_item_reality.setVisibility(View.GONE);
				// Five slots feed the rain chart. Values default to 0 and the URL and title slots
				// default to null, so unfilled positions are passed on as zero or null.
				float[] datavalue = {0,0,0,0,0};
				
				List<SkilledHeroInfo> skilledHeroInfos = characterDetailsInfo.getSkilledHero();
				String[] bitmapUrls = new String[5];
				String[] titles = new String[5]; 
				String msg = null;
				
				// The hero chart needs more than one entry. A single entry or a null list shows
				// the no-data image and text instead.
				if(skilledHeroInfos!=null&&skilledHeroInfos.size()>1){
					holdeViewState.iv_lol_no_data.setVisibility(View.GONE);
					holdeViewState.tv_lol_no_data.setVisibility(View.GONE);
					holdeViewState.personal_details_item_prompt_tv.setVisibility(View.VISIBLE);
					holdeViewState.ra_hero.setVisibility(View.VISIBLE);
					
					// An entry with a non-empty msg supplies the prompt text instead of data, and
					// its slot stays at 0 or null. When several entries carry a msg, the last one
					// wins. Entry i always fills slot i.
					for (i = 0; i < skilledHeroInfos.size(); i++) {
						if(StringUtils.isNotEmty(skilledHeroInfos.get(i).getMsg())){
							msg = skilledHeroInfos.get(i).getMsg();
						}else{
							datavalue[i] = Float.parseFloat(skilledHeroInfos.get(i).getWinRate());
							bitmapUrls[i] = skilledHeroInfos.get(i).getImg();
							titles[i] = skilledHeroInfos.get(i).getRank();
						}
					}
					
					// With no msg in any entry, the prompt view keeps the text it already had,
					// from the layout or an earlier bind.
					if(StringUtils.isNotEmty(msg)){
						holdeViewState.personal_details_item_prompt_tv.setText(msg);
					}
					
					// The three arrays are passed by position, so a value, its rank title and its
					// image stay aligned on the same index.
					holdeViewState.ra_hero.setDatavalue(datavalue);
					holdeViewState.ra_hero.setRanks(titles);
					holdeViewState.ra_hero.setBitmaps(bitmapUrls);
					holdeViewState.ra_hero.setAngleWithAnim(isShowAnim);
				}else{
					holdeViewState.iv_lol_no_data.setVisibility(View.VISIBLE);
					holdeViewState.tv_lol_no_data.setVisibility(View.VISIBLE);
					holdeViewState.personal_details_item_prompt_tv.setVisibility(View.GONE);
					holdeViewState.ra_hero.setVisibility(View.GONE);
				}
				
				holdeViewState.iv_personal_details_hero_wenhao.setOnClickListener(listener);

				break;
				// 位置
			case 7:
				holdeViewState.ll_personal_details_item_hero.setVisibility(View.GONE);
				holdeViewState.ll_personal_details_item_position.setVisibility(View.VISIBLE);
				holdeViewState.ll_personal_details_item_reality.setVisibility(View.GONE);
				
				// Both the data and its placeholder path live in initspiderwebchart, which always
				// hands the chart five points.
				initspiderwebchart(holdeViewState.spiderwebchart, characterDetailsInfo);
				holdeViewState.iv_personal_details_position_wenhao.setOnClickListener(listener);
				
				break;
			default:
				break;
			}
			
		}else if(type==3){
			HoldeViewRecordbt holdeViewRecordbt;
			if(convertView==null){
				convertView = View.inflate(context, R.layout.f_personal_details_item_record_bt, null);
				holdeViewRecordbt = new HoldeViewRecordbt();
				holdeViewRecordbt.rl_Personal_Details_key_button = (RelativeLayout) convertView.findViewById(R.id.rl_Personal_Details_key_button);
				holdeViewRecordbt.rl_Personal_Details_message_button = (RelativeLayout) convertView.findViewById(R.id.rl_personal_details_record_button);
				holdeViewRecordbt.honormark =  (ImageView) convertView.findViewById(R.id.personal_details_honor_mark);
				convertView.setTag(holdeViewRecordbt);
			}else{
				holdeViewRecordbt =(HoldeViewRecordbt) convertView.getTag();
			}
			
			// Both buttons share the adapter's listener, so it must tell them apart by the view it
			// receives.
			holdeViewRecordbt.rl_Personal_Details_key_button.setOnClickListener(listener);
			holdeViewRecordbt.rl_Personal_Details_message_button .setOnClickListener(listener);
			// The medal string is passed through ImageService.getHeadImagesFromRuturnImg before
			// display. An empty value hides the mark completely (GONE), so it takes no space.
			if(StringUtils.isNotEmty(characterDetailsInfo.getImageslMedals())) {
				holdeViewRecordbt.honormark.setVisibility(View.VISIBLE);
				BitmapXUtil.display(context, holdeViewRecordbt.honormark, ImageService.getHeadImagesFromRuturnImg(characterDetailsInfo.getImageslMedals()));
			} else {
				holdeViewRecordbt.honormark.setVisibility(View.GONE);
			}
			
		}else if(type==4){
			HoldeViewRecord holdeViewRecrod;
			if(convertView==null){
				convertView = View.inflate(context, R.layout.f_personal_details_item_record, null);
				holdeViewRecrod = new HoldeViewRecord();
				holdeViewRecrod.personal_details_item_head_civ = (CircleImageView) convertView.findViewById(R.id.personal_details_item_head_civ);
				holdeViewRecrod.personal_details_item_standings_tv = (TextView) convertView.findViewById(R.id.personal_details_item_standings_tv);
				holdeViewRecrod.personal_details_item_mode_tv = (TextView) convertView.findViewById(R.id.personal_details_item_mode_tv);
				holdeViewRecrod.personal_details_item_result_tv = (ImageView) convertView.findViewById(R.id.personal_details_item_result_tv);
				holdeViewRecrod.personal_details_item_xiaobiao_tv_1 = (ImageView) convertView.findViewById(R.id.personal_details_item_xiaobiao_tv_1);
				holdeViewRecrod.personal_details_item_xiaobiao_tv_2 = (ImageView) convertView.findViewById(R.id.personal_details_item_xiaobiao_tv_2);
				holdeViewRecrod.personal_details_item_xiaobiao_tv_3 = (ImageView) convertView.findViewById(R.id.personal_details_item_xiaobiao_tv_3);
				holdeViewRecrod.personal_details_item_xiaobiao_tv_4 = (ImageView) convertView.findViewById(R.id.personal_details_item_xiaobiao_tv_4);
				holdeViewRecrod.personal_details_item_xiaobiao_tv_5 = (ImageView) convertView.findViewById(R.id.personal_details_item_xiaobiao_tv_5);
				holdeViewRecrod.personal_details_item_xiaobiao_tv_6 = (ImageView) convertView.findViewById(R.id.personal_details_item_xiaobiao_tv_6);
				holdeViewRecrod.personal_details_item_title_iv = (ImageView) convertView.findViewById(R.id.personal_details_item_title_iv);
				// The tag-icon map is filled only when a record view is inflated. Later calls put
				// the same twelve keys again and change nothing.
				setmap();
				convertView.setTag(holdeViewRecrod);
			}else{
				holdeViewRecrod =(HoldeViewRecord) convertView.getTag();
			}
			
			BattleBaseInfo battleBaseInfo = characterDetailsInfo.getBattleBase();
			
			if(battleBaseInfo!=null){
				if(StringUtils.isNotEmty(battleBaseInfo.getChampion())){
					BitmapXUtil.display(context, holdeViewRecrod.personal_details_item_head_civ, battleBaseInfo.getChampion());
				}else{
					holdeViewRecrod.personal_details_item_head_civ.setImageDrawable(null);
				}
				
				// The score reads kills/deaths/assists, for example "5/2/8", and is shown only
				// when all three values are non-empty.
				if(StringUtils.isNotEmty(battleBaseInfo.getKill())&&StringUtils.isNotEmty(battleBaseInfo.getAssists())&&StringUtils.isNotEmty(battleBaseInfo.getDeaths())){
					holdeViewRecrod.personal_details_item_standings_tv.setText(battleBaseInfo.getKill()+"/"+battleBaseInfo.getDeaths()+"/"+battleBaseInfo.getAssists());
				}else{
					holdeViewRecrod.personal_details_item_standings_tv.setText("");
				}
				
				if(StringUtils.isNotEmty(battleBaseInfo.getBattleType())&& StringUtils.isNotEmty(battleBaseInfo.getDate())){
					holdeViewRecrod.personal_details_item_mode_tv.setText(battleBaseInfo.getBattleType()+" | "+battleBaseInfo.getDate());
				}else{
					holdeViewRecrod.personal_details_item_mode_tv.setText("");
				}
				
				if(StringUtils.isNotEmty(battleBaseInfo.getWin())){
					// A win value of "1" or "129" counts as a victory and sets a green score
					// colour. Any other non-empty value counts as a defeat with a grey score. An
					// empty value leaves both the icon and the colour untouched.
					if("1".equals(battleBaseInfo.getWin())||"129".equals(battleBaseInfo.getWin())){
						holdeViewRecrod.personal_details_item_result_tv.setImageResource(R.drawable.icon_victory);
						holdeViewRecrod.personal_details_item_standings_tv.setTextColor(Color.parseColor("#89c78a"));
					}else{
						holdeViewRecrod.personal_details_item_result_tv.setImageResource(R.drawable.icon_defeated);
						holdeViewRecrod.personal_details_item_standings_tv.setTextColor(Color.parseColor("#999999"));
					}
				}
				
				// A return of 0 means no title badge. The badge is then hidden with INVISIBLE, so
				// the row layout keeps its space.
				int titleIcon = getTitleIcon(battleBaseInfo.getWin(), battleBaseInfo.getSuperStar(), battleBaseInfo.getBlame());
				
				if(titleIcon!=0){
					holdeViewRecrod.personal_details_item_title_iv.setVisibility(View.VISIBLE);
					holdeViewRecrod.personal_details_item_title_iv.setImageResource(titleIcon);
				}else{
					holdeViewRecrod.personal_details_item_title_iv.setVisibility(View.INVISIBLE);
				}
				
				// All six tag slots are hidden first, so a recycled row shows only this match's
				// tags. Tag i then appears in slot i+1.
				holdeViewRecrod.personal_details_item_xiaobiao_tv_1.setVisibility(View.GONE);
				holdeViewRecrod.personal_details_item_xiaobiao_tv_2.setVisibility(View.GONE);
				holdeViewRecrod.personal_details_item_xiaobiao_tv_3.setVisibility(View.GONE);
				holdeViewRecrod.personal_details_item_xiaobiao_tv_4.setVisibility(View.GONE);
				holdeViewRecrod.personal_details_item_xiaobiao_tv_5.setVisibility(View.GONE);
				holdeViewRecrod.personal_details_item_xiaobiao_tv_6.setVisibility(View.GONE);
				
				List<String> battle_tag_list = battleBaseInfo.getBattle_tag_list();
				
				if(battle_tag_list!=null&&battle_tag_list.size()>0){
					for (i = 0; i < battle_tag_list.size(); i++) {
						setTagIcon(holdeViewRecrod, i,battle_tag_list.get(i));
					}
				}
				
			}
		}else if(type==5){
			// The no-data row is static: it is inflated once and never filled.
			if(convertView==null){
				convertView = View.inflate(context, R.layout.f_personal_details_item_no_data, null);
			}
		}

		return convertView;
	}
	
	/**
	 * Maps a tag id string to its drawable. It stays empty until setmap runs on the first
	 * record-row inflate.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();
	
	/**
	 * Caches the views of a match-record row: hero image, score, mode and date, result icon, six
	 * tag slots and title badge.
	 */
	class HoldeViewRecord{
		CircleImageView personal_details_item_head_civ;
		TextView personal_details_item_standings_tv;
		TextView personal_details_item_mode_tv;
		ImageView personal_details_item_result_tv;
		ImageView personal_details_item_xiaobiao_tv_1;
		ImageView personal_details_item_xiaobiao_tv_2;
		ImageView personal_details_item_xiaobiao_tv_3;
		ImageView personal_details_item_xiaobiao_tv_4;
		ImageView personal_details_item_xiaobiao_tv_5;
		ImageView personal_details_item_xiaobiao_tv_6;
		ImageView personal_details_item_title_iv;
	}
	
	/**
	 * Index 0 to 5 picks one of the six slots, and any other index does nothing. The tag name is
	 * looked up in map, so "3" gives tag_03.
	 */
	private void setTagIcon(HoldeViewRecord holdeViewRecrod,int indx, String tagName) {
		if(indx==0){
			holdeViewRecrod.personal_details_item_xiaobiao_tv_1.setImageResource(map.get(tagName));
			holdeViewRecrod.personal_details_item_xiaobiao_tv_1.setVisibility(View.VISIBLE);
		}else if(indx==1){
			holdeViewRecrod.personal_details_item_xiaobiao_tv_2.setImageResource(map.get(tagName));
			holdeViewRecrod.personal_details_item_xiaobiao_tv_2.setVisibility(View.VISIBLE);
		}else if(indx==2){
			holdeViewRecrod.personal_details_item_xiaobiao_tv_3.setImageResource(map.get(tagName));
			holdeViewRecrod.personal_details_item_xiaobiao_tv_3.setVisibility(View.VISIBLE);
		}else if(indx==3){
			holdeViewRecrod.personal_details_item_xiaobiao_tv_4.setImageResource(map.get(tagName));
			holdeViewRecrod.personal_details_item_xiaobiao_tv_4.setVisibility(View.VISIBLE);
		}else if(indx==4){
			holdeViewRecrod.personal_details_item_xiaobiao_tv_5.setImageResource(map.get(tagName));
			holdeViewRecrod.personal_details_item_xiaobiao_tv_5.setVisibility(View.VISIBLE);
		}else if(indx==5){
			holdeViewRecrod.personal_details_item_xiaobiao_tv_6.setImageResource(map.get(tagName));
			holdeViewRecrod.personal_details_item_xiaobiao_tv_6.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * winPoint is parsed as an int so its number is shown normalised: "07" gives "T(7)". A null or
	 * non-numeric winPoint makes parseInt throw NumberFormatException, and then the tier is shown
	 * alone.
	 */
	private String getMedalText(String tier, String winPoint) {
		try {
			return tier+"("+Integer.parseInt(winPoint)+")";
		} catch (NumberFormatException e) {
			return tier;
		}
	}

	/**
	 * Keys are the strings "1" to "12", each mapped to the tag drawable with the same number.
	 */
	private void setmap() {

		map.put("1", R.drawable.tag_01);
		map.put("2", R.drawable.tag_02);
		map.put("3", R.drawable.tag_03);
		map.put("4", R.drawable.tag_04);
		map.put("5", R.drawable.tag_05);
		map.put("6", R.drawable.tag_06);
		map.put("7", R.drawable.tag_07);
		map.put("8", R.drawable.tag_08);
		map.put("9", R.drawable.tag_09);
		map.put("10", R.drawable.tag_10);
		map.put("11", R.drawable.tag_11);
		map.put("12", R.drawable.tag_12);
		
	}

	/**
	 * When both flags are "0" the result is 0. superStar "1" gives icon1 on a win value of "1" and
	 * icon2 otherwise. Failing that, blame "1" gives icon8 or icon3 the same way, but only when
	 * isMe is false. Any other combination returns 0.
	 */
	private int getTitleIcon(String win,String superStar,String blame) {
		int icon =0;
		if(!superStar.equals("0")||!blame.equals("0")){
			if(superStar.equals("1")){
				icon = win.equals("1")?R.drawable.voicemanicon1:R.drawable.voicemanicon2;
			}else if(blame.equals("1")&&!isMe){
				icon = win.equals("1")?R.drawable.voicemanicon8:R.drawable.voicemanicon3;
			}
		}
		return icon;
	}

	
	/**
	 * Caches the header row's views: frame ring, avatar, name, server line, medal text and medal
	 * icon.
	 */
	class HoldeViewHead{
		ImageView iv_personal_details_item_frame;
		ImageView iv_personal_details_item_head;
		TextView tv_personal_details_item_title_name;
		TextView tv_personal_details_item_title_server;
		TextView tv_personal_details_item_title_medal;
		ImageView iv_personal_details_item_title_medal;
	}
	
	/**
	 * Caches the two tab containers and, for each tab, its label and underline view, which
	 * ChangeViewPage recolours.
	 */
	class HoldeViewPage{
		RelativeLayout rb_personal_details_item_title_record;
		RelativeLayout rb_personal_details_item_title_assess;
		TextView tv_personal_details_item_title_record;
		View v_personal_details_item_title_record;
		TextView tv_personal_details_item_title_assess;
		View v_personal_details_item_title_assess;

	}
	
	/**
	 * Caches the views of all three stats panels (strength, hero and position) in one holder,
	 * since types 2, 6 and 7 share the layout.
	 */
	class HoldeViewState{
		PieChart pc_play;
		PieChart pc_win_rate;
		TextView tv_win_rate;
		TextView tv_personal_details_grade;
		ImageView iv_personal_details_state_medal;
		ImageView iv_personal_details_reality_wenhao;
		RainAnimotion ra_hero;
		TextView personal_details_item_prompt_tv;
		ImageView iv_personal_details_hero_wenhao;
		
		ImageView iv_lol_no_data;
		TextView tv_lol_no_data;
		
		
		SpiderWebChart spiderwebchart;
		ImageView iv_personal_details_position_wenhao;
		LinearLayout ll_personal_details_item_reality;
		LinearLayout ll_personal_details_item_hero;
		LinearLayout ll_personal_details_item_position;
	}
	
	/**
	 * Caches the two button containers and the honour mark image.
	 */
	class HoldeViewRecordbt{
		RelativeLayout rl_Personal_Details_key_button;
		RelativeLayout rl_Personal_Details_message_button;
		ImageView  honormark;
	}
	
	/**
	 * The keywords are checked in a fixed order and the first substring found wins, so a tier
	 * containing the third keyword maps to level_icon_03. No match gives icon_nothing, which is
	 * never 0.
	 */
	private int getTierImage(String tier) {
		return tier.indexOf("黄铜")!=-1? R.drawable.level_icon_01:
			   tier.indexOf("白银")!=-1? R.drawable.level_icon_02:
			   tier.indexOf("黄金")!=-1? R.drawable.level_icon_03:
			   tier.indexOf("铂金")!=-1? R.drawable.level_icon_04:
			   tier.indexOf("钻石")!=-1? R.drawable.level_icon_05:
			   tier.indexOf("大师")!=-1? R.drawable.level_icon_06:
			   tier.indexOf("王者")!=-1? R.drawable.level_icon_07:
			   						     R.drawable.icon_nothing;
	}
	
	/**
	 * The last two keys here are longer strings than the ones getTierImage checks. A tier holding
	 * only the short form gets a medal but no frame, returning 0, and the header then hides the
	 * frame view.
	 */
	private int getFrameImage(String tier) {
		return tier.indexOf("黄铜")!=-1? R.drawable.ring_01:
			   tier.indexOf("白银")!=-1? R.drawable.ring_02:
			   tier.indexOf("黄金")!=-1? R.drawable.ring_03:
			   tier.indexOf("铂金")!=-1? R.drawable.ring_04:
			   tier.indexOf("钻石")!=-1? R.drawable.ring_05:
			   tier.indexOf("超凡大师")!=-1? R.drawable.ring_06:
			   tier.indexOf("最强王者")!=-1? R.drawable.ring_07:
			   						     0;
	}
	
	/**
	 * The chart is filled only when there are exactly five position entries. Long rank names are
	 * shortened in place on the model objects, and each point is labelled "pos,rank" with val
	 * parsed as a float. Any other count gives five "," points of value 0. Both paths pass one
	 * series and three latitude rings.
	 */
	private void initspiderwebchart(SpiderWebChart spiderwebchart,LOLCharacterDetailsInfo characterDetailsInfo) {
		List<SkilledPostionInfo> skilledPostionInfos = characterDetailsInfo.getSkilledPostion();
		if(skilledPostionInfos!=null&&skilledPostionInfos.size()==5){
			List<TitleValueEntity> data1 = new ArrayList<TitleValueEntity>();
			for (int i = 0; i < skilledPostionInfos.size(); i++) {
				if(skilledPostionInfos.get(i).getRank().equals("最强王者")){
					skilledPostionInfos.get(i).setRank("王者");
				}
				if(skilledPostionInfos.get(i).getRank().equals("超凡大师")){
					skilledPostionInfos.get(i).setRank("大师");
				}
				data1.add(new TitleValueEntity(skilledPostionInfos.get(i).getPos()+","+skilledPostionInfos.get(i).getRank(), Float.parseFloat(skilledPostionInfos.get(i).getVal())));
			}
			List<List<TitleValueEntity>> data =  new ArrayList<List<TitleValueEntity>>();
			data.add(data1);
			spiderwebchart.setData(data); 
			spiderwebchart.setLatitudeNum(3);
			spiderwebchart.setAngleWithAnim(isShowAnim);
		}else{
			List<TitleValueEntity> data1 = new ArrayList<TitleValueEntity>();
			for (int i = 0; i < 5; i++) {
				data1.add(new TitleValueEntity(",", 0));
			}
			List<List<TitleValueEntity>> data =  new ArrayList<List<TitleValueEntity>>();
			data.add(data1);
			spiderwebchart.setData(data); 
			spiderwebchart.setLatitudeNum(3);
			spiderwebchart.setAngleWithAnim(isShowAnim);
		}
	}
	
	/**
	 * Win and loss slices are added only for non-empty rates, so a single rate gives a one-slice
	 * pie. When both are empty, one grey entry of value 1 is shown instead.
	 */
	private void initWinRate(PieChart pieChart,LOLInfo lolInfo) {
		List<TitleValueColorEntity> data3 = new ArrayList<TitleValueColorEntity>();
		
		if(StringUtils.isNotEmty(lolInfo.getWinRate())){
			data3.add(new TitleValueColorEntity("胜利", Float.parseFloat(lolInfo.getWinRate()), Color.parseColor("#abc6e0")));
		}
		if(StringUtils.isNotEmty(lolInfo.getLoseRate())){
			data3.add(new TitleValueColorEntity("失败", Float.parseFloat(lolInfo.getLoseRate()), Color.parseColor("#cae5ff")));
		}
		if(!StringUtils.isNotEmty(lolInfo.getLoseRate())&&!StringUtils.isNotEmty(lolInfo.getWinRate())){
			data3.add(new TitleValueColorEntity("暂无数据", 1, Color.parseColor("#e8e8e8")));
		}
		pieChart.setData(data3);
		pieChart.setAngleWithAnim(isShowAnim);
	}
	
	/**
	 * All three strings must be non-empty before any is parsed. Parsing runs in order, so if
	 * Dominate "3" parses but Normal "x" fails, Dominate keeps 3. The placeholder and a dominate
	 * slice are then both added. Categories equal to zero are left out, so three zeros give an
	 * empty list.
	 */
	private void initPlay(PieChart pieChart,LOLInfo lolInfo) {
		
		List<TitleValueColorEntity> data3 = new ArrayList<TitleValueColorEntity>();
		
		float Dominate = 0;
		float Normal = 0;
		float UnNormal = 0;
		
		if(StringUtils.isNotEmty(lolInfo.getDominate())&&StringUtils.isNotEmty(lolInfo.getNormal())&&StringUtils.isNotEmty(lolInfo.getUnNormal())){
			try {
				Dominate = Float.parseFloat(lolInfo.getDominate());
				Normal = Float.parseFloat(lolInfo.getNormal());
				UnNormal = Float.parseFloat(lolInfo.getUnNormal());
			}catch(NumberFormatException e) {
				data3.add(new TitleValueColorEntity("暂无数据", 1, Color.parseColor("#e8e8e8")));
			}
		}else{
			data3.add(new TitleValueColorEntity("暂无数据", 1, Color.parseColor("#e8e8e8")));
		}
		
		if(Dominate!=0){
			data3.add(new TitleValueColorEntity("主宰", Dominate, Color.parseColor("#abc6e0")));
		}
		if(Normal!=0){
			data3.add(new TitleValueColorEntity("普通", Normal, Color.parseColor("#bddaf7")));
		}
		if(UnNormal!=0){
			data3.add(new TitleValueColorEntity("失常", UnNormal, Color.parseColor("#c8e7ff")));
		}
		
		pieChart.setData(data3);
		pieChart.setAngleWithAnim(isShowAnim);
	}
	
	/**
	 * Page 1 colours the record tab and its underline blue and leaves the record tab unclickable.
	 * Only the assess tab gets the listener. Any other page value reverses this, so only the
	 * unselected tab ever responds to clicks.
	 */
	private void ChangeViewPage(int pageType,HoldeViewPage holdeViewPage) {
		if(pageType == 1){
			holdeViewPage.rb_personal_details_item_title_assess.setOnClickListener(listener);
			holdeViewPage.rb_personal_details_item_title_record.setOnClickListener(null);
			holdeViewPage.tv_personal_details_item_title_record.setTextColor(Color.parseColor("#5e86a6"));
			holdeViewPage.v_personal_details_item_title_record.setBackgroundColor(Color.parseColor("#5e86a6"));
			holdeViewPage.tv_personal_details_item_title_assess.setTextColor(Color.parseColor("#4e4e4e"));
			holdeViewPage.v_personal_details_item_title_assess.setBackgroundColor(Color.parseColor("#e8e8e8"));
		}else{
			holdeViewPage.rb_personal_details_item_title_record.setOnClickListener(listener);
			holdeViewPage.rb_personal_details_item_title_assess.setOnClickListener(null);
			holdeViewPage.tv_personal_details_item_title_record.setTextColor(Color.parseColor("#4e4e4e"));
			holdeViewPage.v_personal_details_item_title_record.setBackgroundColor(Color.parseColor("#e8e8e8"));
			holdeViewPage.tv_personal_details_item_title_assess.setTextColor(Color.parseColor("#5e86a6"));
			holdeViewPage.v_personal_details_item_title_assess.setBackgroundColor(Color.parseColor("#5e86a6"));
		}
	}
}
