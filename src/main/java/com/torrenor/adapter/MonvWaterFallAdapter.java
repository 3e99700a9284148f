/*
 * Feeds a two-column waterfall of MagicGirlBean posts. Each cell shows an image scaled to its
 * stored aspect ratio, text, like and comment counts, up to three game icons, a crown by level,
 * and the poster's name and avatar. Clickable parts carry their list position as a view tag. The
 * single onClick reads that tag back to open a user page, open the post detail, or pass a like tap
 * to the registered MagicGirlZanListener. removePingLun lowers a post's comment count, writes the
 * whole list out through PublicMethod.saveDynamicToSD and refreshes.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.activity.contacts.NewFriendInfoDetailActivity;
import com.torrenor.activity.personalCenter.DynamicDetailActivity;
import com.torrenor.activity.personalCenter.NewPersonalCenterActivity;
import com.torrenor.application.Constants;
import com.torrenor.component.view.CircleImageView;
import com.torrenor.component.view.ScaleImageView;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.CommentListBean;
import com.torrenor.model.HttpUser;
import com.torrenor.model.MagicGirlBean;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MonvWaterFallAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<MagicGirlBean> list = new ArrayList<MagicGirlBean>();
	private Context context;

	/**
	 * Receives like taps from onClick, which calls it without a null check, so it must be set
	 * before any like area can be tapped.
	 */
	private MagicGirlZanListener magicGirlZanListener;// 赞的回调

	public MonvWaterFallAdapter(Context context) {
		this.context = context;
	}

	public void setMagicGirlZanListener(
			MagicGirlZanListener magicGirlZanListener) {
		this.magicGirlZanListener = magicGirlZanListener;
	}

	/**
	 * Appends to the current items rather than replacing them; call clearList first for a fresh
	 * load.
	 */
	public void setList(List<MagicGirlBean> list) {

		if (this.list == null) {
			this.list = new ArrayList<MagicGirlBean>();
		}
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public List<MagicGirlBean> getList() {
		return list;
	}

	public void clearList() {
		if (list != null) {
			list.clear();

			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(context,
					R.layout.list_item_monv_waterfall, null);

			holder.rlItem = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			holder.ivIcon = (ScaleImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.rlUserInfo = (RelativeLayout) convertView
					.findViewById(R.id.rl_user_info);
			holder.tvNickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			holder.game_icon1 = (ImageView) convertView
					.findViewById(R.id.game_icon1);
			holder.game_icon2 = (ImageView) convertView
					.findViewById(R.id.game_icon2);
			holder.game_icon3 = (ImageView) convertView
					.findViewById(R.id.game_icon3);
			holder.llPingLun = (LinearLayout) convertView
					.findViewById(R.id.ll_pinglun);
			holder.tvPingLunNum = (TextView) convertView
					.findViewById(R.id.tv_pinglun_num);
			holder.llZan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
			holder.ivZan = (ImageView) convertView.findViewById(R.id.iv_zan);
			holder.tvZanCount = (TextView) convertView
					.findViewById(R.id.tv_zan_count);
			holder.rlContent = (RelativeLayout) convertView
					.findViewById(R.id.rl_content);
			holder.borderView = convertView.findViewById(R.id.border);
			holder.ivUserHead = (CircleImageView) convertView
					.findViewById(R.id.iv_user_head);
			holder.ivCrown = (ImageView) convertView.findViewById(R.id.iv_crown);
			holder.rlHead = (RelativeLayout) convertView.findViewById(R.id.rl_head);

			holder.ivIcon.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			MagicGirlBean bean = list.get(position);
			// 图片
			int width = (int) ((PublicMethod.getDisplayWidth(context) - PublicMethod
					.dip2px(context, 20)) / 2.0);
			// Column width is half the screen minus 20dp, and height keeps the bean's aspect
			// ratio, capped at Constants.DISPLAYHEIGHT. For example, a 1080px screen where 20dp is
			// 60px gives width 510, and a 400x600 bean gives 510 / 400 * 600 = 765. The width and
			// height strings must parse as integers or Integer.valueOf throws.
			int height = (int) ((double) width
					/ Integer.valueOf(bean.getWidth()).intValue() * Integer
					.valueOf(bean.getHeight()).intValue());
			if (Constants.DISPLAYHEIGHT < height) {
				height = Constants.DISPLAYHEIGHT;
			}
			holder.ivIcon.setImageWidth(width);
			holder.ivIcon.setImageHeight(height);
			// The position tag lets onClick find which bean's detail to open.
			holder.ivIcon.setTag(position);
			if (StringUtils.isNotEmty(bean.getImg())) {

				BitmapXUtil.displayOriginal(context, holder.ivIcon,
						ImageService.getHeadImagesFromRuturnImg(bean.getImg(),
								width, height),
						R.drawable.default_transparent_bg);

			} else {
				holder.ivIcon.setImageResource(R.drawable.default_transparent_bg);
			}
			holder.ivIcon.setOnClickListener(this);

			// Level 0 maps to no crown, and an empty level also clears the crown, so a recycled
			// cell does not keep the crown of an earlier row.
			String magicGirlLevel = bean.getMagicGirlLevel();
			if (StringUtils.isNotEmty(magicGirlLevel)) {
				int level = Integer.valueOf(magicGirlLevel);
				int crownPosition = this.getCrownByLevel(level);
				if(crownPosition==0){
					holder.ivCrown.setImageBitmap(null);
				}else{
					holder.ivCrown.setImageResource(crownPosition);
				}
			} else {
				holder.ivCrown.setImageBitmap(null);
			}

			holder.tvContent.setText(bean.getMsg());

			holder.tvZanCount.setText(bean.getZanNum());
			holder.tvPingLunNum.setText(bean.getCommentNum());

			// "0" shows the unliked icon and "1" the liked one; onClick reads the same field to
			// tell the listener the current state.
			if ("0".equals(bean.getIsZan())) {
				holder.ivZan.setImageResource(R.drawable.zan);
			} else if ("1".equals(bean.getIsZan())) {
				holder.ivZan.setImageResource(R.drawable.dianzan);
			}

			holder.llZan.setTag(position);
			holder.llZan.setOnClickListener(this);

			String gameids = bean.getGameids();
			// All three game icons are hidden first so a recycled cell keeps none from an earlier
			// post. Then the first three comma-separated ids fill the slots by index, and an empty
			// id leaves its slot hidden. For "5,,7,9", icon 1 shows 5, icon 3 shows 7, and 9 is
			// ignored.
			holder.game_icon1.setVisibility(View.GONE);
			holder.game_icon2.setVisibility(View.GONE);
			holder.game_icon3.setVisibility(View.GONE);
			if (StringUtils.isNotEmty(gameids)) {
				String[] split = gameids.split(",");
				for (int i = 0; i < split.length; i++) {
					if (i < 3) {
						String gameId = split[i];
						if (StringUtils.isNotEmty(gameId)) {
							if (i == 0) {
								holder.game_icon1.setVisibility(View.VISIBLE);
								PublicMethod.setGameIconByGameId(context,
										holder.game_icon1, gameId);
							} else if (i == 1) {
								holder.game_icon2.setVisibility(View.VISIBLE);
								PublicMethod.setGameIconByGameId(context,
										holder.game_icon2, gameId);
							} else if (i == 2) {
								holder.game_icon3.setVisibility(View.VISIBLE);
								PublicMethod.setGameIconByGameId(context,
										holder.game_icon3, gameId);
							}
						}
					} else {
						break;
					}
				}
			}

			User user = bean.getUser();
			if (user != null) {
				String alias = user.getAlias();
				// Falls back to the nickname when the alias is empty.
				if (!StringUtils.isNotEmty(alias)) {
					alias = user.getNickname();
				}
				holder.tvNickname.setText(alias);

				if (StringUtils.isNotEmty(user.getImg())) {
					BitmapXUtil.display(context, holder.ivUserHead,
							ImageService.getHeadImagesFromRuturnImg(
									user.getImg(), 200));
				} else {
					BitmapXUtil.display(context, holder.ivUserHead,
							R.drawable.head_icon);
				}

				// The info row and the head both open the user page, so both need the position
				// tag.
				holder.rlUserInfo.setTag(position);
				holder.rlUserInfo.setOnClickListener(this);
				
				holder.rlHead.setTag(position);
				holder.rlHead.setOnClickListener(this);
			} else {
				// With no user, tags and listeners are removed, so onClick, which casts the tag
				// and reads the user, is never reached from these views for this row.
				holder.tvNickname.setText("");
				BitmapXUtil.display(context, holder.ivUserHead,
						R.drawable.head_icon);
				holder.rlUserInfo.setTag(null);
				holder.rlUserInfo.setOnClickListener(null);
				holder.rlHead.setTag(null);
				holder.rlHead.setOnClickListener(null);
			}

		}

		return convertView;
	}

	/**
	 * 根据等级返回相应的皇冠
	 * */
	private int getCrownByLevel(int level) {
		int crownPosition;
		// Level 0 returns 0, which getView treats as no crown. Levels 1 to 9 map to their own
		// drawables, and any other level, negative ones included, gets the same drawable as level
		// 9.
		switch (level) {
		case 0:
			crownPosition = 0;
			break;
		case 1:
			crownPosition = R.drawable.miss_a;
			break;
		case 2:
			crownPosition = R.drawable.miss_c;
			break;
		case 3:
			crownPosition = R.drawable.miss_b;
			break;
		case 4:
			crownPosition = R.drawable.miss_ak;
			break;
		case 5:
			crownPosition = R.drawable.miss_ck;
			break;
		case 6:
			crownPosition = R.drawable.miss_bk;
			break;
		case 7:
			crownPosition = R.drawable.miss_az;
			break;
		case 8:
			crownPosition = R.drawable.miss_cz;
			break;
		case 9:
			crownPosition = R.drawable.miss_aky;
			break;
		default:
			crownPosition = R.drawable.miss_aky;
			break;
		}
		return crownPosition;
	}

	/**
	 * 删除评论后，调用改方法刷新列表
	 * */
	public void removePingLun(CommentListBean commentListBean,
			int dynamicPosition) {

		// dynamicPosition must be a valid index into list; the passed comment bean is not read.
		MagicGirlBean beanDatas = list.get(dynamicPosition);

		String commentNum = beanDatas.getCommentNum();
		int tempNum = 0;
		// An empty count becomes "0" rather than -1, while "3" becomes "2".
		if (StringUtils.isNotEmty(commentNum)) {
			tempNum = Integer.parseInt(commentNum);
			tempNum--;
		}
		beanDatas.setCommentNum(String.valueOf(tempNum));

		// Saves the whole list under a key made from the current user id plus a fixed suffix, so
		// the stored copy carries the new count.
		PublicMethod.saveDynamicToSD(context, list, HttpUser.userId
				+ "magicgirlwaterfall");

		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {

		// Every view given this listener in getView has its position as tag; a view without one
		// would fail on this cast.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.rl_user_info:
		case R.id.rl_head:
			// The user's own post opens the personal center. Anyone else's opens the friend detail
			// with their user id and a fromPage marker.
			if (HttpUser.userId.equals(list.get(position).getUser().getUserid())) {
				context.startActivity(new Intent(context,
						NewPersonalCenterActivity.class));
			} else {
				Intent intent = new Intent(context,
						NewFriendInfoDetailActivity.class);
				intent.putExtra("userId", list.get(position).getUser()
						.getUserid());
				intent.putExtra("fromPage", "MMoGirlView");
				context.startActivity(intent);
			}
			MobclickAgent.onEvent(context, "magicGirlToUserDetail");
			break;
		case R.id.iv_icon:
			// Copies the post's fields, its author's id, nickname and image, and its list position
			// into the intent; the post's user must not be null here.
			Intent intent = new Intent(context, DynamicDetailActivity.class);

			intent.putExtra("isLinkintent", false);
			intent.putExtra("messageid", list.get(position).getMessageId());
			intent.putExtra("zannum", list.get(position).getZanNum());
			intent.putExtra("commentnum", list.get(position).getCommentNum());
			intent.putExtra("iszan", list.get(position).getIsZan());
			intent.putExtra("userid", list.get(position).getUser().getUserid());
			intent.putExtra("msg", list.get(position).getMsg());
			intent.putExtra("nickname", list.get(position).getUser()
					.getNickname());
			intent.putExtra("userimg", list.get(position).getUser().getImg());
			intent.putExtra("img", list.get(position).getImg());
			intent.putExtra("position", position);
			intent.putExtra("isFrom", true);

			intent.putExtra("fromType", "magicGirl");// 判断动态详情的来源

			context.startActivity(intent);
			MobclickAgent.onEvent(context, "magicGirlToDetail");
			break;

		case R.id.ll_zan:
			// iszan is true only when isZan is "1"; any other value is reported as false.
			boolean iszan = false;
			if ("0".equals(list.get(position).getIsZan())) {
				iszan = false;
			} else if ("1".equals(list.get(position).getIsZan())) {
				iszan = true;
			}

			magicGirlZanListener.onMagicGirlZanClick(v, list.get(position)
					.getMagicGirlId(), position, iszan);

			MobclickAgent.onEvent(context, "magicGirlZan");
			break;

		default:
			break;
		}

	}

	/**
	 * Caches the cell's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		RelativeLayout rlItem;
		ScaleImageView ivIcon;
		TextView tvContent;
		RelativeLayout rlUserInfo;
		RelativeLayout rlHead;
		TextView tvNickname;
		ImageView game_icon1, game_icon2, game_icon3;
		LinearLayout llPingLun;
		TextView tvPingLunNum;
		LinearLayout llZan;
		ImageView ivZan;
		TextView tvZanCount;
		RelativeLayout rlContent;
		View borderView;
		CircleImageView ivUserHead;
		ImageView ivCrown;
	}

	/**
	 * Implemented by the host to handle like taps. It receives the tapped view, the bean's magic
	 * girl id, its position and whether the post was already liked.
	 */
	public interface MagicGirlZanListener {
		public void onMagicGirlZanClick(View view, String magicGirldId,
				int position, boolean iszan);
	}
}
