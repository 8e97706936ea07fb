// Stand-in for the maker's passport SDK (closed): what is shared (built by com.passport.ShareObjectFactory).
package com.evrovan.passportsdk.share.entity;

import android.graphics.Bitmap;

/**
 * Carries one share's fields, stored exactly as passed to the constructor, unchecked.
 */
public class BaseShareObject {
    public final boolean timeline;
    public final String url;
    public final String title;
    public final String description;
    public final byte[] thumb;
    public final Bitmap image;
    public final String imageUrl;

    public BaseShareObject(boolean timeline, String url, String title, String description, byte[] thumb,
            Bitmap image, String imageUrl) {
        this.timeline = timeline;
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumb = thumb;
        this.image = image;
        this.imageUrl = imageUrl;
    }
}
