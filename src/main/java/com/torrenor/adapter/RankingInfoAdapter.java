/*
 * Fills ranking rows from RankingData: rank, character name, value, avatar, class image, and an
 * alias or nickname with a gender badge. setmList appends to the held list, and getList returns
 * that same instance. A row whose character id equals the one given to setCharacterid gets a green
 * background. All other rows get white. Ranks below 4 get a gold number colour.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.model.RankingData;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜信息列表数据适配器
 */
public class RankingInfoAdapter extends BaseAdapter {
	private List<RankingData> listData = new ArrayList<RankingData>();
	private Context context;
	private String userid;
	/**
	 * Compared against each row's character id in getItemBg to pick the highlighted row.
	 */
	private String characterid;

	public RankingInfoAdapter(Context context) {
		this.context = context;
	}
	public void setUserid(String userid) {
        this.userid = userid;
    }
	
	public void setCharacterid(String characterid) {
        this.characterid = characterid;
    }
	
	public List<RankingData> getList() {
        return listData;
    }
    
    /**
     * Appends instead of replacing, so rows from successive calls accumulate.
     */
    public void setmList(List<RankingData> mList) {
        listData.addAll(mList);
    }

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    HolderView holderView = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking_info_list, null);
			holderView = new HolderView();
			holderView.rankNumber = (TextView) convertView.findViewById(R.id.rank_number);
            holderView.nickName = (TextView) convertView.findViewById(R.id.nick_name);
            holderView.roleName = (TextView) convertView.findViewById(R.id.role_name);
            holderView.number = (TextView) convertView.findViewById(R.id.number);
            holderView.headImage = (ImageView) convertView.findViewById(R.id.headImage);
            holderView.clazz_img = (ImageView) convertView.findViewById(R.id.clazz_img);
            holderView.parentLayout = (RelativeLayout) convertView.findViewById(R.id.parent_layout);
            holderView.genderLayout = (RelativeLayout) convertView.findViewById(R.id.gender_layout);
            holderView.genderImg = (ImageView) convertView.findViewById(R.id.gender_img);
			convertView.setTag(holderView);
		}else{
			holderView = (HolderView) convertView.getTag();
		}
		RankingData rankingData = listData.get(position);
		
		String formatImg = rankingData.getFormatImg();
        // An empty avatar URL shows the default head drawable directly; a non-empty one uses that
        // drawable as its fallback.
        if(StringUtils.isNotEmty(formatImg)){
            BitmapXUtil.display(context, holderView.headImage, formatImg, R.drawable.default_head, 8);
        }else{
            BitmapXUtil.display(context, holderView.headImage, R.drawable.default_head, 8);
        }
        
        String formatCharacterImg = rankingData.getFormatCharacterImg();
        // The class icon follows the same rule, with clazz_mfight as its default.
        if(StringUtils.isNotEmty(formatCharacterImg)){
        	BitmapXUtil.display(context, holderView.clazz_img, formatCharacterImg, R.drawable.clazz_mfight);
        }else{
        	BitmapXUtil.display(context, holderView.clazz_img, R.drawable.clazz_mfight);
        }
        
        // Every field is set on each bind, because a recycled row still holds the last entry's
        // background, colour and texts.
        holderView.parentLayout.setBackgroundResource(getItemBg(listData.get(position).getUserid(),position,listData.get(position).getCharacterid()));
        holderView.rankNumber.setTextColor(Color.parseColor(getRankNumberBgColor(listData.get(position).getRank())));
		holderView.number.setText(listData.get(position).getValue());
		holderView.nickName.setText(listData.get(position).getCharactername());
		// The alias wins; an empty or null alias falls back to the nickname. If both are empty,
		// the row shows a fixed label and the no-gender badge.
		String alias = listData.get(position).getAlias();
        if(alias == null || "".equals(alias)){
        	alias = listData.get(position).getNickname();
        }
		if(alias != null && !"".equals(alias)){
			// Gender "0" and "1" pick an image. Any other value clears the gender image in this
			// branch.
			if("0".equals(listData.get(position).getGender())) {
				holderView.genderImg.setBackgroundResource(R.drawable.bg_girl_d);
			}else if("1".equals(listData.get(position).getGender())) {
				holderView.genderImg.setBackgroundResource(R.drawable.bg_boy_d);
			}else{
				holderView.genderImg.setBackgroundResource(0);
			}
			holderView.roleName.setText(""+alias);
		}else{
			holderView.roleName.setText("未绑定");
			holderView.genderImg.setBackgroundResource(R.drawable.bg_nosex);
		}
		// Concatenating with an empty string turns a null rank into the text "null".
		holderView.rankNumber.setText(""+listData.get(position).getRank());
		return convertView;
	}
	
	/**
	 * Only a non-empty row id equal to the stored id gives green. For example, a stored "12" and
	 * row "12" give green, while row "" or "7" give white. A null stored id never matches, because
	 * equals(null) is false.
	 */
	private int getItemBg(String userid,int position,String characterid) {
	    if(characterid != null && !"".equals(characterid)){
	        if(characterid.equals(this.characterid)){
                return R.drawable.item_ranking_info_bg_green;
            }else{
                return R.drawable.item_ranking_info_bg_white;
            }
	    }else{
	        return R.drawable.item_ranking_info_bg_white;
	    }
    }
	
	/**
	 * Ranks below 4 get #f3a610 and others get #636363. For example, "3" gives #f3a610 and "10"
	 * gives #636363. A non-numeric or null rank gets #636363.
	 */
	private String getRankNumberBgColor(String rank){
		if(rank != null && rank.matches("\\d+") && Integer.parseInt(rank) < 4){
			return "#f3a610";
		}else{
			return "#636363";
		}
	}
	
	static class HolderView {
		TextView rankNumber;
		TextView nickName;
		TextView roleName;
		TextView number;
		ImageView headImage;
		ImageView clazz_img;
        ImageView genderImg;
		RelativeLayout parentLayout;
		RelativeLayout genderLayout;
	}
}
