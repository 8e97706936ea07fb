/*
 * Builds and fills the rows of a SuggestionAdapter from the list_item_swipe layout. Binding sets
 * the title from the attachment and hides the unread and top buttons. It also wires the content
 * area and the top button to report the bound position to the listener.
 */
package com.evrovan.translator.adapter.render;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.adapter.BaseTypeRenderAdapter;
import com.evrovan.translator.adapter.SuggestionAdapter;
import com.evrovan.translator.bean.Attachment;

/**
 * Renders Attachment rows in the swipe layout and shows only the suggested text.
 */
public class SuggestionRender implements ItemRender {
    private SuggestionAdapter.SuggestionListener listener;

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return newHolder(parent);
    }

    @SuppressWarnings({"unchecked", "raw"})
    @Override
    public void bindHolder(BaseTypeRenderAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        // The adapter must be a SuggestionAdapter and the holder must be one made by newHolder, or
        // the casts fail.
        bindHolder((SuggestionAdapter) adapter, (SuggestionHolder) holder, position);
    }

    public SuggestionRender(SuggestionAdapter.SuggestionListener listener) {
        this.listener = listener;
    }

    public SuggestionHolder newHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = inflater.inflate(R.layout.list_item_swipe, parent, false);
        return new SuggestionHolder(rootView);
    }

    public void bindHolder(SuggestionAdapter adapter, SuggestionHolder holder, final int position) {
        Attachment item = adapter.getItems().get(position);
        holder.titleView.setText(item.text);
        // Both buttons are hidden on every bind, since a recycled holder keeps whatever visibility
        // it had before.
        holder.unreadButton.setVisibility(View.GONE);
        holder.topButton.setVisibility(View.GONE);
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the clicked view under the tag "TAG".
                Log.d("TAG", "onClick() called with: v = [" + v + "]");
                if (listener != null) {
                    // The listener gets the position as it was at bind time, not the item.
                    listener.onItemClick(position);
                }
            }
        });
        // This listener is set even though the button is hidden above, and a tap on it reports the
        // bound position through onTop.
        holder.topButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTop(position);
                }
            }
        });
    }

    /**
     * Holds the views looked up once in the inflated swipe layout.
     */
    static class SuggestionHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View contentView;
        Button unreadButton;
        Button topButton;

        public SuggestionHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.swipe_content);
            titleView = (TextView) itemView.findViewById(R.id.title);
            unreadButton = (Button) itemView.findViewById(R.id.btnUnRead);
            topButton = (Button) itemView.findViewById(R.id.btnTop);
        }
    }
}
