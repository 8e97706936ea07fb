/*
 * Fallback render for adapters that do not override createRender. It makes a blank View as the row
 * and binds nothing to it.
 */
package com.evrovan.translator.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.translator.adapter.render.ItemRender;

public class DefaultRender implements ItemRender {
    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return newHolder(parent);
    }

    @SuppressWarnings({"unchecked", "raw"})
    @Override
    public void bindHolder(BaseTypeRenderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // Casts to the typed overload, so the holder must come from newHolder here or the cast
        // fails.
        bindHolder((BaseAdapter) adapter, (DefaultViewHolder) holder, position);
    }

    public DefaultViewHolder newHolder(ViewGroup parent) {
        View bg = new View(parent.getContext());
        return new DefaultViewHolder(bg);
    }

    /**
     * This method is empty, so the blank row stays as it was created.
     */
    public void bindHolder(BaseAdapter adapter, DefaultViewHolder holder, int position) {

    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder {

        public DefaultViewHolder(View itemView) {
            super(itemView);
        }
    }
}
