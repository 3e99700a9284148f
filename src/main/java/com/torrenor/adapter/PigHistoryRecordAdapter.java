/*
 * Shows a list of battle records, each as a row of up to five team members with their hero icon,
 * name, kill/death/assist numbers and a status icon. When the header is enabled it comes first and
 * opens teammate search, and a footer text row always comes last. getCount and getItemViewType
 * place these rows around the records, and getView reuses a ViewHolder per record row. getView
 * calls setDataToView once per member slot, which fills the slot and attaches click handlers that
 * open profile, teammate detail or evaluation screens. The isHideTop and isComment flags change
 * the row count, index offsets and click targets, and neither setter refreshes the list by itself.
 */
package com.torrenor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.finder.PigTeammateDetailActivity;
import com.torrenor.activity.finder.PublishEvaluationPigActivity;
import com.torrenor.activity.finder.RoleDetailWebViewActivity;
import com.torrenor.activity.finder.SearchPigTeammateActivity;
import com.torrenor.activity.personalCenter.PersonalDetails;
import com.torrenor.application.Constants;
import com.torrenor.model.BattlePlayerBean;
import com.torrenor.model.CurrentBattleBean;
import com.torrenor.model.HttpUser;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Its three row types (0 header, 1 record, 2 footer) must stay in step across getCount,
 * getItemViewType and getView so that each recycled view matches its type.
 */
public class PigHistoryRecordAdapter extends BaseAdapter {

	/**
	 * Starts as an empty list. setList and clearList still check for null, and getCount and
	 * getItemViewType count a null list as empty.
	 */
	private List<CurrentBattleBean> list = new ArrayList<CurrentBattleBean>();
	/**
	 * Holds the same object as activity. It is used for inflating views, reading resources and
	 * plain startActivity calls.
	 */
	private Context context;
	/**
	 * True by default, which means no header row. In that case record i sits at position i. When
	 * false, record i sits at position i + 1.
	 */
	private boolean isHideTop = true;
	/**
	 * Only changes what tapping another player's row does. When true, the tap opens the evaluation
	 * screen for a result instead of teammate detail.
	 */
	private boolean isComment = false;
	/**
	 * Kept so the evaluation screen can be started with startActivityForResult, which needs an
	 * Activity rather than a Context.
	 */
	private Activity activity;

