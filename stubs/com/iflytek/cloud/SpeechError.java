// Stand-in for the iFlytek MSC speech SDK (closed): the error handed to SynthesizerListener.onCompleted.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    public SpeechError(int code, String description) {
        super(description + " (" + code + ")");
    }
}
