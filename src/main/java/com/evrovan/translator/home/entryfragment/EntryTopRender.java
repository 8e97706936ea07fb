/*
 * Renders the feed's header row. createHolder inflates list_item_entry_top into a TopHolder, and
 * bindHolder sets its text to the fixed day_recommand string at every position.
 */
package com.evrovan.translator.home.entryfragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.adapter.BaseTypeRenderAdapter;
import com.evrovan.translator.adapter.render.ItemRender;

public class EntryTopRender implements ItemRender {
    private int viewType;

    @Override
    public void bindHolder(BaseTypeRenderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // The adapter must be an EntryListAdapter and the holder a TopHolder, or the casts throw
        // ClassCastException.
        bindTopHolder((EntryListAdapter) adapter, (EntryTopRender.TopHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createTopHolder(parent);
    }

    public EntryTopRender(int viewType) {
        this.viewType = viewType;
    }

    static class TopHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TopHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder, so each bind reuses it.
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }

    public EntryTopRender.TopHolder createTopHolder(ViewGroup parent) {
        int layoutId = R.layout.list_item_entry_top;

        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        EntryTopRender.TopHolder holder = new EntryTopRender.TopHolder(view);
        return holder;
    }

    public void bindTopHolder(EntryListAdapter adapter, EntryTopRender.TopHolder holder, int index) {
        // The adapter and index are not read, so every bound header shows the same text.
        holder.textView.setText(R.string.day_recommand);
    }
}