	/**
	 * Both fields end up holding the same Activity instance.
	 */
	public PigHistoryRecordAdapter(Activity context) {
		this.activity = context;
		this.context = context;
	}

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}

	/**
	 * The row count and position offsets both depend on this flag, so call notifyDataSetChanged
	 * after changing it while the list is on screen.
	 */
	public void setHideTop(boolean isHideTop) {
		this.isHideTop = isHideTop;
	}

	/**
	 * Appends one record rather than replacing the list, then refreshes. A null argument is also
	 * added, and getView then shows that record row with every member slot hidden.
	 */
	public void setList(CurrentBattleBean currentBattleBean) {
		if (list == null) {
			list = new ArrayList<CurrentBattleBean>();
		}
		list.add(currentBattleBean);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live backing list, so changes made by the caller affect the adapter without a
	 * refresh.
	 */
	public List<CurrentBattleBean> getList() {
		return list;
	}

	public void clearList() {
		if (list != null) {
			list.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Counts the records plus one footer, plus one more when the header is shown. Example: 3
	 * records with the header shown gives 5 rows, with the header at 0, records at 1 to 3 and the
	 * footer at 4.
	 */
	@Override
	public int getCount() {
		return isHideTop ? (list == null ? 1 : list.size() + 1) : (list == null ? 2
				: list.size() + 2);
	}

	/**
	 * Indexes the record list by position directly, without the header offset used in getView.
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps a position to 0 (header), 1 (record) or 2 (footer). This must agree with getCount.
	 * Example: with 3 records and no header, position 3 equals the size and is the footer.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 2;
		if (isHideTop) {
			// Without a header, the footer position equals the record count.
			if (position == (list != null ? list.size() : 0)) {
				type = 2;
			} else {
				type = 1;
			}
		} else {
			// With a header, position 0 is the header and the footer sits at size + 1.
			if (position == 0) {
				type = 0;
			} else if (position == (list == null ? 1 : list.size() + 1)) {
				type = 2;
			} else {
				type = 1;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Three types let the ListView hand getView only recycled views of the same type, so the
		// holder cast and the header and footer reuse stay valid.
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The header and footer views are built once and need no rebinding, so only record rows
		// are refilled on reuse.
		int type = getItemViewType(position);
		if (type == 0) {// 顶部：找队友入口
			if (convertView == null) {
				convertView = View.inflate(context,
						2130903403, null);
				Button btnSearch = (Button) convertView
						.findViewById(R.id.btn_search_pig);
				btnSearch.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context,
								SearchPigTeammateActivity.class));
					}
				});
			}
		} else if (type == 2) {// 底部：上拉查看更多战绩
			// The footer is a plain TextView created in code, 30dp tall and full width. When
			// recycled, it is returned unchanged.
			if (convertView == null) {
				TextView tv = new TextView(context);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, PublicMethod.dip2px(context,
								30));
				tv.setLayoutParams(param);
				tv.setBackgroundColor(context.getResources().getColor(
						2131296258));
				tv.setText("上拉查看更多战绩");
				tv.setTextSize(12);
				tv.setTextColor(context.getResources().getColor(
						2131296310));
				tv.setGravity(Gravity.CENTER);
				convertView = tv;
			}
		} else if (type == 1) {
			ViewHolder holder = null;
			// The holder is created once per inflated view and stored as the tag. Later reuses
			// read the tag back instead of calling findViewById again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,
						2130903402, null);
				holder.tvWitchSide = (TextView) convertView
						.findViewById(R.id.tv_history_which_side);
				holder.tvRecordTime = (TextView) convertView
						.findViewById(R.id.tv_history_match_time);
				holder.rlMember1 = (RelativeLayout) convertView
						.findViewById(R.id.rlMember1);
				holder.rlMember2 = (RelativeLayout) convertView
						.findViewById(R.id.rlMember2);
				holder.rlMember3 = (RelativeLayout) convertView
						.findViewById(R.id.rlMember3);
				holder.rlMember4 = (RelativeLayout) convertView
						.findViewById(R.id.rlMember4);
				holder.rlMember5 = (RelativeLayout) convertView
						.findViewById(R.id.rlMember5);
				holder.ivMemberIcon1 = (ImageView) convertView
						.findViewById(R.id.ivMemberIcon1);
				holder.ivMemberIcon2 = (ImageView) convertView
						.findViewById(R.id.ivMemberIcon2);
				holder.ivMemberIcon3 = (ImageView) convertView
						.findViewById(R.id.ivMemberIcon3);
				holder.ivMemberIcon4 = (ImageView) convertView
						.findViewById(R.id.ivMemberIcon4);
				holder.ivMemberIcon5 = (ImageView) convertView
						.findViewById(R.id.ivMemberIcon5);
				holder.tvMemberName1 = (TextView) convertView
						.findViewById(R.id.tvMemberName1);
				holder.tvMemberName2 = (TextView) convertView
						.findViewById(R.id.tvMemberName2);
				holder.tvMemberName3 = (TextView) convertView
						.findViewById(R.id.tvMemberName3);
				holder.tvMemberName4 = (TextView) convertView
						.findViewById(R.id.tvMemberName4);
				holder.tvMemberName5 = (TextView) convertView
						.findViewById(R.id.tvMemberName5);
				holder.game_super_or_blame_img1 = (ImageView) convertView
						.findViewById(R.id.game_super_or_blame_img1);
				holder.game_super_or_blame_img2 = (ImageView) convertView
						.findViewById(R.id.game_super_or_blame_img2);
				holder.game_super_or_blame_img3 = (ImageView) convertView
						.findViewById(R.id.game_super_or_blame_img3);
				holder.game_super_or_blame_img4 = (ImageView) convertView
						.findViewById(R.id.game_super_or_blame_img4);
				holder.game_super_or_blame_img5 = (ImageView) convertView
						.findViewById(R.id.game_super_or_blame_img5);
				holder.kill_tv1 = (TextView) convertView
						.findViewById(R.id.kill_tv1);
				holder.kill_tv2 = (TextView) convertView
						.findViewById(R.id.kill_tv2);
				holder.kill_tv3 = (TextView) convertView
						.findViewById(R.id.kill_tv3);
				holder.kill_tv4 = (TextView) convertView
						.findViewById(R.id.kill_tv4);
				holder.kill_tv5 = (TextView) convertView
						.findViewById(R.id.kill_tv5);
				holder.death_tv1 = (TextView) convertView
						.findViewById(R.id.death_tv1);
				holder.death_tv2 = (TextView) convertView
						.findViewById(R.id.death_tv2);
				holder.death_tv3 = (TextView) convertView
						.findViewById(R.id.death_tv3);
				holder.death_tv4 = (TextView) convertView
						.findViewById(R.id.death_tv4);
				holder.death_tv5 = (TextView) convertView
						.findViewById(R.id.death_tv5);
				holder.help_tv1 = (TextView) convertView
						.findViewById(R.id.help_tv1);
				holder.help_tv2 = (TextView) convertView
						.findViewById(R.id.help_tv2);
				holder.help_tv3 = (TextView) convertView
						.findViewById(R.id.help_tv3);
				holder.help_tv4 = (TextView) convertView
						.findViewById(R.id.help_tv4);
				holder.help_tv5 = (TextView) convertView
						.findViewById(R.id.help_tv5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CurrentBattleBean battleBean = null;
			// Removes the header offset so the row reads the right record. setDataToView repeats
			// this same calculation on its own.
			if (isHideTop) {
				battleBean = list.get(position);
			} else {
				battleBean = list.get(position - 1);
			}
			// Hides all five slots first, so a recycled row does not keep members from an earlier
			// record. setDataToView shows only the slots that have a player.
			holder.rlMember1.setVisibility(View.GONE);
			holder.rlMember2.setVisibility(View.GONE);
			holder.rlMember3.setVisibility(View.GONE);
			holder.rlMember4.setVisibility(View.GONE);
			holder.rlMember5.setVisibility(View.GONE);
			if (battleBean != null) {
				// The slot number passed in, 0 to 4, is the index into getMyTeam(). A team of 3
				// fills the first three slots and leaves slots 4 and 5 hidden.
				setDataToView(holder.rlMember1, holder.ivMemberIcon1,
						holder.tvMemberName1, position, 0,
						holder.game_super_or_blame_img1, holder.kill_tv1,
						holder.death_tv1, holder.help_tv1);
				setDataToView(holder.rlMember2, holder.ivMemberIcon2,
						holder.tvMemberName2, position, 1,
						holder.game_super_or_blame_img2, holder.kill_tv2,
						holder.death_tv2, holder.help_tv2);
				setDataToView(holder.rlMember3, holder.ivMemberIcon3,
						holder.tvMemberName3, position, 2,
						holder.game_super_or_blame_img3, holder.kill_tv3,
						holder.death_tv3, holder.help_tv3);
				setDataToView(holder.rlMember4, holder.ivMemberIcon4,
						holder.tvMemberName4, position, 3,
						holder.game_super_or_blame_img4, holder.kill_tv4,
						holder.death_tv4, holder.help_tv4);
				setDataToView(holder.rlMember5, holder.ivMemberIcon5,
						holder.tvMemberName5, position, 4,
						holder.game_super_or_blame_img5, holder.kill_tv5,
						holder.death_tv5, holder.help_tv5);
				holder.tvRecordTime.setText(battleBean.getFormatMatchTime());
				// Only an isWin value of exactly "0" picks the first label and background. Every
				// other value, including null, shows the other label.
				if ("0".equals(battleBean.getIsWin())) {
					holder.tvWitchSide.setText("胜利方");
					holder.tvWitchSide
							.setBackgroundResource(2130837589);
				} else {
					holder.tvWitchSide.setText("失败方");
					holder.tvWitchSide
							.setBackgroundResource(2130837588);
				}
			}
		}
		return convertView;
	}

	/**
	 * Fills one member slot from the record at the given list position and team index. It shows
	 * the slot only when that player exists. Any exception inside is caught and printed, so a
	 * failure leaves the slot as far as it had been filled.
	 */
	private void setDataToView(RelativeLayout rlMember,
			ImageView ivMemberIcon, TextView tvMemberName, final int position,
			final int index, final ImageView gameSuperStatus,
			final TextView kill_tv, final TextView death_tv,
			final TextView help_tv) {
		try {
			// Turns the list position back into a record index, in the same way as getView.
			int listIndex = position;
			if (!isHideTop) {
				listIndex -= 1;
			}
			CurrentBattleBean battleBean = list.get(listIndex);
			if (battleBean != null) {
				final List<BattlePlayerBean> beans = battleBean.getMyTeam();
				// A team with fewer players than index leaves this slot hidden, because getView
				// already set it to GONE.
				if (beans != null && beans.size() > index) {
					final BattlePlayerBean bean = beans.get(index);
					if (bean != null) {
						// This runs before the slot is made visible, so a member row always gets
						// its status icon set or hidden, even when the icon view is reused.
						setGameSuperStatus(bean.getSuperStar(),
								bean.getBlame(), gameSuperStatus);

						rlMember.setVisibility(View.VISIBLE);
						BitmapXUtil.display(context, ivMemberIcon,
								bean.getHeroImg());
						tvMemberName.setText(bean.getCharactername());

						// 战绩格式：击杀/死亡/助攻
						String standings = bean.getStandings();
						// Standings are split as kills/deaths/assists, for example "5/2/9" gives
						// 5, 2 and 9. An empty value or one with fewer than three parts shows zeros.
						if (StringUtils.isNotEmty(standings)
								&& standings.split("/").length >= 3) {
							String[] stands = standings.split("/");
							kill_tv.setText(stands[0]);
							death_tv.setText(stands[1]);
							help_tv.setText(stands[2]);
						} else {
							kill_tv.setText("0");
							death_tv.setText("0");
							help_tv.setText("0");
						}

						// Players whose isBot is "0" get plain text and no click listeners.
						// Clearing the listeners matters because a recycled slot may still hold a
						// listener from another player.
						if ("0".equals(bean.getIsBot())) {
							tvMemberName.setTextColor(context.getResources()
									.getColor(2131296256));
							tvMemberName.getPaint().setFakeBoldText(false);
							rlMember.setOnClickListener(null);
							ivMemberIcon.setOnClickListener(null);
						} else {
							// For the player whose isMe is "0", the name is shown green and bold.
							// The row click is cleared and only the icon opens that player's
							// profile.
							if ("0".equals(bean.getIsMe())) {
								tvMemberName.setTextColor(Color
										.parseColor("#4ECC4A"));
								tvMemberName.getPaint().setFakeBoldText(true);
								rlMember.setOnClickListener(null);
								// Each listener keeps only position and index, and reads the
								// player again from the list when tapped. So it sees the list as
								// it is at click time, not at bind time.
								ivMemberIcon.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										int listIndex = position;
										if (!isHideTop) {
											listIndex -= 1;
										}
										Intent mIntent;
										// A gameid of "2" opens the native PersonalDetails screen,
										// with page 1 here. Any other gameid opens a web page
										// built from the role URL parts.
										if ("2".equals(list.get(listIndex)
												.getMyTeam().get(index)
												.getGameid())) {
											mIntent = new Intent(
													context,
													PersonalDetails.class);
											mIntent.putExtra(
													Constants.CHARACTERNAME,
													list.get(listIndex).getMyTeam()
															.get(index)
															.getCharactername());
											// The realm comes from the shared
											// HttpUser.gameRoseInfo, and an empty string is used
											// when that is null. The same fallback is used in
											// every intent and URL in this class.
											mIntent.putExtra(
													Constants.GAMEREALM,
													HttpUser.gameRoseInfo == null ? ""
															: HttpUser.gameRoseInfo
																	.getRealm());
											mIntent.putExtra(
													"isMain",
													false);
											mIntent.putExtra(
													"page",
													1);
										} else {
											// The URL is URL_HTML5_START_ROLE, the gameid and
											// URL_HTML5_END_ROLE, followed by the characterid,
											// characterName, realm and gameid query parameters.
											// The name and realm are URL-encoded as UTF-8, and the
											// ids are added as they are.
											String htm = HttpUser.URL_HTML5_START_ROLE
													+ list.get(listIndex).getMyTeam()
															.get(index)
															.getGameid()
													+ HttpUser.URL_HTML5_END_ROLE
													+ "characterid="
													+ list.get(listIndex).getMyTeam()
															.get(index)
															.getCharacterId()
													+ "&characterName="
													+ StringUtils
															.urlEncode(
																	list.get(listIndex)
																			.getMyTeam()
																			.get(index)
																			.getCharactername(),
																	"UTF-8")
													+ "&realm="
													+ StringUtils.urlEncode(HttpUser.gameRoseInfo == null ? ""
															: HttpUser.gameRoseInfo.getRealm(), "UTF-8")
													+ "&gameid="
													+ list.get(listIndex).getMyTeam()
															.get(index)
															.getGameid();
											mIntent = new Intent(
													context,
													RoleDetailWebViewActivity.class);
											mIntent.putExtra(
													Constants.CHARACTERNAME,
													list.get(listIndex).getMyTeam()
															.get(index)
															.getCharactername());
											mIntent.putExtra(
													"gameid",
													list.get(listIndex).getMyTeam()
															.get(index)
															.getGameid());
											mIntent.putExtra(
													Constants.CHARACTERID,
													list.get(listIndex).getMyTeam()
															.get(index)
															.getCharacterId());
											mIntent.putExtra(
													Constants.GAMEREALM,
													HttpUser.gameRoseInfo == null ? ""
															: HttpUser.gameRoseInfo
																	.getRealm());
											mIntent.putExtra("url", htm);
										}
										context.startActivity(mIntent);
									}
								});
							} else {
								// Other human players get the default color with no bold. Tapping
								// the row opens detail or evaluation, and tapping the icon opens
								// the profile.
								tvMemberName.setTextColor(context
										.getResources().getColor(2131296256));
								tvMemberName.getPaint().setFakeBoldText(false);
								rlMember.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										int listIndex = position;
										if (!isHideTop) {
											listIndex -= 1;
										}
										// isComment is read when the row is tapped, not when it is
										// bound, so changing the flag affects rows already on
										// screen.
										if (!isComment) {
											Intent intent = new Intent(
													context,
													PigTeammateDetailActivity.class);
											intent.putExtra(
													"ptmId",
													list.get(listIndex).getMyTeam()
															.get(index)
															.getPtmId());
											intent.putExtra(
													Constants.SERVERREALM,
													HttpUser.gameRoseInfo == null ? ""
															: HttpUser.gameRoseInfo
																	.getRealm());
											intent.putExtra(
													Constants.CHARACTERNAME,
													list.get(listIndex).getMyTeam()
															.get(index)
															.getCharactername());
											context.startActivity(intent);
										} else {
											// Finds the current user's character name in this team
											// by isMe "0". If there are several matches, the last
											// one wins. If there is none, an empty string is sent.
											String myCharacterName = "";
											for (BattlePlayerBean battlePlayerBean : beans) {
												if ("0"
														.equals(battlePlayerBean
																.getIsMe())) {
													myCharacterName = battlePlayerBean
															.getCharactername();
												}
											}

											Intent intent = new Intent(
													context,
													PublishEvaluationPigActivity.class);
											intent.putExtra(
													Constants.MYCHARACTERNAME,
													myCharacterName);
											intent.putExtra(
													Constants.CHARACTERNAME,
													list.get(listIndex).getMyTeam()
															.get(index)
															.getCharactername());
											intent.putExtra(
													"gameid",
													list.get(listIndex).getMyTeam()
															.get(index)
															.getGameid());
											intent.putExtra(
													Constants.SERVERREALM,
													HttpUser.gameRoseInfo == null ? ""
															: HttpUser.gameRoseInfo
																	.getRealm());
											// The group id comes from the record itself, not from
											// the player.
											intent.putExtra(
													Constants.GID,
													list.get(listIndex).getGid());
											// Request code 10 is delivered to the Activity's
											// onActivityResult when the evaluation screen returns.
											activity.startActivityForResult(
													intent, 10);
										}
									}
								});
								// Same as the own-icon handler above, except that PersonalDetails
								// receives page 2 instead of 1.
								ivMemberIcon.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										int listIndex = position;
										if (!isHideTop) {
											listIndex -= 1;
										}
										Intent mIntent;
										if ("2".equals(list.get(listIndex)
												.getMyTeam().get(index)
												.getGameid())) {
											mIntent = new Intent(
													context,
													PersonalDetails.class);
											mIntent.putExtra(
													Constants.CHARACTERNAME,
													list.get(listIndex).getMyTeam()
															.get(index)
															.getCharactername());
											mIntent.putExtra(
													Constants.GAMEREALM,
													HttpUser.gameRoseInfo == null ? ""
															: HttpUser.gameRoseInfo
																	.getRealm());
											mIntent.putExtra(
													"isMain",
													false);
											mIntent.putExtra(
													"page",
													2);
										} else {
											String htm = HttpUser.URL_HTML5_START_ROLE
													+ list.get(listIndex).getMyTeam()
															.get(index)
															.getGameid()
													+ HttpUser.URL_HTML5_END_ROLE
													+ "characterid="
													+ list.get(listIndex).getMyTeam()
															.get(index)
															.getCharacterId()
													+ "&characterName="
													+ StringUtils
															.urlEncode(
																	list.get(listIndex)
																			.getMyTeam()
																			.get(index)
																			.getCharactername(),
																	"UTF-8")
													+ "&realm="
													+ StringUtils.urlEncode(HttpUser.gameRoseInfo == null ? ""
															: HttpUser.gameRoseInfo.getRealm(), "UTF-8")
													+ "&gameid="
													+ list.get(listIndex).getMyTeam()
															.get(index)
															.getGameid();
											mIntent = new Intent(
													context,
													RoleDetailWebViewActivity.class);
											mIntent.putExtra(
													Constants.CHARACTERNAME,
													list.get(listIndex).getMyTeam()
															.get(index)
															.getCharactername());
											mIntent.putExtra(
													"gameid",
													list.get(listIndex).getMyTeam()
															.get(index)
															.getGameid());
											mIntent.putExtra(
													Constants.CHARACTERID,
													list.get(listIndex).getMyTeam()
															.get(index)
															.getCharacterId());
											mIntent.putExtra(
													Constants.GAMEREALM,
													HttpUser.gameRoseInfo == null ? ""
															: HttpUser.gameRoseInfo
																	.getRealm());
											mIntent.putExtra("url", htm);
										}
										context.startActivity(mIntent);
									}
								});
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions such as an index out of range, a null team or a failed URL encoding stop
			// filling this slot and are only printed.
			e.printStackTrace();
		}
	}

	/**
	 * 根据超神状态或负面状态显示对应图标，两者都不匹配时隐藏
	 * 
	 * @param superStar
	 *            超神状态
	 * @param blame
	 *            负面状态
	 * @param gameSuperStatus
	 *            显示状态图标的控件
	 */
	private void setGameSuperStatus(String superStar, String blame,
			ImageView gameSuperStatus) {
		// superStar is checked before blame, so a superStar of "1" or "2" wins even when blame is
		// set. Values that are set but are neither "1" nor "2" hide the icon.
		if (StringUtils.isNotEmty(superStar) || StringUtils.isNotEmty(blame)) {
			gameSuperStatus.setVisibility(View.VISIBLE);
			if ("1".equals(superStar)) {
				BitmapXUtil.display(context, gameSuperStatus,
						2130838196);
			} else if ("2".equals(superStar)) {
				BitmapXUtil.display(context, gameSuperStatus,
						2130838197);
			} else if ("1".equals(blame)) {
				BitmapXUtil.display(context, gameSuperStatus,
						2130838191);
			} else if ("2".equals(blame)) {
				BitmapXUtil.display(context, gameSuperStatus,
						2130838192);
			} else {
				// INVISIBLE keeps the icon's space, so the slot layout does not shift between
				// players with and without a status.
				gameSuperStatus.setVisibility(View.INVISIBLE);
			}
		} else {
			gameSuperStatus.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The numbered fields 1 to 5 match team indexes 0 to 4. One holder is stored as the tag of
	 * each inflated record view.
	 */
	class ViewHolder {
		TextView tvWitchSide;
		TextView tvRecordTime;
		RelativeLayout rlMember1, rlMember2, rlMember3, rlMember4, rlMember5;
		ImageView ivMemberIcon1, ivMemberIcon2, ivMemberIcon3, ivMemberIcon4,
				ivMemberIcon5;
		TextView tvMemberName1, tvMemberName2, tvMemberName3, tvMemberName4,
				tvMemberName5;
		ImageView game_super_or_blame_img1, game_super_or_blame_img2,
				game_super_or_blame_img3, game_super_or_blame_img4,
				game_super_or_blame_img5;
		TextView kill_tv1, kill_tv2, kill_tv3, kill_tv4, kill_tv5;
		TextView death_tv1, death_tv2, death_tv3, death_tv4, death_tv5;
		TextView help_tv1, help_tv2, help_tv3, help_tv4, help_tv5;

	}

}
