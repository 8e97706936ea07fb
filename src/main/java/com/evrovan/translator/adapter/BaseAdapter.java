/*
 * Holds the rows of a RecyclerView adapter in one list and notifies the view after each replace,
 * append or clear. The row count is the list size, and the row views come from the renders of the
 * parent class.
 */
package com.evrovan.translator.adapter;

import com.wlx.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseAdapter<T> extends BaseTypeRenderAdapter {
    protected List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void setItems(Collection<T> collection) {
        // A null or empty collection leaves the old items in place, so clearItems is the only way
        // to empty the list.
        if (collection != null && collection.size() > 0) {
            this.items.clear();
            this.items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<T> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        this.items.clear();
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Deprecated
    public void addItems(List<T> list) {
        this.items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }
}
