/*
 * Fills list rows from ChannelDetailListModel items with title, summary, thumbnail, relative
 * release time and, for videos, a play marker and a duration. getItemView reuses row views through
 * a ViewHolder stored as the row's tag. getReleaseTime turns the millisecond creation date into "N
 * units ago" text. getVideoDuration formats a length in seconds as mm:ss, or hh:mm:ss once it
 * reaches an hour.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.common.BaseBaseAdapter;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.ChannelDetailListModel;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.StringUtils;

public class InvestGamesAdapter extends BaseBaseAdapter<ChannelDetailListModel>{

	public InvestGamesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.invest_lv_item, null);
			viewHolder.invest_games_title_tv=(TextView)convertView.findViewById(R.id.invest_games_title_tv);
			viewHolder.invest_games_title_time=(TextView)convertView.findViewById(R.id.invest_games_title_time);
			viewHolder.invest_games_image_iv=(ImageView)convertView.findViewById(R.id.invest_games_image_iv);
			viewHolder.invest_games_play_iv=(ImageView)convertView.findViewById(R.id.invest_games_play_iv);
			viewHolder.invest_games_Camera_iv=(ImageView)convertView.findViewById(R.id.invest_games_Camera_iv);
			viewHolder.invest_games_duration_tv=(TextView)convertView.findViewById(R.id.invest_games_duration_tv);
			viewHolder.invest_games_content_tv = (TextView)convertView.findViewById(R.id.invest_games_content_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ChannelDetailListModel channelDetailListModel = getItem(position);
		if(StringUtils.isNotEmty(channelDetailListModel.getTitle())){
			viewHolder.invest_games_title_tv.setText(channelDetailListModel.getTitle());		
		}else{
			viewHolder.invest_games_title_tv.setText("");
		}
		if(StringUtils.isNotEmty(channelDetailListModel.getSummary())){
			viewHolder.invest_games_content_tv.setText(channelDetailListModel.getSummary());
		}else{
			viewHolder.invest_games_content_tv.setText("");
		}
		if(StringUtils.isNotEmty(channelDetailListModel.getImgUrl())){
			BitmapXUtil.display(context, viewHolder.invest_games_image_iv, ImageService.getHeadImagesFromRuturnImg(channelDetailListModel.getImgUrl()),R.drawable.ic_launcher);
		}else{
			BitmapXUtil.display(context, viewHolder.invest_games_image_iv, R.drawable.ic_launcher);
		}
		// createDate must be numeric milliseconds; it is reduced to seconds to match
		// getReleaseTime. A non-numeric value throws NumberFormatException out of this method.
		viewHolder.invest_games_title_time.setText(getReleaseTime(Long.parseLong(channelDetailListModel.getCreateDate())/1000));
		// Only "0" marks a non-video; any other value, including null, shows the video icons and
		// duration.
		if("0".equals(channelDetailListModel.getIsVideo())){
			viewHolder.invest_games_play_iv.setVisibility(View.GONE);
			viewHolder.invest_games_Camera_iv.setVisibility(View.GONE);
			viewHolder.invest_games_duration_tv.setVisibility(View.GONE);
		}else{//is视频
			viewHolder.invest_games_play_iv.setVisibility(View.VISIBLE);
			viewHolder.invest_games_Camera_iv.setVisibility(View.VISIBLE);
			viewHolder.invest_games_duration_tv.setVisibility(View.VISIBLE);
			if(StringUtils.isNotEmty(channelDetailListModel.getVideoLength())){
				viewHolder.invest_games_duration_tv.setText(getVideoDuration(Integer.parseInt(channelDetailListModel.getVideoLength())));
			}else{
				viewHolder.invest_games_duration_tv.setText("");
			}
		}
		return convertView;
	}
	
	private class ViewHolder{
		TextView invest_games_title_tv;
		TextView invest_games_title_time;
		ImageView invest_games_image_iv;
		ImageView invest_games_play_iv;
		ImageView invest_games_Camera_iv;
		TextView invest_games_duration_tv;
		TextView invest_games_content_tv;
		
	}
	/**
	 * 上架时间
	 * @param createDate
	 * @return
	 */
	private String getReleaseTime(long createDate){

		long nowData=System.currentTimeMillis()/1000;
		long s=nowData-createDate;
		if(s/(60*60*24*30*12)>=1){//年
			return s/(60*60*24*30*12)+"年前";
		}else if(s/(60*60*24*30)>=1){//月
			return s/(60*60*24*30)+"月前";
		}else if(s/(60*60*24)>=1){//日
			return s/(60*60*24)+"天前";
		}else if(s/(60*60)>=1){//时
			return s/(60*60)+"小时前";
		}else if(s/60>=1){//分
			return s/60>=1?(s/60)+"分钟前":"";
		}else{//秒
			return s+"秒前";
		}
	}
	
	
	/**
	 * Hours are zero-padded to two digits and the value is "00" below one hour; 125 hours stays
	 * "125".
	 */
	private String getVideoDurationHour(int time){
		return (time/3600>=10 ? ""+time/3600 :( (time/3600>=1) ? ("0"+time/3600) : "00"));
	}
	private String getVideoDurationMnute(int time){
		return (time%3600/60>=10 ? ""+time%3600/60 :( (time%3600/60>=1) ? ("0"+time%3600/60) : "00"));
	}
	private String getVideoDurationSecond(int time){
		return (time%3600%60 >= 10 ? ""+time%3600%60 :( ( time%3600%60 >=1) ? ("0"+time%3600%60) : "00"));
	}
	/**
	 * The hour part is dropped when it is "00". Examples: 125 gives "02:05", and 3725 gives
	 * "01:02:05".
	 */
	private String getVideoDuration(int time){
		String hour = getVideoDurationHour(time);
		String minute = getVideoDurationMnute(time);
		String second = getVideoDurationSecond(time);
		return "00".equals(hour)?(minute+":"+second):(hour+":"+minute+":"+second);
	}

}
