/*
 * Creates and binds RecyclerView rows through one render per view type. Each render is looked up
 * by the row's type and cached on first use. Subclasses choose renders by overriding createRender
 * and getItemViewType, because the create and bind callbacks are final.
 */
package com.evrovan.translator.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.evrovan.translator.adapter.render.ItemRender;

public abstract class BaseTypeRenderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private SparseArray<ItemRender> renders = new SparseArray<>();

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getRender(viewType).createHolder(parent);
    }

    public final ItemRender getRender(int viewType) {
        ItemRender render;
        // createRender runs once per view type for the life of this adapter, and later calls reuse
        // the cached render.
        if (renders.get(viewType) != null) {
            render = renders.get(viewType);
        } else {
            render = createRender(viewType);
            renders.put(viewType, render);
        }
        return render;
    }

    public ItemRender createRender(int viewType) {
        return new DefaultRender();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemRender render = getRender(getItemViewType(position));
        renderHolder(this, render, holder, position);
    }

    public <T extends RecyclerView.ViewHolder, A extends BaseTypeRenderAdapter> void renderHolder(A adapter, ItemRender<A, T> render, T holder, int position) {
        render.bindHolder(adapter, holder, position);
    }

}
