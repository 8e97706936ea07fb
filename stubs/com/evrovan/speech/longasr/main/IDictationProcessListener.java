// Stand-in for the maker's long-dictation ASR SDK (closed): what a dictation reports.
package com.evrovan.speech.longasr.main;

public interface IDictationProcessListener {
    void onBegin();

    void onEnd(int errorCode, Exception ex, long sessionId);

    void onEndWithoutResult();

    void onError(String errorMessage, int errorCode, int consumeTime, Exception ex, boolean release);

    void onPartialResult(String result, long timestamp, int index);

    void onResult(String result, long begin, long end, boolean isLast);

    void onRawAudio(short[] samples, long timestamp);

    void onSilent(boolean isTimeOut);

    void onVolume(double volume);
}
