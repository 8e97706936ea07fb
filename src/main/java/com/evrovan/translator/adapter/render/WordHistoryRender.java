/*
 * Builds and fills the swipeable rows of a WordHistoryAdapter. Each bind sets the row's swipe
 * options and shows the entry's title and value. It also hides the unread and top buttons, so only
 * delete remains. Delete is wired to report the row position, and a tap on the content reports the
 * entry itself.
 */
package com.evrovan.translator.adapter.render;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.adapter.BaseTypeRenderAdapter;
import com.evrovan.translator.adapter.SwipeMenuView;
import com.evrovan.translator.adapter.WordHistoryAdapter;
import com.evrovan.translator.bean.WordHistory;

public class WordHistoryRender implements ItemRender {
    private Context context;
    private WordHistoryAdapter.WordHistoryListener listener;

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return newHolder(parent);
    }

    @SuppressWarnings({"unchecked", "raw"})
    @Override
    public void bindHolder(BaseTypeRenderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // The adapter must be a WordHistoryAdapter and the holder must be one made by newHolder,
        // or these casts fail.
        bindHolder((WordHistoryAdapter) adapter, (HistoryHolder) holder, position);
    }

    public WordHistoryRender(Context context, WordHistoryAdapter.WordHistoryListener listener) {

        this.listener = listener;
        this.context = context;
    }

    public HistoryHolder newHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The root of this layout must be a SwipeMenuView, because binding casts the item view to
        // that type.
        View rootView = inflater.inflate(R.layout.layout_word_history_list_item_swipe, parent, false);
        return new HistoryHolder(rootView);
    }

    public void bindHolder(WordHistoryAdapter adapter, HistoryHolder holder, final int position) {
        // The entry at this position is kept for the click listener, and the title and value below
        // read the same entry again from the list.
        final WordHistory item = adapter.getItems().get(position);
        ((SwipeMenuView) holder.itemView).setIos(false).setLeftSwipe(true);
        holder.titleView.setText(adapter.getItems().get(position).getTitle());
        holder.valueView.setText(adapter.getItems().get(position).getValue());
        // These buttons are hidden on every bind, since a recycled holder keeps its earlier
        // visibility.
        holder.unreadButton.setVisibility(View.GONE);
        holder.topButton.setVisibility(View.GONE);
        // Delete sends the position captured at bind time, while the content tap below sends the
        // entry.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    /**
     * Caches the views found once in the swipe layout: the content area, two text fields and three
     * buttons.
     */
    static class HistoryHolder extends RecyclerView.ViewHolder {
        TextView titleView, valueView;
        View contentView;
        Button deleteButton, unreadButton, topButton;

        public HistoryHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.swipe_content);
            titleView = (TextView) itemView.findViewById(R.id.title);
            valueView = (TextView) itemView.findViewById(R.id.value);
            deleteButton = (Button) itemView.findViewById(R.id.btnDelete);
            unreadButton = (Button) itemView.findViewById(R.id.btnUnRead);
            topButton = (Button) itemView.findViewById(R.id.btnTop);
        }
    }
}
