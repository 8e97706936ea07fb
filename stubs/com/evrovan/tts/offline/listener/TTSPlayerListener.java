// Stand-in for the maker's offline TTS SDK (closed): what the player reports.
package com.evrovan.tts.offline.listener;

public interface TTSPlayerListener {
    void onStart();

    void onResume();

    void onPause();

    void onEnd(String taskId);

    void onComplete();

    void onSegSyn(String[] texts, float[] positions, byte[] audio);

    void onSynEnd(Float beginPos);

    void onSpeakProgress(Float pos);

    void onError(int errorCode);
}
