/*
 * Footer renderer for the entry list's load-more row, which switches one inflated row between a
 * spinning loader, an error text and a no-more-data text. FooterRenderer calls renderLoading,
 * renderError or renderIdle. Each casts the adapter and holder to the load-more types and calls
 * showLoading, showError or showNoMore. A single Rotate3dAnimation is created on first use and
 * shared by every holder this renderer binds.
 */
package com.evrovan.translator.home.entryfragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.translator.R;
import com.evrovan.translator.adapter.BaseTypeRenderAdapter;
import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.utils.DensityUtils;
import com.evrovan.translator.utils.Rotate3dAnimation;
import com.evrovan.translator.widgets.loadMore.BaseLoadMoreAdapter;
import com.evrovan.translator.widgets.loadMore.FooterRenderer;

/**
 * Footer of the entry list. The loading state shows the spinning loader, and the idle state shows
 * the "no more data" text.
 */
public class EntryBottomRender extends FooterRenderer {

    private Rotate3dAnimation animation;

    /**
     * 28 dp converted by DensityUtils.dip2px; width copies it, so the icon is square and the
     * rotation pivot is (height / 2, height / 2). Because this is a field initializer, the
     * application instance must already exist when the renderer is built.
     */
    private int height = DensityUtils.dip2px(SogouApplication.getInstance(), 28.0F);
    private int width = height;


    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup recyclerView) {
        return createBottomHolder(recyclerView);
    }

    @Override
    protected void renderLoading(BaseTypeRenderAdapter base, RecyclerView.ViewHolder holder, int position) {
        showLoading((BaseLoadMoreAdapter) base,(BottomHolder)holder,position);
    }

    @Override
    protected void renderError(BaseTypeRenderAdapter base, RecyclerView.ViewHolder holder, int position) {
        showError((BaseLoadMoreAdapter)base,(BottomHolder)holder,position);
    }

    @Override
    protected void renderIdle(BaseTypeRenderAdapter base, RecyclerView.ViewHolder holder, int position) {
        showNoMore((BaseLoadMoreAdapter)base,(BottomHolder)holder,position);
    }

    public static class BottomHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingLayout;
        ImageView loadingImg;
        TextView bottomText;

        public BottomHolder(View itemView) {
            super(itemView);
            loadingLayout=(LinearLayout)itemView.findViewById(R.id.bottom_load);
            loadingImg=(ImageView)itemView.findViewById(R.id.loading_img);
            bottomText=(TextView)itemView.findViewById(R.id.bottom_text);
        }
    }
    /**
     * Stores the starting footer state in the state field inherited from FooterRenderer.
     */
    public EntryBottomRender(int state) {
        super();
        this.state =state;
    }
    public BottomHolder createBottomHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from((parent).getContext()).
                inflate(R.layout.list_item_entry_bottom, parent, false);
        BottomHolder holder = new BottomHolder(convertView);
        // Marks the holder as not recyclable, so RecyclerView does not rebind its views, and the
        // animation running on them, to another position.
        holder.setIsRecyclable(false);
        return holder;
    }

    protected void showLoading(BaseLoadMoreAdapter base,BottomHolder holder,int position){
            holder.loadingLayout.setVisibility(View.VISIBLE);
            holder.bottomText.setVisibility(View.GONE);
            // Built once per renderer on the first loading state and reused after that. The
            // infinite repeat keeps it spinning until showError or showNoMore clears it from the
            // image.
            if (animation == null) {
                animation = new Rotate3dAnimation(0, 360, width / 2, height / 2, 0, true);
                animation.setDuration(1000L);
                animation.setFillAfter(true);
                animation.setRepeatCount(Animation.INFINITE);
            }
            holder.loadingImg.startAnimation(animation);
    }
    protected void showError(BaseLoadMoreAdapter base,BottomHolder holder,int position){
            // Clears the animation before hiding the layout, so the infinite rotation stops
            // instead of running on a hidden view.
            holder.loadingImg.clearAnimation();
            holder.loadingLayout.setVisibility(View.GONE);
            holder.bottomText.setVisibility(View.VISIBLE);
            holder.bottomText.setText(R.string.error_data);
    }
    protected void showNoMore(BaseLoadMoreAdapter base,BottomHolder holder,int position){
            holder.loadingImg.clearAnimation();
            holder.loadingLayout.setVisibility(View.GONE);
            holder.bottomText.setVisibility(View.VISIBLE);
            holder.bottomText.setText(R.string.no_more_data);
    }
}
