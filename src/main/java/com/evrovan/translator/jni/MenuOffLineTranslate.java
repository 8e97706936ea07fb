package com.evrovan.translator.jni;

/**
 * JNI binding of the offline menu translator. Its native library is not part of this project,
 * so nothing loads one here and a call ends in UnsatisfiedLinkError.
 */
public class MenuOffLineTranslate {

    public native int LoadDict(String path);

    public native void SetIntArgs(String key, int value);

    public native int DetectedLanguage(String[] input);

    public native void SetTargetLanguage(int language);

    public native int Translate(String[] input, String[] output);
}
