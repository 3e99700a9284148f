/*
 * Feeds a list view with message rows built from MyMessage items. The first time getView is asked
 * for a position, it inflates list_search_friend, fills in the name, second line, time and icon
 * from the message, and stores the finished view in cacheView under that position. Later calls for
 * the same position return the stored view as it is and ignore convertView. The message body is
 * read as JSON. Which keys are read and which icon is shown depend on the PublicMethod type
 * checks: title, character, PVE score, or anything else.
 */
package com.torrenor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrenor.R;
import com.torrenor.data.service.ImageService;
import com.torrenor.model.MyMessage;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.utils.common.StringUtils;
import com.torrenor.utils.date.MyDate;
import com.torrenor.utils.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Silences the lint hint about the Integer-keyed HashMap used for cacheView.
 */
@SuppressLint("UseSparseArrays")
public class RoleMessageDetailAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<MyMessage> listData = new ArrayList<MyMessage>();
    /**
     * Maps a list position to the row view built for it; getView adds entries and nothing in this
     * class removes them.
     */
    private HashMap<Integer, View> cacheView = new HashMap<Integer, View>();

    public ArrayList<MyMessage> getListData() {
		return listData;
	}

	/**
	 * A null list is ignored and the current one kept. A new list replaces the reference without
	 * clearing cacheView or calling notifyDataSetChanged, so positions already cached keep the
	 * rows built from the earlier data.
	 */
	public void setListData(ArrayList<MyMessage> listData) {
		if(listData != null){
            this.listData = listData;
            
        }
	}

    /**
     * Returns the live cache map itself, so changes made through it affect what getView returns.
     */
    public HashMap<Integer, View> getCacheView() {
        return cacheView;
    }


    public RoleMessageDetailAdapter(Context context){
        this.context = context;
        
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
    public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
    		View view;
			// Each row is built once per position and then served from cacheView
			if(cacheView.containsKey(position)){
				view = cacheView.get(position);
			}else{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	            view = inflater.inflate(R.layout.list_search_friend,null);
	            TextView One_ListItem_TxtName = (TextView)view.findViewById(R.id.One_ListItem_TxtName); 
	            TextView One_ListItem_TxtSign = (TextView)view.findViewById(R.id.One_ListItem_TxtSign); 
	            TextView One_ListItem_TxtTime = (TextView)view.findViewById(R.id.One_ListItem_TxtTime); 
	            ImageView One_Listitem_ImgIcon = (ImageView)view.findViewById(R.id.One_Listitem_ImgIcon);
	            MyMessage myMessage = listData.get(position);
                // The title comes from the "title" key of the payload JSON, while msg, rarenum,
                // classImg and gameid are all read from the body.
                String msgTitle = JsonUtils.readjsonString("title",myMessage.getPayLoad());
	            String msgContent = myMessage.getBody();
	            String msgType = myMessage.getMsgtype();
                String dateStr = MyDate.getMessageListTime(MyDate.getDateFromLong(myMessage.getMsgTime()));
                // The time label is set only when a formatted date string came back; otherwise the
                // layout's own text stays.
                if(dateStr != null){
                	One_ListItem_TxtTime.setText(dateStr);               	
                }
                // For title messages the name colour comes from the body's rarenum value, mapped
                // to a colour string that Color.parseColor must be able to parse.
                if(PublicMethod.isTitle(msgType)){
                    One_ListItem_TxtName.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum(JsonUtils.readjsonString("rarenum",msgContent))));
                }
				One_ListItem_TxtName.setText(msgTitle);
				// A null or empty body leaves the second line as inflated. Title, character and
				// PVE-score messages show the body's "msg" key, and other types show nothing
				// there.
				if(msgContent != null && !"".equals(msgContent)){
                    if(PublicMethod.isTitle(msgType)){
                        One_ListItem_TxtSign.setText(JsonUtils.readjsonString("msg",msgContent));

                    }else if (PublicMethod.isCharacter(msgType)){
                        One_ListItem_TxtSign.setText(JsonUtils.readjsonString("msg",msgContent));

                    }else if(PublicMethod.isPveScore(msgType)){
                        One_ListItem_TxtSign.setText(JsonUtils.readjsonString("msg",msgContent));

                    }
                }
                // Title messages get a fixed drawable. PVE scores load classImg through
                // ImageService with a gold fallback. Character messages get the game icon only
                // when gameid is non-empty. Anything else gets the gold drawable.
                if(PublicMethod.isTitle(msgType)){
                    BitmapXUtil.display(context, One_Listitem_ImgIcon, R.drawable.detail_default_img, 10);
                }else if(PublicMethod.isPveScore(msgType)){
                    BitmapXUtil.display(context,One_Listitem_ImgIcon, ImageService.getImageUriNoWH(JsonUtils.readjsonString("classImg",msgContent)), R.drawable.glod, 10);
                }else if(PublicMethod.isCharacter(msgType)){
                    String gameid = JsonUtils.readjsonString("gameid",msgContent);
                    if(StringUtils.isNotEmty(gameid) ){
                        PublicMethod.setGameIconByGameId(context,One_Listitem_ImgIcon,gameid);
                    }
                }else{
                    BitmapXUtil.display(context, One_Listitem_ImgIcon, R.drawable.glod, 10);
                }
	            
	            // The view is stored only after it has been fully filled, so a cache hit always
	            // returns a finished row.
	            this.cacheView.put(position, view);
			}
            return view;
    }

}
