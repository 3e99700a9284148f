/*
 * Holds shared state for showing and hiding honor titles and relays hide and show events to two
 * kinds of listener. hide and show send single titles to each HonorManagerListener, while
 * hideTitle and showTitle send lists to each HonorChangListener. tempTitle collects titles marked
 * hidden without duplicates. tempTitles holds a list set by callers, and isChang is a flag written
 * by setChang and read by getChang.
 */
package com.torrenor.data.service;

import com.torrenor.listener.HonorChangListener;
import com.torrenor.listener.HonorManagerListener;
import com.torrenor.model.Title;

import java.util.ArrayList;
import java.util.List;

public class HonorManagerService {
	
	private static HonorManagerService honorManagerService;
	
	private List<HonorManagerListener> honorManagerListeners = new ArrayList<>();
	private List<HonorChangListener> honorChangListeners = new ArrayList<>();
	
	/**
	 * Each hidden title is kept once; the contains check relies on Title's equals.
	 */
	private List<Title> tempTitle = new ArrayList<>();
	private List<Title> tempTitles = new ArrayList<>();
	
	private boolean isChang = false;
	
	public static HonorManagerService getInstance(){
		if (honorManagerService == null) {
			synchronized (HonorManagerService.class) {
				if (honorManagerService == null) {
					honorManagerService = new HonorManagerService();
				}
			}
		}
		return honorManagerService;
	}
	
	public void setChang(boolean flag){
		isChang = flag;
	}
	
	public boolean getChang(){
		return isChang;
	}
	
	public void addHideTitle(Title title){
		if(!tempTitle.contains(title))tempTitle.add(title);
	}
	
	public void removeHideTitle(Title title){
		if(tempTitle.contains(title))tempTitle.remove(title);
	}
	
	/**
	 * Returns the live list, so changes the caller makes show up here, and clearHideTitle empties
	 * the list the caller holds.
	 */
	public List<Title> getHideTitle(){
		return tempTitle;
	}
	
	public void clearHideTitle(){
		tempTitle.clear();
	}
	public List<Title> getTempTitles() {
		return tempTitles;
	}

	public void setTempTitles(List<Title> tempTitles) {
		// Stores the caller's list itself, so later changes to it are seen through getTempTitles.
		this.tempTitles = tempTitles;
	}

	public void hideTitle(List<Title> titles){
		for(final HonorChangListener honorChangListener:honorChangListeners){		
			honorChangListener.hideTitle(titles);
		}
	}
	
	public void showTitle(List<Title> titles){
		for(final HonorChangListener honorChangListener:honorChangListeners){
			honorChangListener.showTitle(titles);
		}
	}
	
	public void hide(Title title){
		for(final HonorManagerListener honorManagerServiceListener:honorManagerListeners){		
			 	honorManagerServiceListener.hideHonor(title);
		}
	}
	
	public void show(Title title){
		for(final HonorManagerListener honorManagerServiceListener:honorManagerListeners){
			honorManagerServiceListener.showHonor(title);
		}
	}
	
	public void addHonorManagerServiceListener(HonorManagerListener honorManagerListener) {
		// Each listener is registered at most once, so it gets each event once.
		if(!honorManagerListeners.contains(honorManagerListener))honorManagerListeners.add(honorManagerListener);
	}
	
	public void removeHonorManagerServiceListener(HonorManagerListener honorManagerListener) {
		if(honorManagerListeners.contains(honorManagerListener))honorManagerListeners.remove(honorManagerListener);
	}
	
	public void addHonorChangListener(HonorChangListener honorChangListener) {
		if(!honorChangListeners.contains(honorChangListener))honorChangListeners.add(honorChangListener);
	}
	
	public void removeHonorChangListener(HonorChangListener honorChangListener) {
		if(honorChangListeners.contains(honorChangListener))honorChangListeners.remove(honorChangListener);
	}
}
