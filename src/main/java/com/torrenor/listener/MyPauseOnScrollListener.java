/*
 * Extends Universal Image Loader's PauseOnScrollListener. After the superclass has handled image
 * pausing, each scroll event and scroll-state change is forwarded to a ListViewScrollService,
 * together with a tabIndex fixed at construction.
 */
package com.torrenor.listener;

import android.widget.AbsListView;

import com.torrenor.data.service.ListViewScrollService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * 滚动结束,滚动停止等状态,通知ListViewScrollService
 */
public class MyPauseOnScrollListener extends PauseOnScrollListener {

    /**
     * Both callbacks dereference this without a null check, so it must not be null.
     */
    private ListViewScrollService listViewScrollService;
    private int tabIndex;

    public MyPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,ListViewScrollService listViewScrollService,int tabIndex) {
        super(imageLoader, pauseOnScroll, pauseOnFling);
        this.listViewScrollService = listViewScrollService;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The superclass runs first, so any change to image-loading pausing happens before the
        // service sees the event.
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        listViewScrollService.onMyScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,tabIndex);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        listViewScrollService.onMyScrollStateChanged(view, scrollState,tabIndex);
    }

}
