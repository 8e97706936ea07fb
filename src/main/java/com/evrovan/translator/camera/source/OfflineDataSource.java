/*
 * Translates text on the device through a native dictionary that is loaded when the source is
 * constructed. If the load returns nonzero, the constructor starts a background copy of the
 * dictionary and throws FileNotFoundException, so a later construction may succeed. Each translate
 * call counts in state and detects the language. It then targets the other of codes 1 and 2 and
 * reports the result or an error status to the listener on the calling thread.
 */
package com.evrovan.translator.camera.source;

import android.text.TextUtils;
import android.util.Log;

import com.evrovan.translator.R;
import com.evrovan.translator.jni.MenuOffLineTranslate;

import java.io.FileNotFoundException;

public class OfflineDataSource extends AbstractDataSource {

    private MenuOffLineTranslate translator = new MenuOffLineTranslate();

    public OfflineDataSource(DataSourceListener listener) throws FileNotFoundException {
        super(listener);
        String dictFile = OfflineDictManager.dictPath();
        int loadDict = translator.LoadDict(dictFile);
        // Because preload runs asynchronously, the exception is thrown before the copy finishes.
        if (0 != loadDict) {
            OfflineDictManager.getInstance().preload();
            Log.e("DataSource","loadDict error");
            throw new FileNotFoundException("File not foound, path: " + dictFile);
        }
        translator.SetIntArgs("Correction/UseDist2Correction", 0);

    }

    @Override
    public void translate(String text) {
        // The count goes up even for empty text, which then produces no callback at all.
        state++;
        if(!TextUtils.isEmpty(text)) {
            String[] inputs = new String[] { text };
            String[] outputs = new String[1];
            int detectedL = translator.DetectedLanguage(inputs);
            int target = 0;

            // translate into the other of the two supported languages
            if (detectedL == 1) {
                target = 2;
            } else if (detectedL == 2) {
                target = 1;
            }else{
                target = 0;
            }
            translator.SetTargetLanguage(target);
            int translateResult = translator.Translate(inputs, outputs);
            if (0 == translateResult) {
                // The reported language is the detected code, 1 or 2, else 0; e.g. detected 2
                // gives target 1 and language 2.
                int language = 0;
                if (detectedL == 1) {
                    language = 1;
                } else if (detectedL == 2) {
                    language = 2;
                }
                listener.onResult(outputs[0], text, "", language);
            } else {
                listener.onStatus(R.string.translate_error);
            }
        }

    }

    @Override
    public void translate(String text, boolean isJapanese) {
		// The Japanese flag has no offline path, so the text is translated the same way.
		translate(text);
    }
}
