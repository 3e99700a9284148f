/*
 * Renders a friend list from friendListData and sortType, both inherited from the parent adapter,
 * and reuses row views through a ViewHolder kept in each row's tag. For each position, getView
 * fills up to three game icons and the avatar with a gender-based fallback. It also sets the alias
 * or nickname, a colored title, the distance with the last update time and a gender badge. An
 * alphabet header appears when the sort key changes from the previous row. Because rows are
 * recycled, each view that depends on the user is set or reset on every call.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.common.CommonUtil;
import com.torrenor.model.User;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.util.List;

/**
 * 得到好友列表adapter
 */
public class FriendListViewAdapter extends AbstractFilterableFriendListAdapter
{
	private Context context;
	/**
	 * Holds the user of the row most recently bound by getView; it is overwritten on every call.
	 */
	private User user;

	public FriendListViewAdapter(Context context)
	{
		this.context = context;
	}

	public List<User> getListData()
	{
		return friendListData;
	}

	public void clearList()
	{
		friendListData.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return friendListData == null ? 0 : friendListData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return friendListData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;

		if (convertView == null)
		{
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.friend_list_item, null);
			holder = new ViewHolder();
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.userName = (TextView) convertView.findViewById(R.id.list_item_name);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.description = (TextView) convertView.findViewById(R.id.list_item_description);
			holder.userPicture = (ImageView) convertView.findViewById(R.id.list_item_picture);
			holder.sexPicture = (ImageView) convertView.findViewById(R.id.list_item_sex);
			holder.minutes = (TextView)convertView.findViewById(R.id.minutes);
			holder.hLine = (ImageView)convertView.findViewById(R.id.userList_time_split);
			holder.levelsImg1 = (ImageView)convertView.findViewById(R.id.levelsImg1);
			holder.levelsImg2 = (ImageView)convertView.findViewById(R.id.levelsImg2);
			holder.levelsImg3 = (ImageView)convertView.findViewById(R.id.levelsImg3);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		user = friendListData.get(position);
		//==========================设置游戏ICON===========================
		String gameids = user.getGameids();
		// All three icons are hidden first so a recycled row does not keep icons from another
		// user; only ids actually present are shown again.
		holder.levelsImg1.setVisibility(View.GONE);
		holder.levelsImg2.setVisibility(View.GONE);
		holder.levelsImg3.setVisibility(View.GONE);
		if(StringUtils.isNotEmty(gameids))
		{
			// Only the first three ids are used, each tied to the slot of its index. For
			// "12,,34,56" the split gives ["12","","34","56"], so icon 1 shows game 12, icon 2
			// stays hidden for the empty id, icon 3 shows game 34, and 56 is dropped when i
			// reaches 3.
			String[] ids = gameids.split(",");
			for(int i = 0; i < ids.length; i++)
			{
				if(i < 3)
				{
					if(StringUtils.isNotEmty(ids[i]))
					{
						if(i == 0)
						{
							holder.levelsImg1.setVisibility(View.VISIBLE);
							PublicMethod.setGameIconByGameId(context, holder.levelsImg1, ids[i]);
						}
						else if(i == 1)
						{
							holder.levelsImg2.setVisibility(View.VISIBLE);
							PublicMethod.setGameIconByGameId(context, holder.levelsImg2, ids[i]);
						}
						else if(i == 2)
						{
							holder.levelsImg3.setVisibility(View.VISIBLE);
							PublicMethod.setGameIconByGameId(context, holder.levelsImg3, ids[i]);
						}
					}
				}
				else
				{
					break;
				}
			}
		}
		
		// With no head image URL only the gender default drawable is displayed; otherwise that
		// drawable is passed along with the URL.
		String image = user.getHeahImage();
		if (image != null && !"".equals(image))
		{
			//加载圆角的图片
			BitmapXUtil.display(context, holder.userPicture, image, getDefaultImage(user.getGender()), 10);
		}
		else
		{
			//加载圆角的图片
			BitmapXUtil.display(context, holder.userPicture, getDefaultImage(user.getGender()), 10);
		}
		// The alias wins; the nickname is shown only when the alias is null or empty.
		String name = user.getAlias();
		if (TextUtils.isEmpty(name))
		{
			holder.userName.setText(user.getNickname());
		}
		else
		{
			holder.userName.setText(name);
		}
		if ((friendListData.get(position).getTitleName() != null))
		{
			String titleName = user.getTitleName();
			if (titleName != null)
			{
				// The title is colored by the user's rarenum turned into a string; with no title,
				// the color for "6" and the placeholder text are used instead.
				holder.description.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum(user.getRarenum()+"")));
				holder.description.setText(titleName);
			}else
            {
            	 holder.description.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("6")));
		         holder.description.setText("暂无头衔");
            }
		}
		else
		{
			holder.description.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("6")));
			holder.description.setText("暂无头衔");
		}
		
		String distance = user.getDistance();
		String distanceStr = "";
		if(StringUtils.isNotEmty(distance))
		{
			// A distance string such as "1523.8" is parsed as a double and truncated to 1523
			// before formatting; a non-numeric value makes Double.valueOf throw
			// NumberFormatException.
			double distances = Double.valueOf(distance).doubleValue();
			distanceStr = CommonUtil.getDistanceShow((int) distances);
		}
		else
		{
			// An empty distance shows the hidden-status text, and the check below compares against
			// that same text to hide the update time and its divider.
			distanceStr = "隐身";
		}
		holder.distance.setText(distanceStr);
		if("隐身".equals(distanceStr))
		{
			holder.minutes.setVisibility(View.GONE);
			holder.hLine.setVisibility(View.GONE);
		}
		else
		{
			holder.minutes.setVisibility(View.VISIBLE);
			holder.hLine.setVisibility(View.VISIBLE);
			holder.minutes.setText(StringUtils.isNotEmty(user.getUpdateTime()) ? user.getUpdateTime() : "30天前");
		}
		
		
		// Gender "0" and "1" pick a badge; any other value clears the image so a recycled row
		// shows none.
		if ("0".equals(friendListData.get(position).getGender()))
		{
			holder.sexPicture.setImageResource(R.drawable.male);
		}
		else if ("1".equals(friendListData.get(position).getGender()))
		{
			holder.sexPicture.setImageResource(R.drawable.female);
		}
		else
		{
			holder.sexPicture.setImageDrawable(null);
		}

		String currentStr = user.getNameSort();
		String previousStr;
		// The first row compares against a single space, so it gets a header unless its own sort
		// key is " ". Later rows get one only when their key differs from the row above.
		if ((position - 1) >= 0)
		{
			previousStr = friendListData.get(position - 1).getNameSort();
		}
		else
		{
			previousStr = " ";
		}
		if (currentStr != null && previousStr != null && !previousStr.equals(currentStr))
		{
			// Sort types 2, 3 and 4 never show the header, even where the key changes.
			if(sortType == 2 || sortType == 3 || sortType == 4)
				holder.alpha.setVisibility(View.GONE);
			else
			{
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			}
		}
		else
		{
			holder.alpha.setVisibility(View.GONE);
		}

		return convertView;
	}

	/** 获取默认头像 */
	private int getDefaultImage(String gender)
	{
		// "1" maps to the female default; "0", null and every other value fall back to the
		// standard default image.
		if ("0".equals(gender))
		{
			return R.drawable.default_headimage;
		}
		else if ("1".equals(gender))
		{
			return R.drawable.female_default_icon;
		}
		
		return R.drawable.default_headimage;
	}

	static class ViewHolder
	{
		private ImageView userPicture;
		private TextView userName;
		private TextView description;
		private TextView alpha;
		private TextView distance;
		private ImageView sexPicture;
		private TextView minutes;
		private ImageView hLine;
		private ImageView levelsImg1;//游戏图标1
		private ImageView levelsImg2;//游戏图标2
		private ImageView levelsImg3;//游戏图标3
	}
}
