// Stand-in for the maker's long-dictation ASR SDK (closed): one dictation session.
package com.evrovan.speech.longasr.main;

public interface IDictationProcessManager {
    void registerDictationProcessListener(IDictationProcessListener listener);

    void unRegisterDictationProcessListener(IDictationProcessListener listener);

    void start();

    void pause();

    void stop();

    void release();
}
