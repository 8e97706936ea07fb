/*
 * Adds a footer row after the content items unless load-more is disabled, and shows it through one
 * shared FooterRenderer. Subclasses supply the content view types and the footer renderer, and
 * setFooterState pushes a new state into that renderer and redraws the last row.
 */
package com.evrovan.translator.widgets.loadMore;

import android.support.v7.widget.RecyclerView;

import com.evrovan.translator.adapter.BaseAdapter;
import com.evrovan.translator.adapter.render.ItemRender;

public abstract class BaseLoadMoreAdapter<T> extends BaseAdapter<T> {

    public static final int FOOTER_VIEW_TYPE = -9999;
    /**
     * State values passed to setFooterState; FooterRenderer draws any value other than error or
     * idle as loading.
     */
    public static final int FOOTER_LOADING = 1;
    public static final int FOOTER_ERROR = 3;
    public static final int FOOTER_IDLE = 2;

    private int footerState = FOOTER_LOADING;
    private FooterRenderer footerRenderer;
    private boolean loadMoreDisabled;

    @Override
    public ItemRender createRender(int viewType) {
        // Every footer bind uses the same renderer instance, so one state value drives whichever
        // footer is shown.
        if (viewType == FOOTER_VIEW_TYPE) {
            // A reference is kept so setFooterState can update the renderer that is currently
            // bound; one made there before the first bind keeps its state.
            if (footerRenderer == null) {
                footerRenderer = createFooterRenderer();
            }
            return footerRenderer;
        }
        return super.createRender(viewType);
    }

    protected abstract FooterRenderer createFooterRenderer();

    @Override
    public final int getItemViewType(int position) {
        // With three items and load-more on, the count is 4: positions 0 to 2 use
        // getContentViewType and position 3 gets FOOTER_VIEW_TYPE.
        return loadMoreDisabled ? getContentViewType(
                position) : getItemCount() == 0 ? getContentViewType(position)
                : position + 1 == getItemCount() ? FOOTER_VIEW_TYPE
                        : getContentViewType(position);
    }

    protected abstract int getContentViewType(int position);

    public void setFooterState(int state) {
        if (loadMoreDisabled) {
            return;
        }
        // Only a real change updates the renderer and redraws the footer, whose position is
        // getItemCount() - 1.
        if (footerState != state) {
            footerState = state;
            if (footerRenderer == null) {
                footerRenderer = createFooterRenderer();
            }
            footerRenderer.setState(footerState);
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // footer不放入回收池
        recyclerView.getRecycledViewPool().setMaxRecycledViews(FOOTER_VIEW_TYPE, 0);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public final int getItemCount() {
        return loadMoreDisabled ? items.size() : items.size() + 1;// 多一个位置给FooterView
    }
}
