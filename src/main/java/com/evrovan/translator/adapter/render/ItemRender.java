/*
 * Contract for a render that creates a row holder and binds the adapter's item at a given position
 * to it.
 */
package com.evrovan.translator.adapter.render;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.translator.adapter.BaseTypeRenderAdapter;

public interface ItemRender<A extends BaseTypeRenderAdapter, VH extends RecyclerView.ViewHolder> {

    VH createHolder(ViewGroup parent);

    void bindHolder(A adapter, VH holder, int position);
}
