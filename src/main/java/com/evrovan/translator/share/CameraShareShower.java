/*
 * Shares a camera bitmap as an image instead of a web link. The constructor saves the bitmap to a
 * new file through PictureSaver. The overridden getters then hand out the in-memory bitmap, its
 * compressed bytes or the saved file path to createShareObject, which ShareShower's startShare
 * calls for the chosen target. It also swaps in its own dialog layout with a save-picture entry,
 * and forwards that entry's click only when the listener is a CameraShareListener.
 */
package com.evrovan.translator.share;

import android.graphics.Bitmap;
import android.view.View;

import com.passport.ShareObjectFactory;
import com.evrovan.passportsdk.share.entity.BaseShareObject;
import com.evrovan.translator.R;
import com.evrovan.translator.camera.source.PictureSaver;
import com.evrovan.translator.utils.BitmapUtils;

public class CameraShareShower extends ShareShower {

    private final Bitmap bitmap;
    private final String imagePath;
    /**
     * The field initializer runs before the constructor body, so dataSource already exists when
     * the constructor asks it for a path.
     */
    private PictureSaver dataSource = new PictureSaver();

    @Override
    protected int getDialogLayoutId() {
        return R.layout.camera_dialog_share;
    }

    @Override
    protected void initDialogView(View dialogView) {
        super.initDialogView(dialogView);
        // super wires the three share entries, and this adds the save entry to the same click
        // handler.
        dialogView.findViewById(R.id.ll_share_save_picture).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the share buttons first; the save id matches none of its
        // branches, so for that entry only the check below acts.
        super.onClick(v);
        if (v.getId() == R.id.ll_share_save_picture) {
            if (mShareListener != null && mShareListener instanceof CameraShareListener) {
                ((CameraShareListener) mShareListener).onSavePicture();
            }
        }
    }

    /**
     * The picture is written to disk at construction, so getDrawableUrl returns a path whose save
     * was already attempted, even if the user never shares.
     */
    public CameraShareShower(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.imagePath = dataSource.newPicturePath();
        this.dataSource.save(bitmap, imagePath);
    }

    /**
     * Ignores type and returns the same bitmap for every target.
     */
    public Bitmap getDrawable(int type) {
        return bitmap;
    }

    @Override
    public byte[] getDrawableBytes(int type) {
        // A null bitmap yields null bytes instead of a compress call.
        return bitmap == null ? null : BitmapUtils.compressToBytes(bitmap, 100, 100);
    }

    @Override
    public String getDrawableUrl(int type) {
        return imagePath;
    }

    @Override
    protected BaseShareObject createShareObject(String title, String content, int type) {
        BaseShareObject shareObject = null;
        switch (type) {
            case TYPE_QQ:
                shareObject = ShareObjectFactory.createImageObject(false, getDrawable(TYPE_WX_FRIEND), getDrawableBytes(TYPE_WX_FRIEND));
                break;
            case TYPE_WX:
                shareObject = ShareObjectFactory.createImageUrlObject(mActivity, getDrawableUrl(TYPE_WX));
                break;
            case TYPE_WX_FRIEND:
                shareObject = ShareObjectFactory.createImageObject(true, getDrawable(TYPE_WX_FRIEND), getDrawableBytes(TYPE_WX_FRIEND));
                break;
        }
        return shareObject;
    }

    public interface CameraShareListener extends ShareListener {
        void onSavePicture();
    }
}
