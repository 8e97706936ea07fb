/*
 * Keeps the offline dictionary file in the app files directory, copied from the bundled asset
 * dict.bin. preload hands the copy to an RxJava io-scheduler thread and returns at once. The copy
 * deletes any existing file and then streams the asset over in 1024-byte chunks. A static volatile
 * flag records that a copy completed without an exception. OfflineDataSource loads from the same
 * dictPath.
 */
package com.evrovan.translator.camera.source;

import android.content.Context;

import com.evrovan.translator.app.SogouApplication;
import com.evrovan.translator.utils.EventLogger;
import com.evrovan.translator.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OfflineDictManager {

	private static OfflineDictManager instance = new OfflineDictManager();
	/**
	 * Set to true once a copy finishes; the shown code never sets it back to false.
	 */
	private volatile static boolean copied = false;

	public OfflineDictManager() {
	}

	public static OfflineDictManager getInstance() {
		return instance;
	}

	public void preload() {
		rx.Observable.just(Integer.valueOf(1)).observeOn(rx.schedulers.Schedulers.io())
				.subscribe(new rx.functions.Action1<Integer>() {
					@Override
					public void call(Integer integer) {
						copyDict();
					}
				});
	}

	private void copyDict() {
		File dataFile = dictFile();
		if (dataFile.exists()) {
			// The existing file is removed so that the asset is written into a fresh file.
			dataFile.delete();
		}
		copyAsset(dataFile, "dict.bin");
	}
	
	private void copyAsset(File dataFile, String assetName) {
		InputStream inputStream = null;
		Context context = SogouApplication.getInstance();
		FileOutputStream fileOutputStream = null;
		try {
			inputStream = context.getAssets().open(assetName);
			fileOutputStream = new FileOutputStream(dataFile);
			byte[] bytes = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(bytes)) != -1) {
				fileOutputStream.write(bytes, 0, len);
			}
			fileOutputStream.flush();
			copied = true;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Each stream is closed in its own try, so a failure closing one still lets the other
			// close.
			if (null != inputStream) {
				try {
					inputStream.close();
				}catch(IOException ioException){
					ioException.printStackTrace();
				}
			}
			if (null != fileOutputStream) {
				try {
					fileOutputStream.close();
				}catch(IOException ioException){
					ioException.printStackTrace();
				}
			}
			EventLogger.logEvent("TranslateDataSourceManager","copy data file success");
		}
	}

	public boolean isCopied(){
		EventLogger.logEvent("TranslateDataSourceManager","Local Menu Library is copy success");
		return copied;
	}

	static File dictFile() {
		String path = dictPath();
		return new File(path);
	}

	static String dictPath() {
		return StorageUtils.getFilesDirPath(SogouApplication.getInstance(), null) + File.separator + "dict.bin";
	}

}
