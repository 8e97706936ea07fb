/*
 * Watches scrolling and, when a scroll state change happens with the last visible position on the
 * footer and the latest scroll going down, switches the footer to loading and calls the listener.
 * The isLoad flag blocks further calls until loadComplete clears it, so each loadComplete allows
 * one more request. The layout manager must be a LinearLayoutManager and the adapter a
 * BaseLoadMoreAdapter, as both are cast.
 */
package com.evrovan.translator.widgets.loadMore;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 加载更多：当用户向下滚动且最后一个可见Item到达列表底部时，将会触发
 * {@link OnLoadMoreListener#startLoadMore} 回调，在回调中进行数据的加载；加载结束后通过
 * {@link #loadComplete(int)} 来告诉该控件加载更多行为完成
 */
public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * Updated on every onScrolled call from the layout manager.
     */
    private int mLastVisibleItem = 0;
    private LinearLayoutManager mLayoutManager;
    private BaseLoadMoreAdapter mAdapter;

    /**
     * True from startLoadMore until loadComplete.
     */
    private boolean isLoad = false;

    private OnLoadMoreListener mMoreListener;
    /**
     * Set from the sign of dy in onScrolled; a dy of zero counts as downward.
     */
    private int mScrollDirection = DIRECTION_UP;
    private static final int DIRECTION_UP = 0;
    private static final int DIRECTION_BOTTOM = 1;


    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 设置加载更多事件监听
     *
     * @param moreListener more listener
     */
    public void setMoreListener(OnLoadMoreListener moreListener) {
        mMoreListener = moreListener;
    }

    /**
     * 初始化滚动监听
     */
    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The adapter is cached by setAdapter or the first onScrolled; without it nothing
                // triggers.
                if (mAdapter == null) {
                    return;
                }
                //滑动到底部
                if (mLastVisibleItem + 1 == mAdapter.getItemCount() && mScrollDirection == DIRECTION_BOTTOM) {
                    //将Adapter状态改为加载中
                    if (mMoreListener != null && !isLoad){
                        // With ten items plus the footer the count is 11, so a last visible
                        // position of 10 triggers this; the footer switches to loading before the
                        // listener is called.
                        mAdapter.setFooterState(BaseLoadMoreAdapter.FOOTER_LOADING);
                        isLoad = true;
                        mMoreListener.startLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mLayoutManager == null) {
                    // A layout manager that is not a LinearLayoutManager makes this cast throw.
                    mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                if (mAdapter == null) {
                    mAdapter = (BaseLoadMoreAdapter) recyclerView.getAdapter();
                }
                if (dy < 0) {
                    mScrollDirection = DIRECTION_UP;
                } else {
                    mScrollDirection = DIRECTION_BOTTOM;
                }
                mLastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 加载完成
     *
     * @param footerState more view状态
     */
    public void loadComplete(int footerState) {
        // Clearing the flag lets the next scroll to the bottom trigger another load; pass
        // FOOTER_IDLE or FOOTER_ERROR to set the footer.
        isLoad = false;
        if (mAdapter != null) {
            mAdapter.setFooterState(footerState);
        }
    }


    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Any adapter other than a BaseLoadMoreAdapter makes this cast throw.
        mAdapter = (BaseLoadMoreAdapter) adapter;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface OnLoadMoreListener {
        /**
         * 当列表可见项由于滚动到该控件的底部并需要加载更多处理时，该回调将被触发，回调在UI线程上执行
         */
        void startLoadMore();
    }
}
