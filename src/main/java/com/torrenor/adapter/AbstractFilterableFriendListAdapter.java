/*
 * Keeps an unfiltered copy of a friend list next to the list the adapter shows, and narrows the
 * shown list by a search string. Each user matches if the string appears in the username, nickname
 * or alias, or, ignoring case, in a letter string built from the nickname. setListData must come
 * first, since setFilter always searches the copy it saves.
 */
package com.torrenor.adapter;

import android.widget.BaseAdapter;

import com.torrenor.model.User;
import com.torrenor.utils.common.CharacterParser;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFilterableFriendListAdapter extends BaseAdapter {
	/**
	 * Rows subclasses show; after setListData this is the caller's own list object, after
	 * setFilter a new list.
	 */
	protected List<User> friendListData = new ArrayList<User>();
	/**
	 * Filtering always reads this copy, so an empty search, which every string contains, brings
	 * back all users.
	 */
	private List<User> allFriends = new ArrayList<User>();
	
	protected int sortType = 1;
	private CharacterParser characterParser;
	
	public AbstractFilterableFriendListAdapter() {
		super();
		characterParser = CharacterParser.getInstance();
	}
	
	public void setListData(List<User> listData) {
		// The copy is taken so that later replacing or appending to the shown list does not change
		// what setFilter searches.
		this.allFriends = new ArrayList<User>(listData);
		this.friendListData = listData;
	}
	
	public void addListData(List<User> listData) {
		this.allFriends.addAll(listData);
		this.friendListData.addAll(listData);
		notifyDataSetChanged();
	}
	
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}
	
	public void setFilter(String searchTxt) {
		// Does not call notifyDataSetChanged; the caller must refresh. searchTxt must not be null,
		// because it is upper-cased.
		this.friendListData = getSearchList(allFriends, searchTxt);
	}
	
	
	
	private List<User> getSearchList(List<User> allFriendData, String searchTxt) {
		List<User> userList = new ArrayList<User>();
		//--搜索过程
		for(int i=0; i<allFriendData.size(); i++) {
			StringBuffer sb = new StringBuffer();
			String userName = allFriendData.get(i).getUsername();
			String nickName = allFriendData.get(i).getNickname();
			String alias = allFriendData.get(i).getAlias();
			// Spaces are dropped and a null nickname yields an empty letter string.
			char[] nickName_ch = nickName != null ? nickName.replaceAll(" ", "").toCharArray() : new char[0];
			for(int j=0; j<nickName_ch.length; j++) {
				
				if((nickName_ch[j]>='a' && nickName_ch[j]<='z') || (nickName_ch[j]>='A' && nickName_ch[j]<='Z')){//如果是英文字母
					sb.append(nickName_ch[j]);
				}	
				else{
					// Any other character goes through getFirstABC; a null result adds nothing.
					String nickNameArr = characterParser.getFirstABC(""+nickName_ch[j]);
					if(nickNameArr!=null){
						sb.append(nickNameArr);
					}
				}
			}
			String nicktoABCString = sb.toString().toUpperCase();
			// Only the letter string is compared case-insensitively. Example: nickname "Tom Li"
			// gives "TOMLI", so "mli" matches. The other three tests are case-sensitive.
			if((nicktoABCString.contains(searchTxt.toUpperCase())) 
					|| (userName!=null && userName.contains(searchTxt))
					|| (nickName!=null && nickName.contains(searchTxt)) 
					|| (alias!=null && alias.contains(searchTxt))) {
				userList.add(allFriendData.get(i));
			}
		}
		return userList;
	}


}
