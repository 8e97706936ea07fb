/*
 * Plays one AudioBean at a time from its path through a single MediaPlayer and reports each stage
 * to an optional listener. play resets the player, sets the source, reports onPrepareStart and
 * prepares asynchronously. onPrepared then starts playback and reports onAudioPrepared; buffering,
 * completion and errors are reported against currentItem. release sets the MediaPlayer field to
 * null, so the instance can't be used after that.
 */
package com.evrovan.translator;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.evrovan.translator.bean.AudioBean;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * The item from the last play call; every listener callback receives it, and stop or release
     * does not clear it.
     */
    private AudioBean currentItem;
    private AudioPlayerListener listener;
    private MediaPlayer mediaPlayer = new MediaPlayer();

    public interface AudioPlayerListener {
        void onAudioBuffering(AudioBean audioBean);

        void onAudioComplete(AudioBean audioBean);

        void onAudioError(AudioBean audioBean);

        void onPrepareStart(AudioBean audioBean);

        void onAudioPrepared(AudioBean audioBean);
    }

    public AudioPlayer() {
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnErrorListener(this);
    }

    public void setListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (this.listener != null) {
            this.listener.onAudioBuffering(this.currentItem);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation finishes, so callers never call start themselves.
        this.mediaPlayer.start();
        if (this.listener != null) {
            this.listener.onAudioPrepared(this.currentItem);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.listener != null) {
            this.listener.onAudioComplete(this.currentItem);
        }
    }

    public void play(AudioBean audioBean) {
        // A null bean is ignored and currentItem keeps its previous value.
        if (audioBean != null) {
            this.currentItem = audioBean;
            try {
                // reset returns the player to the idle state, so setDataSource is allowed after an
                // earlier item played, completed or was stopped.
                this.mediaPlayer.reset();
                this.mediaPlayer.setDataSource(this.currentItem.getPath());
                if (this.listener != null) {
                    this.listener.onPrepareStart(this.currentItem);
                }
                // This returns at once; onPrepared or onError follows later.
                this.mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                if (this.listener != null) {
                    this.listener.onAudioError(this.currentItem);
                }
            }
        }
    }

    public void stop() {
        this.mediaPlayer.stop();
    }

    public void release() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (this.listener != null) {
            this.listener.onAudioError(this.currentItem);
            return true;
        }
        return true;
    }
}
