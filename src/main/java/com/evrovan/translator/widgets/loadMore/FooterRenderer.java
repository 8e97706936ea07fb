/*
 * Renders the footer row in one of three looks chosen by a stored state. The adapter calls
 * setState and then notifies the footer position, so the next bindHolder picks the matching render
 * method. bindHolder is final; subclasses only fill in the three render methods.
 */
package com.evrovan.translator.widgets.loadMore;

import android.support.v7.widget.RecyclerView;

import com.evrovan.translator.adapter.BaseTypeRenderAdapter;
import com.evrovan.translator.adapter.render.ItemRender;

public abstract class FooterRenderer<A extends BaseTypeRenderAdapter, VH extends RecyclerView.ViewHolder> implements ItemRender<A, VH> {
    /**
     * Starts as loading, matching the adapter's initial footer state.
     */
    protected int state = BaseLoadMoreAdapter.FOOTER_LOADING;

    public FooterRenderer() {
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public final void bindHolder(A adapter, VH viewHolder, int position) {
        // Any value other than error or idle, including FOOTER_LOADING and unknown values, falls
        // to renderLoading.
        switch (state) {
            case BaseLoadMoreAdapter.FOOTER_ERROR:
                renderError(adapter, viewHolder, position);
                break;
            case BaseLoadMoreAdapter.FOOTER_IDLE:
                renderIdle(adapter, viewHolder, position);
                break;
            default:
                renderLoading(adapter, viewHolder, position);
                break;

        }
    }

    protected abstract void renderLoading(A adapter, VH viewHolder, int position);

    protected abstract void renderError(A adapter, VH viewHolder, int position);

    protected abstract void renderIdle(A adapter, VH viewHolder, int position);
}
