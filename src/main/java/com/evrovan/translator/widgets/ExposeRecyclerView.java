package com.evrovan.translator.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.evrovan.translator.widgets.loadMore.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed list. Besides loading more at the bottom, it reports the rows that a user's scroll
 * brings into view: after each scroll step, the positions visible now and not visible before go
 * to the ExposeListener. A layout pass alone (dx = dy = 0, such as the first fill) reports
 * nothing; it only records what is visible.
 */
public class ExposeRecyclerView extends LoadMoreRecyclerView {
    private ExposeListener mExposeListener;
    private int mFirstVisible = -1;
    private int mLastVisible = -1;

    public ExposeRecyclerView(Context context) {
        this(context, null);
    }

    public ExposeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!(getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                int first = manager.findFirstVisibleItemPosition();
                int last = manager.findLastVisibleItemPosition();
                if ((dx != 0 || dy != 0) && mExposeListener != null && first >= 0) {
                    List<Integer> exposed = new ArrayList<>();
                    for (int i = first; i <= last; i++) {
                        if (i < mFirstVisible || i > mLastVisible) {
                            exposed.add(i);
                        }
                    }
                    if (!exposed.isEmpty()) {
                        mExposeListener.onExpose(exposed);
                    }
                }
                mFirstVisible = first;
                mLastVisible = last;
            }
        });
    }

    public interface ExposeListener {
        void onExpose(List<Integer> newlyVisiblePositions);
    }

    public void setExposeListener(ExposeListener listener) {
        mExposeListener = listener;
    }
}
