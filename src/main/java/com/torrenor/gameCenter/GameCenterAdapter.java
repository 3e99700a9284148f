/*
 * Binds game entries to rows that show an icon, name, type/size and description, plus a download
 * button. The button's label and action depend on whether the apk already exists on storage.
 * Clicking either opens the system installer for a finished file, or starts the GameCenterDownLoad
 * service with the game detail after checking the network and asking for confirmation when not on
 * Wi-Fi. The activity uses getPostion, getBannerType and getItemContent to match download
 * callbacks and clicks to entries, with bannerType acting as the game's id.
 */
package com.torrenor.gameCenter;

import com.torrenor.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrenor.application.Constants;
import com.torrenor.component.view.roundImageView.RoundedImageView;
import com.torrenor.data.service.ImageService;
import com.torrenor.dialog.IosParentDialog;
import com.torrenor.model.GameCenterGameDetail;
import com.torrenor.net.NetType;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;

import java.io.File;
import java.util.List;

public class GameCenterAdapter extends BaseAdapter
{

	private Context context;
	private List<GameCenterGameDetail> infos;
	public GameCenterAdapter(Context context)
	{
		this.context = context;
	}
	
	/**
	 * The list itself is stored, not copied. The activity appends later pages to it and calls this
	 * again to redraw.
	 */
	public void setDate(List<GameCenterGameDetail> infos)
	{
		this.infos = infos;
		notifyDataSetChanged();
	}
	@Override
	public int getCount()
	{
		// A null list counts as empty, so the ListView can be bound before any data arrives.
		return infos!=null && infos.size()>0?infos.size():0;
	}
	
	public String getBannerType(int position)
	{
		// Out-of-range positions, including negative ids, return an empty string, which the caller
		// treats as "no detail".
		return position>=0 && position<infos.size()?infos.get(position).getBannerType():"";
	}
	
	public GameCenterGameDetail getItemContent(int position)
	{
		return position>=0 && position<infos.size()?infos.get(position):null;
	}
	
	/**
	 * Scans every entry and returns the index of the last one whose bannerType equals gameId, or
	 * -1 when none match or the list is empty.
	 */
	public int getPostion(String gameId)
	{
		int postion = -1;
		if(infos!=null && infos.size()>0)
		{
			for (int i = 0; i < infos.size(); i++) {
				String id = infos.get(i).getBannerType(); 
				if(id.equals(gameId)){
					postion = i;
				}
			}
		}
		
		return postion;
	}

	@Override
	public Object getItem(int position)
	{
		// Callers use getItemContent for the entry instead of this method.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id that the activity's click listener passes to
		// getBannerType and getItemContent.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Each call inflates its own row. The activity's handler later looks up tv_game_download
		// and pb_game in it by id.
		View view = LayoutInflater.from(context).inflate(R.layout.item_game_center, null);
		RoundedImageView iv_game_icon = (RoundedImageView)view.findViewById(R.id.iv_game_icon);
		TextView tv_game_name = (TextView)view.findViewById(R.id.tv_game_name);
		TextView tv_game_typeAndSize = (TextView)view.findViewById(R.id.tv_game_typeAndSize);
		TextView tv_game_description = (TextView)view.findViewById(R.id.tv_game_description);
		final TextView tv_download = (TextView)view.findViewById(R.id.tv_game_download);
		ProgressBar bar = (ProgressBar)view.findViewById(R.id.pb_game);
		final GameCenterGameDetail info = infos.get(position);
		
		//游戏icon
		BitmapXUtil.display(context, iv_game_icon, ImageService.getImageUriNoWH(info.getGameImg()), R.drawable.game_default_icon);
		
		//游戏名
		if(StringUtils.isNotEmty(info.getGameName()))
		{
			tv_game_name.setVisibility(View.VISIBLE);
			tv_game_name.setText(info.getGameName());
		}
		else
		{
			tv_game_name.setVisibility(View.GONE);
		}

		//游戏类型
		if(StringUtils.isNotEmty(getGameTypeAndSize(info)))
		{
			tv_game_typeAndSize.setVisibility(View.VISIBLE);
			tv_game_typeAndSize.setText(getGameTypeAndSize(info));
		}
		else
		{
			tv_game_typeAndSize.setVisibility(View.GONE);
		}
		
		//游戏描述
		if(StringUtils.isNotEmty(info.getGameRemark()))
		{
			tv_game_description.setVisibility(View.VISIBLE);
			tv_game_description.setText(info.getGameRemark());
		}
		else
		{
			tv_game_description.setVisibility(View.GONE);
		}
		
		//判断是否已经下载 ,显示
		final String fileName = Constants.SD+"moyoDownLoad/"+info.getPackAge()+".apk";
		
		// An apk counts as downloaded when the file at this path matches the byte count parsed
		// from the packageSize text.
		final long fileSize = PublicMethod.getByteFromString(info.getPackageSize());
		if(PublicMethod.isApkDownLoad(fileName, fileSize))
		{
			tv_download.setText("安装");
			tv_download.setClickable(true);
		}
		tv_download.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Checked again on click, because the download may have finished after the row was
				// bound.
				if(PublicMethod.isApkDownLoad(fileName, fileSize))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
					context.startActivity(intent);
				}
				else
				{
					if(NetType.CheckNetwork(context))
					{
						// On mobile data the service starts only after the user confirms. The
						// cancel button has no listener, so cancelling does nothing.
						if(!NetType.CheckNetWIFI(context))
						{
							PublicMethod.showAlertDialog(context, "温馨提示", "当前为非wifi环境，继续下载可能产生流量费用，是否继续?", "确定", new IosParentDialog.OnSimplePositiveClickListener()
							{
								
								@Override
								public void onPositiveClickListener()
								{
									Intent intentservice = new Intent(context, GameCenterDownLoad.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("GameCenterGameDetail", info);
									intentservice.putExtras(bundle);
									context.startService(intentservice);
									// The button is disabled so repeated taps can't queue the same
									// download. The activity's handler enables it again on failure
									// or at 100%.
									tv_download.setClickable(false);
								}
							}, "取消", null);
						}
						else
						{

							Intent intentservice = new Intent(context, GameCenterDownLoad.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("GameCenterGameDetail", info);
							intentservice.putExtras(bundle);
							context.startService(intentservice);
							tv_download.setClickable(false);
						}
					}
					else
					{
						PublicMethod.showMessage(context, "无网络连接");
					}
				}
			}
		});
		return view;
	}
	

	/**
	 * Example: support "Android" and size "25M" give "Android  |  25M". If only one is set, that
	 * value alone is used, and if neither is set the result is "".
	 */
	private String getGameTypeAndSize(GameCenterGameDetail info)
	{
		String result = "";
		if(StringUtils.isNotEmty(info.getGameSuppurt()) && StringUtils.isNotEmty(info.getPackageSize()))
		{
			result = info.getGameSuppurt()+"  |  "+info.getPackageSize();
		}else if (StringUtils.isNotEmty(info.getGameSuppurt()))
		{
			result = info.getGameSuppurt();
		}else if (StringUtils.isNotEmty(info.getPackageSize()))
		{
			result = info.getPackageSize();
		}
		return result;
	}

}
