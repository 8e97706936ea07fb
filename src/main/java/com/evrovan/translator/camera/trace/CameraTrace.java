/*
 * Records timestamps for the shoot, OCR, translate and draw stages of a capture in one shared
 * instance. Each end setter stores its time and at once reports that stage's duration, end minus
 * start, under category "4" with codes 46 to 49. The matching start setter must therefore be
 * called first; otherwise the start still holds 0 or an earlier value. printTrace logs every field
 * of the shared instance and then clears it.
 */
package com.evrovan.translator.camera.trace;

import com.evrovan.translator.datareport.BaseDataReporter;
import com.evrovan.translator.datareport.ReportManager;

public class CameraTrace extends BaseDataReporter {

    /**
     * Public and static, so any code can use or replace it; getInstance returns whatever it holds.
     */
    public static CameraTrace INSTANCE;

    private long mStartShootTime;// 开始拍照的时刻
    private long mEndShootTime;// 结束拍照的时刻
    private long mStartOcrTime;// 开始OCR的时刻
    private long mEndOcrTime;// 结束OCR的时刻
    private long mStartTranslateTime;// 开始翻译的时刻
    private long mEndTranslateTime;// 结束翻译的时刻
    private long mStartDrawTime;// 开始绘制的时刻
    private long mEndDrawTime;// 结束绘制的时刻
    private String pictureName;
    private ReportManager reporter;

    static {
        // Created once, when the class is loaded.
        INSTANCE = new CameraTrace();
    }

    public CameraTrace() {
        reporter = ReportManager.getInstance();
    }

    public static CameraTrace getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the recorded times, then clears them before a new capture.
     */
    public static void printTrace() {
        // Reads the static instance, so values set on other CameraTrace objects are never printed.
        android.util.Log.d("CameraTrace", INSTANCE.toString());
        INSTANCE.clearTimes();
    }

    private void clearTimes() {
        mStartShootTime = 0;// 开始拍照的时刻
        mEndShootTime = 0;// 结束拍照的时刻
        mEndOcrTime = 0;// 结束OCR的时刻
        mEndTranslateTime = 0;// 结束翻译的时刻
        mEndDrawTime = 0;// 结束绘制的时刻
        pictureName = "";
    }

    public void setStartShootTime(long startShootTime) {
        mStartShootTime = startShootTime;
    }

    public void setEndShootTime(long endShootTime) {
        mEndShootTime = endShootTime;
        // Example: start 1000 and end 1350 report "350" under code 46.
        reporter.report(buildReport("4", "46", String.valueOf(getShootDuration())));
    }

    public void setStartOcrTime(long startOcrTime) {
        mStartOcrTime = startOcrTime;
    }

    public void setEndOcrTime(long endOcrTime) {
        mEndOcrTime = endOcrTime;
        reporter.report(buildReport("4", "47", String.valueOf(getOcrDuration())));
    }

    public void setStartTranslateTime(long startTranslateTime) {
        mStartTranslateTime = startTranslateTime;
    }

    public void setEndTranslateTime(long endTranslateTime) {
        mEndTranslateTime = endTranslateTime;
        reporter.report(buildReport("4", "48", String.valueOf(getTranslateDuration())));
    }

    public void setStartDrawTime(long startDrawTime) {
        mStartDrawTime = startDrawTime;
    }

    public void setEndDrawTime(long endDrawTime) {
        mEndDrawTime = endDrawTime;
        reporter.report(buildReport("4", "49", String.valueOf(getDrawDuration())));
    }

    public long getShootDuration() {
        return mEndShootTime - mStartShootTime;
    }

    public long getOcrDuration() {
        return mEndOcrTime - mStartOcrTime;
    }

    private long getTranslateDuration() {
        return mEndTranslateTime - mStartTranslateTime;
    }

    public long getDrawDuration() {
        return mEndDrawTime - mStartDrawTime;
    }

    /**
     * Only toString reads this name.
     */
    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    @Override
    public String toString() {
        return "TraceCamera{" +
                "startShootTime=" + mStartShootTime +
                ", endShootTime=" + mEndShootTime +
                ", startOcrTime=" + mStartOcrTime +
                ", endOcrTime=" + mEndOcrTime +
                ", startTranslateTime=" + mStartTranslateTime +
                ", endTranslateTime=" + mEndTranslateTime +
                ", startDrawTime=" + mStartDrawTime +
                ", endDrawTime=" + mEndDrawTime +
                ", pictureName='" + pictureName + '\'' +
                ", mEngine=" + reporter +
                '}';
    }
}
