/*
 * Adds pull-down refresh and pull-up load-more to a list view, driven by the touch callbacks that
 * HandyListView supplies (onDown, onMove, onUp) and the touch points and scroll position it
 * records. One integer, mState, is shared by the header and the footer: 3 idle, 1 pulling, 0 ready
 * to release, 2 busy. A refresh or load started in one blocks the other. Callers register an
 * OnRefreshListener to switch pulling on, get onRefresh or onLoadMore, and must then call
 * onRefreshComplete or stopLoadMore to return to idle. An optional OnCancelListener adds a cancel
 * icon while busy.
 */
package com.torrenor.component.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.torrenor.component.view.HandyTextView;
import com.torrenor.utils.date.MyDate;

import java.util.Date;

/**
 * List view for refresh
 */
public class RefreshListView extends HandyListView {

    //Footer绑定
    private XListViewFooter mFooterView;
    /**
     * Guards setAdapter so the footer is added to the list at most once, however many adapters are
     * set.
     */
    private boolean mIsFooterReady = false;

    //For header
    private HandyTextView mHtvTitle;
    private HandyTextView mHtvTime;
    private ImageView mIvArrow, mIvLoading, mIvCancel;
    private RotateAnimation mPullAnimation, mReverseAnimation, mLoadingAnimation;
    /**
     * Set when the header enters the release-ready state, so that dragging back up plays the
     * reverse arrow rotation once.
     */
    private boolean mIsBack;
    private View mHeader;
    private OnRefreshListener mOnRefreshListener;//接口绑定
    /**
     * mStartY is the gesture's Y at the moment the list was first seen at its top and drives the
     * header. mFStartY is the latest down Y and drives the footer.
     */
    private int mStartY, mFStartY;
    private int mState;
    private boolean mIsRefreshable;
    /**
     * True once mStartY has been captured for the current gesture. onUp clears it, so each gesture
     * records its start only once.
     */
    private boolean mIsRecored;
    private int mHeaderHeight;
    /**
     * Becomes true only through setOnCancelListener. It controls whether the cancel icon shows
     * while busy and whether tapping it does anything.
     */
    private boolean mIsCancelable;
    private OnCancelListener mOnCancelListener;

    private boolean mEnablePullHeader = true;//是否启用下拉刷新
    private boolean mEnablePullLoad = false;//是否启用上拉加载

