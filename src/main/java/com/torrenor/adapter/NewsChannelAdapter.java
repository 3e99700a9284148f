/*
 * Feeds a list of channel content: row 0 is a header that shows up to three recommended or ranked
 * channels from a RecommendAndRankChannelBean, and every later row shows one article.
 * setChannelBean resets the article list to the bean's hot articles, and setNewsInfoList then
 * appends newer ones, skipping ids already shown as hot. getCount and getItemViewType pick the
 * header layout from the bean's category, and getView binds each row through a cached view holder.
 * Tapping subscribe on an article runs SubscriptionChannelTask, which updates the local database,
 * the ChannelService, the entry's flag and the saved bean. The context, ChannelService and
 * optional game id come from setters, and rows are only bound correctly once they are set.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.channel.ChannelInfoDetailActivity;
import com.torrenor.activity.channel.ChannelInformationDetailActivity;
import com.torrenor.activity.channel.ChannelRankingActivity;
import com.torrenor.application.Constants;
import com.torrenor.common.BaseAsyncTask;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.data.dbhelp.DbHelper;
import com.torrenor.data.service.ChannelService;
import com.torrenor.data.service.HttpService;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.ChannelInfo;
import com.torrenor.model.HttpUser;
import com.torrenor.model.InformationInfo;
import com.torrenor.model.RecommendAndRankChannelBean;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsChannelAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows, load images, start activities and show dialogs, so it must be set
	 * before the list first asks for a view.
	 */
	private Context context;
	/**
	 * Source of the header channels and the hot articles; while it is null getCount reports zero
	 * rows, so nothing else here is reached.
	 */
	private RecommendAndRankChannelBean channelBean;
	/**
	 * Article rows in display order: hot entries first, then appended new ones; list row n (n >=
	 * 1) shows list.get(n - 1), because row 0 is the header.
	 */
	private List<InformationInfo> list = new ArrayList<InformationInfo>();
	private ChannelService channelService;
	/**
	 * Shared database helper, written only by SubscriptionChannelTask after a successful
	 * subscribe.
	 */
	private DbHelper dbHelper = DbHelper.getInstance();
	/**
	 * Ids of the current hot articles, checked by setNewsInfoList so that an article already
	 * listed as hot is not added again as new.
	 */
	private List<String> hotNewsIds = new ArrayList<String>();
	/**
	 * Passed to the ranking screen as the "gameid" extra, and only when it is not empty.
	 */
	private String gameId;
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	
	/**
	 * Used only inside SubscriptionChannelTask, so it must be set before any subscribe button can
	 * be tapped.
	 */
	public void setChannelService(ChannelService channelService) {
		this.channelService = channelService;
	}
	
	/**
	 * A null bean is ignored and the old rows stay. Otherwise every row is replaced, including new
	 * articles added earlier, so setNewsInfoList must be called again after this to bring them
	 * back.
	 */
	public void setChannelBean(RecommendAndRankChannelBean channelBean) {
		if(channelBean != null) {
			this.channelBean = channelBean;
			
			if(list == null) {
				list = new ArrayList<InformationInfo>();
			} else {
				list.clear();
			}
			
			if(hotNewsIds == null) {
				hotNewsIds = new ArrayList<String>();
			} else {
				hotNewsIds.clear();
			}
			// The bean's own InformationInfo objects go into the list, so flag changes made on
			// list entries also show in the bean when the subscription task saves it.
			for(InformationInfo hotInfo : channelBean.getChlInfoes()) {
				hotNewsIds.add(hotInfo.getId());
				hotInfo.setInfoType("hot");
				list.add(hotInfo);
			}
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends rather than replaces, so each call adds one more batch, and the argument must not be
	 * null. Example: with hot ids {a, b} and input [b, c], only c is added, tagged "new".
	 */
	public void setNewsInfoList(List<InformationInfo> newsInfoList) {
		if(list == null) {
			list = new ArrayList<InformationInfo>();
		} 
		for(InformationInfo newsInfo : newsInfoList) {
			if(!hotNewsIds.contains(newsInfo.getId())) {
				newsInfo.setInfoType("new");
				list.add(newsInfo);
			}
		}
		
		notifyDataSetChanged();
	}
	
	public List<InformationInfo> getList() {
		return list;
	}
	
	@Override
	public int getCount() {
		// Returns one header row plus one row per article. Example: 3 hot and 2 new articles give
		// 6 rows. With no articles, the header row alone is counted only if the bean's category
		// has channels to show.
		int count = 0;
		if(channelBean != null) {
			if(list != null && list.size() != 0) {
				// The +1 is row 0, counted even when the header has nothing to draw; getView then
				// hides that row.
				count = list.size() + 1;
			} else {
				count = 0;
				// No articles: one row is needed only if the header can show channels, otherwise
				// the list is empty.
				if("recommend".equals(channelBean.getCategory())) {
					if(channelBean.getRecChls() != null && channelBean.getRecChls().size() > 0) {
						count = 1;
					} else {
						count = 0;
					}
				} else if("rank".equals(channelBean.getCategory())) {
					if(channelBean.getChlsRank() != null && channelBean.getChlsRank().size() > 0) {
						count = 1;
					} else {
						count = 0;
					}
				}
			}
		} else {
			count = 0;
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Only row 0 can be a header: type 0 for "recommend" with recChls, type 1 for "rank" with
		// chlsRank. channelBean is non-null here because getCount returns 0 without it.
		if(position == 0) {
			if("recommend".equals(channelBean.getCategory())) {
				if(channelBean.getRecChls() != null && channelBean.getRecChls().size() > 0) {
					return 0;
				} else {
					return 2;
				}
			} else if("rank".equals(channelBean.getCategory())) {
				if(channelBean.getChlsRank() != null && channelBean.getChlsRank().size() > 0) {
					return 1;
				} else {
					return 2;
				}
			}
		} 
		// All article rows, plus a header slot with no channels, use the article layout (type 2).
		return 2;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover the types 0 to 2, so that the list only hands back a recycled view of the
		// same layout, which keeps the holder casts below valid.
		return 3;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type picks both the layout to inflate and the holder class stored in the view's tag.
		int type = getItemViewType(position);
		if(type == 0) {
			final RecommendViewHolder holder;
			// A new view is inflated and its children are looked up once; a recycled view gets its
			// holder back from the tag.
			if(convertView == null) {
				holder = new RecommendViewHolder();
				convertView = View.inflate(context, R.layout.layout_channel_recommend, null);
				holder.tvSectionTitle = (TextView) convertView.findViewById(R.id.tv_section_title);
				
				holder.rlChannel1 = (RelativeLayout) convertView.findViewById(R.id.rl_channel_1);
				holder.rlChannel2 = (RelativeLayout) convertView.findViewById(R.id.rl_channel_2);
				holder.rlChannel3 = (RelativeLayout) convertView.findViewById(R.id.rl_channel_3);
				
				holder.ivChannelIcon1 = (CircleImageView) convertView.findViewById(R.id.iv_channel_icon_1);
				holder.ivChannelIcon2 = (CircleImageView) convertView.findViewById(R.id.iv_channel_icon_2);
				holder.ivChannelIcon3 = (CircleImageView) convertView.findViewById(R.id.iv_channel_icon_3);
				
				holder.tvChannelType1 = (TextView) convertView.findViewById(R.id.tv_channel_type_1);
				holder.tvChannelType2 = (TextView) convertView.findViewById(R.id.tv_channel_type_2);
				holder.tvChannelType3 = (TextView) convertView.findViewById(R.id.tv_channel_type_3);
				
				holder.tvChannelName1 = (TextView) convertView.findViewById(R.id.tv_channel_name_1);
				holder.tvChannelName2 = (TextView) convertView.findViewById(R.id.tv_channel_name_2);
				holder.tvChannelName3 = (TextView) convertView.findViewById(R.id.tv_channel_name_3);
				
				holder.rlGotoChannelRanking = (RelativeLayout) convertView.findViewById(R.id.rl_goto_channel_ranking);
				convertView.setTag(holder);
				
			} else {
				holder = (RecommendViewHolder) convertView.getTag();
			}
			// Type 0 is only returned when recChls is non-empty, so slot 1 is always filled; slots
			// 2 and 3 depend on the list size.
			if(channelBean != null) {
				if(channelBean.getRecChls() != null && channelBean.getRecChls().size() > 0) {
					holder.tvSectionTitle.setVisibility(View.VISIBLE);
					holder.tvSectionTitle.setText("阅读排行榜");
					
					// The listener reads recChls when tapped, not when bound, so it opens whatever
					// channel is first in the bean at that moment.
					holder.rlChannel1.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(context, ChannelInfoDetailActivity.class);
							mIntent.putExtra("chlId", channelBean.getRecChls().get(0).getId() );
							context.startActivity(mIntent);
						}
					});
					if(StringUtils.isNotEmty(channelBean.getRecChls().get(0).getFormatImg())) {
						BitmapXUtil.display(context, holder.ivChannelIcon1, channelBean.getRecChls().get(0).getFormatImg(), 
								R.drawable.icon_game,PublicMethod.dip2px(context, 5));
					} else {
						BitmapXUtil.display(context, holder.ivChannelIcon1, R.drawable.icon_game,PublicMethod.dip2px(context, 5));
					}
					// Example: a 7-character name "ABCDEFG" is shown as "ABCDE" and "FG" on two
					// lines; names of 5 characters or fewer, or empty ones, are shown unchanged.
					String name1 = channelBean.getRecChls().get(0).getName();
					// 频道名称超过5个字符时换行
					if(StringUtils.isNotEmty(name1)) {
						if(name1.length() > 5) {
							name1 = name1.substring(0, 5) + "\n" + name1.substring(5);
						}
					} 
					holder.tvChannelName1.setText( name1 );
					holder.tvChannelType1.setText( channelBean.getRecChls().get(0).getTheme()  );
					
					// Slots 2 and 3 are shown or hidden on every bind, so a recycled header never
					// keeps a channel from an earlier, longer list.
					if(channelBean.getRecChls().size() > 1) {
						holder.rlChannel2.setVisibility(View.VISIBLE);
						holder.rlChannel2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(context, ChannelInfoDetailActivity.class);
								mIntent.putExtra("chlId", channelBean.getRecChls().get(1).getId() );
								context.startActivity(mIntent);
							}
						});
						if(StringUtils.isNotEmty(channelBean.getRecChls().get(1).getFormatImg())) {
							BitmapXUtil.display(context, holder.ivChannelIcon2, channelBean.getRecChls().get(1).getFormatImg(), 
									R.drawable.icon_game,PublicMethod.dip2px(context, 5));
						} else {
							BitmapXUtil.display(context, holder.ivChannelIcon2, R.drawable.icon_game,PublicMethod.dip2px(context, 5));
						}
						String name2 = channelBean.getRecChls().get(1).getName();
						// 频道名称超过5个字符时换行
						if(StringUtils.isNotEmty(name2)) {
							if(name2.length() > 5) {
								name2 = name2.substring(0, 5) + "\n" + name2.substring(5);
							}
						} 
						holder.tvChannelName2.setText( name2 );
						holder.tvChannelType2.setText( channelBean.getRecChls().get(1).getTheme()  );
					} else {
						holder.rlChannel2.setVisibility(View.GONE);
					}
					
					if(channelBean.getRecChls().size() > 2) {
						holder.rlChannel3.setVisibility(View.VISIBLE);
						holder.rlChannel3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(context, ChannelInfoDetailActivity.class);
								mIntent.putExtra("chlId", channelBean.getRecChls().get(2).getId() );
								context.startActivity(mIntent);
							}
						});
						if(StringUtils.isNotEmty(channelBean.getRecChls().get(2).getFormatImg())) {
							BitmapXUtil.display(context, holder.ivChannelIcon3, channelBean.getRecChls().get(2).getFormatImg(), 
									R.drawable.icon_game,PublicMethod.dip2px(context, 5));
						} else {
							BitmapXUtil.display(context, holder.ivChannelIcon3, R.drawable.icon_game,PublicMethod.dip2px(context, 5));
						}
						String name3 = channelBean.getRecChls().get(2).getName();
						// 频道名称超过5个字符时换行
						if(StringUtils.isNotEmty(name3)) {
							if(name3.length() > 5) {
								name3 = name3.substring(0, 5) + "\n" + name3.substring(5);
							}
						} 
						holder.tvChannelName3.setText( name3  );
						holder.tvChannelType3.setText( channelBean.getRecChls().get(2).getTheme()  );
					} else {
						holder.rlChannel3.setVisibility(View.GONE);
					}
				} 
			}
			
			// The "more" entry opens the full ranking screen, adding the game id only when one was
			// set.
			holder.rlGotoChannelRanking.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context, ChannelRankingActivity.class);
					if(StringUtils.isNotEmty(gameId)) {
						mIntent.putExtra("gameid", gameId);
					}
					context.startActivity(mIntent);
				}
			});
			
		} else if (type == 1) {
			// Rank header: the same three-slot layout as the recommend one, but each slot shows
			// the channel's introduction instead of its theme, and names are not wrapped.
			final RankViewHolder holder;
			if(convertView == null) {
				holder = new RankViewHolder();
				convertView = View.inflate(context, R.layout.layout_channel_rank, null);
				holder.tvSectionTitle = (TextView) convertView.findViewById(R.id.tv_section_title);
				
				holder.rlChannel1 = (RelativeLayout) convertView.findViewById(R.id.rl_channel_1);
				holder.rlChannel2 = (RelativeLayout) convertView.findViewById(R.id.rl_channel_2);
				holder.rlChannel3 = (RelativeLayout) convertView.findViewById(R.id.rl_channel_3);
				
				holder.ivChannelIcon1 = (ImageView) convertView.findViewById(R.id.iv_channel_icon_1);
				holder.ivChannelIcon2 = (ImageView) convertView.findViewById(R.id.iv_channel_icon_2);
				holder.ivChannelIcon3 = (ImageView) convertView.findViewById(R.id.iv_channel_icon_3);
				
				holder.tvChannelName1 = (TextView) convertView.findViewById(R.id.tv_channel_name_1);
				holder.tvChannelName2 = (TextView) convertView.findViewById(R.id.tv_channel_name_2);
				holder.tvChannelName3 = (TextView) convertView.findViewById(R.id.tv_channel_name_3);
				
				holder.tvChannelDesc1 = (TextView) convertView.findViewById(R.id.tv_channel_desc_1);
				holder.tvChannelDesc2 = (TextView) convertView.findViewById(R.id.tv_channel_desc_2);
				holder.tvChannelDesc3 = (TextView) convertView.findViewById(R.id.tv_channel_desc_3);
				
				holder.rlGotoChannelRanking = (RelativeLayout) convertView.findViewById(R.id.rl_goto_channel_ranking);
				
				convertView.setTag(holder);
			} else {
				holder = (RankViewHolder) convertView.getTag();
			}
			
			// 填充数据
			if(channelBean != null && channelBean.getChlsRank() != null && channelBean.getChlsRank().size() > 0) {
				holder.tvSectionTitle.setVisibility(View.VISIBLE);
				holder.tvSectionTitle.setText("阅读排行榜");
				
				// Slot 1 is made visible again because the branch below hides it, and that state
				// could be left on a recycled view.
				holder.rlChannel1.setVisibility(View.VISIBLE);
				holder.rlChannel1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent mIntent = new Intent(context, ChannelInfoDetailActivity.class);
						mIntent.putExtra("chlId", channelBean.getChlsRank().get(0).getId() );
						context.startActivity(mIntent);
					}
				});
				// The null check only picks the icon; the name and description lines below read
				// the same entry without it.
				ChannelInfo channelInfo = channelBean.getChlsRank().get(0);
				if(channelInfo != null) {
					if( StringUtils.isNotEmty(channelBean.getChlsRank().get(0).getFormatImg()) ) {
						BitmapXUtil.display(context, holder.ivChannelIcon1, channelBean.getChlsRank().get(0).getFormatImg(), 
								R.drawable.icon_game,PublicMethod.dip2px(context, 5));
					} else {
						BitmapXUtil.display(context, holder.ivChannelIcon1, R.drawable.icon_game,PublicMethod.dip2px(context, 5));
					}
				} else {
					BitmapXUtil.display(context, holder.ivChannelIcon1, R.drawable.icon_game,PublicMethod.dip2px(context, 5));
				}
				holder.tvChannelName1.setText( channelBean.getChlsRank().get(0).getName()  );
				holder.tvChannelDesc1.setText( channelBean.getChlsRank().get(0).getIntroduction()  );
			
				if(channelBean.getChlsRank().size() > 1) {
					holder.rlChannel2.setVisibility(View.VISIBLE);
					holder.rlChannel2.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(context, ChannelInfoDetailActivity.class);
							mIntent.putExtra("chlId", channelBean.getChlsRank().get(1).getId() );
							context.startActivity(mIntent);
						}
					});
					if( StringUtils.isNotEmty(channelBean.getChlsRank().get(1).getFormatImg()) )  {
						BitmapXUtil.display(context, holder.ivChannelIcon2, channelBean.getChlsRank().get(1).getFormatImg(), 
								R.drawable.icon_game,PublicMethod.dip2px(context, 5));
					} else {
						BitmapXUtil.display(context, holder.ivChannelIcon2, R.drawable.icon_game,PublicMethod.dip2px(context, 5));
					}
					holder.tvChannelName2.setText( channelBean.getChlsRank().get(1).getName()  );
					holder.tvChannelDesc2.setText( channelBean.getChlsRank().get(1).getIntroduction()  );
				} else {
					// Hidden when fewer than two ranked channels exist, like slot 3 below, so
					// recycled headers drop stale entries.
					holder.rlChannel2.setVisibility(View.GONE);
				}
				
				if( channelBean.getChlsRank().size() > 2 ) {
					holder.rlChannel3.setVisibility(View.VISIBLE);
					holder.rlChannel3.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(context, ChannelInfoDetailActivity.class);
							mIntent.putExtra("chlId", channelBean.getChlsRank().get(2).getId() );
							context.startActivity(mIntent);
						}
					});
					if( StringUtils.isNotEmty(channelBean.getChlsRank().get(2).getFormatImg()) )  {
						BitmapXUtil.display(context, holder.ivChannelIcon3, channelBean.getChlsRank().get(2).getFormatImg(), 
								R.drawable.icon_game,PublicMethod.dip2px(context, 5));
					} else {
						BitmapXUtil.display(context, holder.ivChannelIcon3, R.drawable.icon_game,PublicMethod.dip2px(context, 5));
					}
					holder.tvChannelName3.setText( channelBean.getChlsRank().get(2).getName()  );
					holder.tvChannelDesc3.setText( channelBean.getChlsRank().get(2).getIntroduction()  );
				} else {
					holder.rlChannel3.setVisibility(View.GONE);
				}
			} else {
				holder.rlChannel1.setVisibility(View.GONE);
			}
			
			holder.rlGotoChannelRanking.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(context, ChannelRankingActivity.class);
					if(StringUtils.isNotEmty(gameId)) {
						mIntent.putExtra("gameid", gameId);
					}
					context.startActivity(mIntent);
				}
			});
		} else if (type == 2) {
			// Article row. It is also used for row 0 when the header has no channels, which is why
			// that position is hidden just below.
			final NewsViewHolder holder;
			if(convertView == null) {
				holder = new NewsViewHolder();
				convertView = View.inflate(context, R.layout.item_layout_channel_news, null);
				
				holder.tvSectionTitle = (TextView) convertView.findViewById(R.id.tv_section_title);
				
				holder.ivChannelIcon = (ImageView) convertView.findViewById(R.id.iv_channel_icon);
				holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_author);
				holder.tvIntroduction = (TextView) convertView.findViewById(R.id.tv_introduction);
				holder.btnAttention = (RelativeLayout) convertView.findViewById(R.id.rl_attention_channel);
				
				holder.ivNewsImg = (ImageView) convertView.findViewById(R.id.iv_news_img);
				holder.tvNewsTitle = (TextView) convertView.findViewById(R.id.tv_news_title);
				convertView.setTag(holder);
			} else {
				holder = (NewsViewHolder) convertView.getTag();
			}
			// Row 0 is the header slot: with no channels to show it stays empty, so a recycled
			// article view does not show its old article there.
			convertView.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
			
			// The position > 0 test keeps the hidden row 0 from binding list.get(-1).
			if(list != null && list.size() > 0 && position > 0) {
				// Offset by one because row 0 is the header.
				final InformationInfo info = list.get(position - 1);
				if(info != null) {
					// 加载频道图标
					if(StringUtils.isNotEmty(info.getFormatChlImg())) {
						BitmapXUtil.display(context, holder.ivChannelIcon, info.getFormatChlImg(), R.drawable.icon_game,PublicMethod.dip2px(context, 5));
					} else {
						BitmapXUtil.display(context, holder.ivChannelIcon, R.drawable.icon_game,PublicMethod.dip2px(context, 5));
					}
					
					holder.ivChannelIcon.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(context, ChannelInfoDetailActivity.class);
							// Reads the list when tapped instead of the captured info, so the
							// channel opened is the one at that index at tap time.
							mIntent.putExtra("chlId", list.get(position - 1).getChlId() );
							context.startActivity(mIntent);
						}
					});
					holder.tvAuthor.setText(info.getChlName());
					holder.tvIntroduction.setText(info.getChlIntro());
					
					// 加载文章标题
					holder.tvNewsTitle.setText(info.getTitle());
					
					// 加载文章封面图片
					if(StringUtils.isNotEmty(info.getImg())) {
						// The cover address comes from ImageService, given a width derived from
						// the display width minus 56 and a height of 150, both passed through
						// dip2px; with no image the loading placeholder is shown instead.
						BitmapXUtil.display(context, holder.ivNewsImg, ImageService.getHeadImagesFromRuturnImg(info.getImg(), 
								PublicMethod.dip2px(context,PublicMethod.getDisplayWidth(context) - 56),
								PublicMethod.dip2px(context, 150)), R.drawable.defaut_loading);
					} else {
						BitmapXUtil.display(context, holder.ivNewsImg, R.drawable.defaut_loading);
					}
					
					holder.ivNewsImg.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent(context, ChannelInformationDetailActivity.class);
							// Opens the article detail screen, with the id taken from the list
							// when tapped.
							mIntent.putExtra("infoId", list.get(position - 1).getId() );
							context.startActivity(mIntent);
						}
					});
					// 频道是登陆用户创建的，不显示关注按钮
					if( HttpUser.userId.equals(info.getOwnUserId()) ) {
						holder.btnAttention.setVisibility(View.GONE);
					} else {
						// The flag read here is set to "0" by SubscriptionChannelTask and
						// updateAfterSubscri, so the button disappears once those run and the list
						// redraws.
						if("0".equals(list.get(position - 1).getIsSubscri())) { //已关注则不显示
							holder.btnAttention.setVisibility(View.GONE);
						} else {
							holder.btnAttention.setVisibility(View.VISIBLE);
						}
					}
					
					// The task gets the list index and the entry itself, so its flag update lands
					// on the object this row displays.
					holder.btnAttention.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new SubscriptionChannelTask(
									Constants.SUBSCRIPTION_CHANNEL_KEY_CODE, context.getClass().getName(),
									position - 1, list.get(position - 1)).myExecute();
						}
					});
					
					// A heading is shown where the type changes from the previous article.
					// Example: types [hot, hot, new] show "热门文章" on row 1, nothing on row 2, and
					// "以下为最新文章" on row 3.
					String currentStr = info.getInfoType();
					String previousStr;
					
					if(position - 2 >= 0) {
						previousStr = list.get(position - 2).getInfoType();
					} else {
						// The " " placeholder never equals "hot" or "new", so the first article
						// always shows its section heading.
						previousStr = " ";
					}
					
					if(currentStr != null && previousStr != null && !previousStr.equals(currentStr)) {
						// 显示标题
						holder.tvSectionTitle.setVisibility(View.VISIBLE);
						if("hot".equals(currentStr)) {
							holder.tvSectionTitle.setGravity(Gravity.LEFT | Gravity.CENTER);
							holder.tvSectionTitle.setText("热门文章");
						} else if("new".equals(currentStr)) {
							holder.tvSectionTitle.setGravity(Gravity.CENTER);
							holder.tvSectionTitle.setText("以下为最新文章");
						}
					} else {
						// 不显示标题
						holder.tvSectionTitle.setVisibility(View.INVISIBLE);
					}
					
				}
			}
			
		}
		
		return convertView;
	}
	
	/**
	 * Holders cache child views per inflated layout and are kept in the view's tag, one class per
	 * view type.
	 */
	class RecommendViewHolder {
		
		TextView tvSectionTitle;
		
		RelativeLayout rlChannel1;
		RelativeLayout rlChannel2;
		RelativeLayout rlChannel3;
		
		CircleImageView ivChannelIcon1;
		CircleImageView ivChannelIcon2;
		CircleImageView ivChannelIcon3;
		
		TextView tvChannelType1;
		TextView tvChannelType2;
		TextView tvChannelType3;
		
		TextView tvChannelName1;
		TextView tvChannelName2;
		TextView tvChannelName3;
		
		RelativeLayout rlGotoChannelRanking;
	}
	
	class RankViewHolder {

		TextView tvSectionTitle;
		
		RelativeLayout rlChannel1;
		RelativeLayout rlChannel2;
		RelativeLayout rlChannel3;
		
		ImageView ivChannelIcon1;
		ImageView ivChannelIcon2;
		ImageView ivChannelIcon3;
		
		TextView tvChannelName1;
		TextView tvChannelName2;
		TextView tvChannelName3;
		
		TextView tvChannelDesc1;
		TextView tvChannelDesc2;
		TextView tvChannelDesc3;
		
		RelativeLayout rlGotoChannelRanking;
	}
	
	class NewsViewHolder {
		
		TextView tvSectionTitle;
		
		ImageView ivChannelIcon;
		TextView tvAuthor;
		TextView tvIntroduction;
		RelativeLayout btnAttention;
		
		ImageView ivNewsImg;
		TextView tvNewsTitle;
		
	}
	
	
	/**
	 * 更改频道订阅状态
	 * @param isSubscri
	 * @param chlId
	 */
	public void updateAfterSubscri(String isSubscri,String chlId) {
		// Updates every article from the given channel, not only the one tapped, because several
		// articles can share a channel. chlId must not be null, since equals is called on it.
		for( InformationInfo infoInfo : list ) {
			if( chlId.equals(infoInfo.getChlId()) ) {
				infoInfo.setIsSubscri(isSubscri);
			}
		}
		notifyDataSetChanged();
	}
	
	
	/**
	 * 关注频道网络访问
	 * 
	 */
	class SubscriptionChannelTask extends BaseAsyncTask<String, Void, String> {

		/**
		 * info is the list entry itself, so setting its flag in the background changes what the
		 * row will show on its next redraw.
		 */
		private InformationInfo info;
		/**
		 * Index into the article list; used only to decide whether the article is one of the hot
		 * entries.
		 */
		private int position;
		
		public SubscriptionChannelTask(String mRequestCode, String mClass,int position,InformationInfo info) {
			super(mRequestCode, mClass);
			this.position = position;
			this.info = info;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wait dialog opened here is closed in onPostExecute whatever the outcome.
			PublicMethod.showDialog(context, "请稍候...",SubscriptionChannelTask.class.getName());
		}
		
		@Override
		protected String doInBackground(String... params) {
			String errorcode;
			String result;
			// Returns "0" on success and "1" for code 100001. For any other code it returns the
			// response's entity text, and for no network, an empty response or a parse exception
			// it returns a network error message; onPostExecute sorts these out.
			if (PublicMethod.checkNetwork(context)) {
				String resultStr = HttpService.subscriptionChannel(info.getChlId() );
				if (StringUtils.isNotEmty(resultStr)) {
					try {
						errorcode = JsonUtils.readjsonString(Constants.SUCCESS, resultStr);
						// The entity is read first, so an unhandled error code passes its text
						// through to be shown to the user.
						result = JsonUtils.readjsonString( Constants.ENTITY, resultStr );  
						if ("100001".equals(errorcode)) {
							result = "1";
						} else if ("0".equals(errorcode)) {
							// On success the subscribe flag is written to the database, the
							// ChannelService and the entry, so both views and stored data agree.
							dbHelper.updateChannelInfoSubscription(info.getChlId(), "0");
							dbHelper.updateChannelInfoState(info.getChlId(), "0");
							info.setIsSubscri("0");
							channelService.updateChannelSubscri("0", info.getChlId());
							if(channelBean != null && channelBean.getChlInfoes() != null) {
								// 更新本地缓存的推荐文章信息数据
								if(position < channelBean.getChlInfoes().size()) {
									PublicMethod.saveRecChannelAndHotInfosToSD(context, channelBean, HttpUser.userId+"recchannelandhotinfosdata");
								}
							}
							result = "0";
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while parsing or updating is reported with the same network
						// message as a failed request.
						result = "网络异常,请检查网络";
					}
				} else {
					result = "网络异常,请检查网络";
				}
			} else {
				result = "网络异常,请检查网络";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PublicMethod.closeDialog();
			// "0" shows a success toast, "1" goes to PublicMethod.getTokenMessage, and anything
			// else is shown as message text. No redraw is requested here, so the row refreshes
			// only when the adapter is next notified.
			if ("0".equals(result)) {
				
				PublicMethod.showMessage(context, "订阅成功");
			} else if ("1".equals(result)) {
				PublicMethod.getTokenMessage(context);
			} else {
				PublicMethod.showMessage(context, result);
			}
		}

	}
}
