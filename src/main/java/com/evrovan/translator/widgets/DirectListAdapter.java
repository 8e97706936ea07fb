package com.evrovan.translator.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of a DirectListView: one view per item, created by createView and filled by
 * bindView. setItems rebuilds the attached list.
 */
public abstract class DirectListAdapter<T> {
    protected List<T> items = new ArrayList<>();
    private DirectListView mListView;

    public void attach(DirectListView listView) {
        mListView = listView;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> newItems) {
        items = newItems == null ? new ArrayList<T>() : newItems;
        if (mListView != null) {
            mListView.notifyDataChange();
        }
    }

    protected abstract View createView(Context context, ViewGroup parent);

    protected abstract void bindView(View view, int position);
}
