/*
 * Lists a user's titles as draggable rows, each showing a rarity-coloured title name, a game icon,
 * a character name and a rank number. A drag works on mCopyList rather than on the shown list.
 * copyList fills it from listData, exchangeCopy moves items within it and pastList writes the
 * result back, so calls must come in that order. Hiding a title and the drop-display flag both go
 * through the shared HonorManagerService instance.
 */
package com.torrenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrenor.R;
import com.torrenor.data.service.HonorManagerService;
import com.torrenor.model.Title;
import com.torrenor.utils.common.BitmapXUtil;
import com.torrenor.utils.common.PublicMethod;
import com.torrenor.component.view.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示头衔的适配器
 */
public class ShowHonorListAdapter extends BaseAdapter implements DragSortListView.DragSortAdapter {

	/**
	 * Set only through setContext, which must run before the first getView.
	 */
	private Context context;
	private List<Title> listData = new ArrayList<Title>();
	/**
	 * Shared singleton; hide and flag changes made here are visible to other users of the service.
	 */
	private HonorManagerService honorManagerService = HonorManagerService.getInstance();
	private ArrayList<Title> mCopyList = new ArrayList<Title>(); // 用来拷贝list内容，利用这个变量把list内容给调换了

	public void setContext(Context context) {
		this.context = context;
	}

	public List<Title> getList() {
		return listData;
	}

	/**
	 * The given list is used directly, not copied.
	 */
	public void setmList(List<Title> mList) {
		this.listData = mList;
		notifyDataSetChanged();
	}
	
	public void addTitle(Title title){
		listData.add(title);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes by equals, so the first equal title is removed.
	 */
	public void removeTitle(Title title){
		listData.remove(title);
		notifyDataSetChanged();
	}

	//设置是否显示拖到的头衔
	public void showDropItem(boolean showItem) {
		// Stored in the service rather than in this adapter.
		honorManagerService.setChang(showItem);
	}

	public void setInvisiblePosition(int position) {
	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.honor_item_view_new, null);
			viewHolder = new ViewHolder();
			viewHolder.signShow = (ImageView) convertView.findViewById(R.id.iv_honor_list_item_view);
			
			viewHolder.textNumber = (TextView) convertView.findViewById(R.id.tv_honor_list_item_view);
			viewHolder.honorText = (TextView) convertView.findViewById(R.id.tv_show_fighting_honor);
			viewHolder.characterName= (TextView)convertView.findViewById(R.id.tv_honor_text_game_name);
			viewHolder.hideBtn = (ImageView)convertView.findViewById(R.id.btn_honor_hide);
			viewHolder.honorImageView = (ImageView) convertView.findViewById(R.id.iv_honor_text_game_icon);
			
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A missing title object, or one with a null title, shows the default title text in the
		// colour for rarity "6".
		if(listData.get(position).getTitleObj() != null){
			String titleText = listData.get(position).getTitleObj().getTitle();
			if(titleText != null){
				viewHolder.honorText.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum(""+listData.get(position).getTitleObj().getRarenum())));
				viewHolder.honorText.setText(""+titleText);
			}else{
				viewHolder.honorText.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("6")));
				viewHolder.honorText.setText(context.getString(R.string.txt_default_title));
			}

		}else{
			viewHolder.honorText.setTextColor(Color.parseColor(PublicMethod.getColorByRarenum("6")));
			viewHolder.honorText.setText(context.getString(R.string.txt_default_title));
		}
		// Reads the game id, character name and title straight from the row's Title.
		PublicMethod.setGameIconByGameId(context, viewHolder.honorImageView, listData.get(position).getGameid());

		viewHolder.characterName.setText(listData.get(position).getCharactername().toString());
		// The first row gets its own background and no number; later rows show their position, so
		// row 1 is numbered from 1.
		if(position == 0){
			BitmapXUtil.display(context, viewHolder.signShow, R.drawable.honor_item_bg_one);
			viewHolder.textNumber.setText(""); 
		}else{
			BitmapXUtil.display(context, viewHolder.signShow, R.drawable.honor_item_bg);
			viewHolder.textNumber.setText(PublicMethod.formatNumberToTwoPlace(position)); 
		}
		viewHolder.hideBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The last visible title cannot be hidden.
				if(listData.size() == 1){
					Toast.makeText(context, "至少要显示一条头衔", Toast.LENGTH_SHORT).show();
				}else{
					//点击头衔后，先设置头衔的状态，再设置界面的状态
					listData.get(position).setHide("1");
					// The title is marked hidden before the service is told to hide it and the
					// change flag is set; this adapter does not remove the row itself.
					honorManagerService.hide(listData.get(position));
					honorManagerService.setChang(true);
				}
			}
		});
		return convertView;
	}
	
	static class ViewHolder{
		ImageView signShow;
		TextView textNumber;
		TextView honorText;
		ImageView honorImageView;
		TextView characterName;
		ImageView hideBtn;
	}

	/**
	 * 
	 * 拖动变化，将开始位置的对象移动到结束位置
	 * 
	 * @param startPosition
	 * @param endPosition
	 */
	public void exchangeCopy(int startPosition, int endPosition) {
		// Moves the item at startPosition to endPosition in mCopyList by inserting a copy and then
		// removing the original.
		Object startObject = getCopyItem(startPosition);

		// Moving down, inserting at end+1 places the item after the target before the original is
		// removed; e.g. [A,B,C,D], 1→2: [A,B,C,B,D], then remove index 1 gives [A,C,B,D].
		if (startPosition < endPosition) {
			mCopyList.add(endPosition + 1, (Title) startObject); // 在要插入的位置放置开始移动的item
			mCopyList.remove(startPosition); // 把临时的移除掉
		} else {
			// Moving up, the insert shifts the original right by one, so it is removed at start+1;
			// e.g. [A,B,C,D], 2→0: [C,A,B,C,D], then remove index 3 gives [C,A,B,D].
			mCopyList.add(endPosition, (Title) startObject); // 在要插入的位置放置开始移动的item
			mCopyList.remove(startPosition + 1); // 刚开始的item还停留在原位置，删除掉
		}
	}

	/**
	 * 
	 * 获取复制list中的item
	 * 
	 * @param position
	 */
	public Object getCopyItem(int position) {
		return mCopyList.get(position);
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
	
	/**
	 * Replaces the shown list's contents with the copy in place. It does not call
	 * notifyDataSetChanged, so the view updates only when the caller notifies.
	 */
	public void pastList(){
		listData.clear();
		for(Title title:mCopyList){
			listData.add(title);
		}
	}
	//用list的内容填充copyList
	public void copyList(){
		// Copies references only, so the Title objects are shared between both lists.
		mCopyList.clear();
		for(Title title:listData){
			mCopyList.add(title);
		}
	}

	public void setLastFlag(int i){
		
	}

	public void setIsSameDragDirection(boolean hideFlag){
	}
	public void setHeight(int item_height){
	}
}
