/*
 * Builds and fills the rows of a CollectAdapter from the adapter_collect_item layout, where each
 * row shows a record's text, its result and a star marking whether it is collected. Tapping the
 * row passes the record to the listener. Tapping the star flips the record's collected flag and
 * updates the star, then tells the listener, so the listener sees the new state.
 */
package com.evrovan.translator.adapter.render;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.adapter.BaseTypeRenderAdapter;
import com.evrovan.translator.adapter.CollectAdapter;
import com.evrovan.translator.bean.SortableRecord;

public class CollectRender implements ItemRender {
    private Context context;
    private CollectAdapter.CollectListener listener;

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return newHolder(parent);
    }

    @SuppressWarnings({"unchecked", "raw"})
    @Override
    public void bindHolder(BaseTypeRenderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // The adapter must be a CollectAdapter and the holder must be one made by newHolder, or
        // these casts fail.
        bindHolder((CollectAdapter) adapter, (CollectHolder) holder, position);
    }

    public CollectRender(Context context, CollectAdapter.CollectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public CollectRender.CollectHolder newHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.adapter_collect_item, parent, false);
        return new CollectRender.CollectHolder(rootView);
    }

    public void bindHolder(CollectAdapter adapter, final CollectHolder holder, int position) {
        // Listeners are set again on each bind because holders are recycled, and each one captures
        // the record at this position.
        final SortableRecord item = adapter.getItems().get(position);
        holder.keyView.setText(item.text);
        holder.valueView.setText(item.result);
        holder.starView.setSelected(item.isCollected());
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickItem(item);
                }
            }
        });
        holder.starView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Example: a record with collected false becomes true, and the star is
                    // selected before onClickCollect runs. With no listener, nothing changes.
                    boolean collect = !item.isCollected();
                    item.setCollected(collect);
                    holder.starView.setSelected(collect);
                    listener.onClickCollect(item);
                }

            }
        });
    }

    /**
     * Caches the views found once in the inflated layout, so binding does not look them up again.
     */
    static class CollectHolder extends RecyclerView.ViewHolder {
        TextView keyView;
        TextView valueView;
        ImageView starView;
        View contentView;

        public CollectHolder(View itemView) {
            super(itemView);
            keyView = (TextView) itemView.findViewById(R.id.item_key);
            valueView = (TextView) itemView.findViewById(R.id.item_value);
            starView = (ImageView) itemView.findViewById(R.id.item_star);
            contentView = itemView.findViewById(R.id.video_rec_item);
        }
    }
}
