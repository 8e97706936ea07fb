package com.evrovan.translator.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The update line of the About screen. It holds the update status, shows its text and tells the
 * listener: 1 checking, 2 a new version can be downloaded, 3 downloading, 4 already the latest,
 * 5 the downloaded APK is ready to install, 6 the download failed. Any other value is an error.
 */
public class UpdateTextView extends TextView {
    private int mStatus;
    private UpdateStatusListener mListener;

    public UpdateTextView(Context context) {
        super(context);
    }

    public UpdateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface UpdateStatusListener {
        void onStatusIdle();

        void onStatusError();

        void onStatusChecking();

        void onStatusDownloading();

        void onStatusDone();

        void onStatusFailed();
    }

    public void setChangeListener(UpdateStatusListener listener) {
        mListener = listener;
    }

    public int getCurrentStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
        switch (status) {
            case 1:
                setText("正在检查更新");
                break;
            case 2:
                setText("发现新版本，点击下载");
                break;
            case 3:
                setText("正在下载");
                break;
            case 4:
                setText("已是最新版本");
                break;
            case 5:
                setText("新版本已下载，点击安装");
                break;
            case 6:
                setText("下载失败");
                break;
            default:
                setText("");
                break;
        }
        if (mListener == null) {
            return;
        }
        switch (status) {
            case 1:
                mListener.onStatusChecking();
                break;
            case 3:
                mListener.onStatusDownloading();
                break;
            case 2:
            case 5:
                mListener.onStatusIdle();
                break;
            case 4:
                mListener.onStatusDone();
                break;
            case 6:
                mListener.onStatusFailed();
                break;
            default:
                mListener.onStatusError();
                break;
        }
    }
}
