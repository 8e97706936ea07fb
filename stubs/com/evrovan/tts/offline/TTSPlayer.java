// Stand-in for the maker's offline TTS player (closed SDK over libttsoff.so). The app only sets it up
// (init); nothing in the app speaks through it, so it holds its listener and no more.
package com.evrovan.tts.offline;

import android.content.Context;

import com.evrovan.tts.offline.listener.TTSPlayerListener;

public class TTSPlayer {
    private TTSPlayerListener listener;

    public void init(Context context, TTSPlayerListener listener) {
        this.listener = listener;
    }
}