    /**
     * 0表示通常刷新列表
     * 1表示重新连接
     * 默认0
     */
    private int mDoWhatFlag = 0;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * @param mDoWhatFlag mDoWhatFlag设置为1,表示可以刷新的信息为重新连接
     */
    public void setmDoWhatFlag(int mDoWhatFlag) {
        this.mDoWhatFlag = mDoWhatFlag;
    }

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        // The footer is added here, before the adapter is handed to the superclass, rather than in
        // init.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(listAdapter);
    }

    /**
     * Builds the header and footer and the three arrow and spinner animations, and leaves the view
     * idle. Pulling stays off until a refresh listener is set.
     */
    private void init(Context context) {
        mFooterView = new XListViewFooter(context);

        //init header
        mHeader = mInflater.inflate(2130903353, null);
        mHtvTitle = (HandyTextView) mHeader.findViewById(2131363521);
        mHtvTime = (HandyTextView) mHeader.findViewById(2131363522);
        mIvArrow = (ImageView) mHeader.findViewById(2131363520);
        mIvLoading = (ImageView) mHeader.findViewById(2131363188);
        mIvCancel = (ImageView) mHeader.findViewById(2131363523);

        // An empty listener still makes the header view clickable.
        mHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mIvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCancelListener != null && mIsCancelable) {
                    mOnCancelListener.onCancel();
                }
            }
        });

        // The header is measured by hand before layout so its height is known now. That height is
        // used as a negative top padding to hide the header above the first row.
        measureView(mHeader);

        addHeaderView(mHeader);
        mHeaderHeight = mHeader.getMeasuredHeight();

        mHeader.setPadding(0, mHeaderHeight * (-1), 0, 0);

        mHeader.invalidate();

        //悬浮上的控件的display
        switch (mDoWhatFlag) {
            case 0:
                mHtvTitle.setText("下拉刷新");
                mHtvTime.setText("最后刷新: " + MyDate.getStrDateWithoutHour(new Date()));
                break;
            case 1:
                mHtvTitle.setText("下拉重新连接服务器");
                mHtvTime.setText("");
                break;
        }

        //添加下拉动画
        mPullAnimation = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mPullAnimation.setInterpolator(new LinearInterpolator());
        mPullAnimation.setDuration(250);
        mPullAnimation.setFillAfter(true);

        //添加松手动画
        mReverseAnimation = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mReverseAnimation.setInterpolator(new LinearInterpolator());
        mReverseAnimation.setDuration(200);
        mReverseAnimation.setFillAfter(true);

        //添加无限旋转动画
        mLoadingAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mLoadingAnimation.setDuration(1000);
        mLoadingAnimation.setInterpolator(new LinearInterpolator());
        mLoadingAnimation.setRepeatCount(RotateAnimation.INFINITE);
        mLoadingAnimation.setRepeatMode(RotateAnimation.RESTART);

        //刷新的状态: 0 松开刷新, 1 下拉中, 2 正在刷新, 3 默认
        mState = 3;

        // Stays false until setOnRefreshListener is called, so onDown and onMove ignore touches
        // before that.
        mIsRefreshable = false;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    @Override
    public void onDown(MotionEvent ev) {
        if (mIsRefreshable) {
            if (mFirstVisibleItem == 0 && !mIsRecored) {
                mIsRecored = true;
                mStartY = mDownPoint.y;
            }
            mFStartY = mDownPoint.y;
        }
    }

    @Override
    public void onMove(MotionEvent ev) {
        if (mIsRefreshable) {
            // Handles a gesture that began mid-list: the start is captured on the first move after
            // the list reaches its top.
            if (mFirstVisibleItem == 0 && !mIsRecored) {
                mIsRecored = true;
                mStartY = mMovePoint.y;
            }
            //刷新状态
            if (mState != 2 && mIsRecored && mState != 4) {
                if (mState == 0) {//拖出可以出发刷新
                    // Keeps the list pinned at its first row while the header is being pulled.
                    setSelection(0);
                    if ((mMovePoint.y - mStartY) / 2 < mHeaderHeight && (mMovePoint.y - mStartY) > 0) {
                        mState = 1;
                        changeHeaderViewByState();
                    } else if (mMovePoint.y - mStartY <= 0) {
                        mState = 3;
                        changeHeaderViewByState();
                    }
                }
                //拖动到释放刷新
                if (mState == 1) {
                    setSelection(0);
                    if ((mMovePoint.y - mStartY) / 2 >= mHeaderHeight) {
                        mState = 0;
                        mIsBack = true;
                        changeHeaderViewByState();
                    } else if (mMovePoint.y - mStartY <= 0) {
                        mState = 3;
                        changeHeaderViewByState();
                    }
                }

                //正在拖动，如果从之前的状态向下拉,执行替换header的控件方法
                if (mState == 3 && (mMovePoint.y - mStartY) > 0) {
                    mState = 1;
                    changeHeaderViewByState();
                }

                //下拉过程中更新header的位置
                if (mState == 1) {
                    mHeader.setPadding(0, mHeaderHeight * -1
                            + (mMovePoint.y - mStartY) / 2, 0, 0);
                }

                if (mState == 0) {
                    mHeader.setPadding(0, (mMovePoint.y - mStartY) / 2
                            - mHeaderHeight, 0, 0);
                }
            }

            //pull up
            if (getLastVisiblePosition() == mTotalItemCount - 1
                    && (mFooterView.getBottomMargin() > 0 || (mMovePoint.y - mFStartY < 0))) {
                // Example: a 120 px upward drag gives a delta of 60, which becomes the footer's
                // bottom padding.
                updateFooterHeight(-(mMovePoint.y - mFStartY) / 2);
            }
        }
    }

    /**
     * The footer state is chosen from the padding before this update, so it reflects the previous
     * move. Example: if the padding is already 60, it is above 50, so the footer shows its release
     * state even though the new delta is then written.
     */
    private void updateFooterHeight(float delta) {
        int height = mFooterView.getPaddingBottom();
        if (mEnablePullLoad && mState != 2) {
            if (height > 50) {
                mFooterView.setState(1);
            } else {
                mFooterView.setState(0);
            }
        }
        mFooterView.setPadding(0, 0, 0, (int) (delta));
    }

    /**
     * Unlike onDown and onMove, this is not gated on a listener being set. A header left pulling
     * snaps back to idle. One left ready becomes busy and starts the refresh. Each gesture's
     * recorded start is cleared at the end.
     */
    @Override
    public void onUp(MotionEvent ev) {
        //处理手指放开后动作
        if (mEnablePullHeader) {
            if (mState != 2 && mState != 4) {
                if (mState == 1) {
                    mState = 3;
                    changeHeaderViewByState();
                }
                if (mState == 0) {
                    mState = 2;
                    changeHeaderViewByState();
                    onRefresh();
                }
            }
        } else if (mState != 2) {
            mState = 3;
            changeHeaderViewByState();
        }
        if (getLastVisiblePosition() == mTotalItemCount - 1) {
            // Load-more starts only if the footer was stretched past 50 px and nothing is busy.
            // The footer padding is then reset either way.
            if (mEnablePullLoad && mFooterView.getPaddingBottom() > 50 && mState != 2) {
                startLoadMore();
            }
            resetFooterHeight();
        }
        mIsRecored = false;
        mIsBack = false;
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getPaddingBottom();
        if (bottomMargin > 0) {
            mFooterView.setPadding(0, 0, 0, 0);
            invalidate();
        }
    }

    /**
     * When enabled, tapping the footer also starts a load, unless something is already busy.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mFooterView.show();
            mFooterView.setState(0);
            mFooterView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (mState != 2) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    /**
     * Collapses the header to zero height or restores it to wrap its content. Enabling it also
     * resets the state to idle.
     */
    public void setPullHeaderEnable(boolean enable) {
        mEnablePullHeader = enable;
        if (!mEnablePullHeader) {
            ViewGroup.LayoutParams lp = headerLayoutParams();
            lp.height = 0;
            mHeader.setLayoutParams(lp);
        } else {
            mState = 3;
            ViewGroup.LayoutParams lp = headerLayoutParams();
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            mHeader.setLayoutParams(lp);
        }
        mHeader.setOnClickListener(null);
    }

    /**
     * Falls back to new match-width, wrap-height params when the header has none yet.
     */
    private ViewGroup.LayoutParams headerLayoutParams() {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        return lp;
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly. Wrap or match (non-positive values) is
        // measured unbounded, so the header reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Applies mState to the header's views, texts and animations. It must be called after each
     * state change to keep the display in step.
     */
    private void changeHeaderViewByState() {
        switch (mState) {
            //释放刷新的状态
            case 0:
                mIvArrow.setVisibility(View.VISIBLE);
                mIvLoading.setVisibility(View.GONE);
                mHtvTitle.setVisibility(View.VISIBLE);
                mHtvTime.setVisibility(View.VISIBLE);
                mIvCancel.setVisibility(View.GONE);

                // The arrow rotation keeps its end angle (fill-after), so it is cleared before
                // each new rotation starts.
                mIvArrow.clearAnimation();
                mIvArrow.startAnimation(mPullAnimation);
                mIvLoading.clearAnimation();

                switch (mDoWhatFlag) {
                    case 0:
                        mHtvTitle.setText("松开刷新");
                        break;
                    case 1:
                        mHtvTitle.setText("松开重新连接服务器");
                        mHtvTime.setText("");
                        break;
                }
                break;
            //下拉刷新
            case 1:
                mIvArrow.setVisibility(View.VISIBLE);
                mIvLoading.setVisibility(View.GONE);
                mHtvTitle.setVisibility(View.VISIBLE);
                mHtvTime.setVisibility(View.VISIBLE);
                mIvCancel.setVisibility(View.GONE);

                mIvLoading.clearAnimation();
                mIvArrow.clearAnimation();

                // The reverse rotation plays only when coming back from the ready state, and
                // mIsBack is consumed so it plays once.
                if (mIsBack) {
                    mIsBack = false;
                    mIvArrow.clearAnimation();
                    mIvArrow.startAnimation(mReverseAnimation);
                }
                switch (mDoWhatFlag) {
                    case 0:
                        mHtvTitle.setText("下拉刷新");
                        break;
                    case 1:
                        mHtvTitle.setText("下拉重新连接服务器");
                        mHtvTime.setText("");
                        break;
                }
                break;
            //加载中
            case 2:
                // Zero top padding shows the whole header while busy. The spinner then repeats
                // until the state changes.
                mHeader.setPadding(0, 0, 0, 0);
                mIvLoading.setVisibility(View.VISIBLE);
                mIvArrow.setVisibility(View.GONE);

                mIvLoading.clearAnimation();
                mIvLoading.startAnimation(mLoadingAnimation);
                mIvArrow.clearAnimation();

                switch (mDoWhatFlag) {
                    case 0:
                        mHtvTitle.setText("正在刷新...");
                        break;
                    case 1:
                        mHtvTitle.setText("正在重新连接服务器...");
                        mHtvTime.setText("");
                        break;
                }
                mHtvTime.setVisibility(View.VISIBLE);
                if (mIsCancelable) {
                    mIvCancel.setVisibility(View.VISIBLE);
                } else {
                    mIvCancel.setVisibility(View.GONE);
                }
                break;
            case 3:
                // The header is hidden again by a negative top padding equal to its measured
                // height, and the arrow image is reset.
                mHeader.setPadding(0, -1 * mHeaderHeight, 0, 0);
                mIvLoading.setVisibility(View.GONE);

                mIvArrow.clearAnimation();
                mIvLoading.clearAnimation();

                mIvArrow.setImageResource(2130838368);
                switch (mDoWhatFlag) {
                    case 0:
                        mHtvTitle.setText("下拉刷新");
                        break;
                    case 1:
                        mHtvTitle.setText("下拉重新连接服务器");
                        mHtvTime.setText("");
                        break;
                }
                mHtvTime.setVisibility(View.VISIBLE);
                mIvCancel.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Ends a header refresh: sets the state to idle, updates the time line for the normal mode,
     * and redraws the header hidden.
     */
    public void onRefreshComplete() {
        mState = 3;
        switch (mDoWhatFlag) {
            case 0:
                mHtvTime.setText("最后刷新: " + MyDate.getStrDateWithoutHour(new Date()));
                break;
            case 1:
                mHtvTime.setText("");
                break;
        }
        changeHeaderViewByState();
    }

    private void onRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }

    /**
     * Ends a load only if the view is busy, returning the state to idle and the footer to its
     * normal look. The header views are not redrawn here.
     */
    public void stopLoadMore() {
        if (mState == 2) {
            mState = 3;
            mFooterView.setState(0);
        }
    }

    /**
     * Sets the shared state to busy, so header pulls are ignored until stopLoadMore or
     * onRefreshComplete resets it.
     */
    private void startLoadMore() {
        mState = 2;
        mFooterView.setState(2);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onLoadMore();
        }
    }

    /**
     * Setting a listener is what turns pull handling on, even when the listener is null.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
        mIsRefreshable = true;
    }

    /**
     * Makes the cancel icon appear while busy. The listener is called only when that icon is
     * tapped.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
        mIsCancelable = true;
    }

    /**
     * onRefresh is called when the header is released past its threshold. onLoadMore is called
     * when the footer is pulled past 50 px or tapped.
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
