// Stand-in for the maker's in-house image cache (com.wlx.common.imagecache): the ImageView the loader
// fills.
package com.wlx.common.imagecache.target;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {
    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
