/*
 * Contract for translating text and tracking a resettable state count.
 */
package com.evrovan.translator.camera.source;

public interface DataSource {

    void translate(String text);
    
    void translate(String text, boolean isJapanese);
    
    int getState();
    
    void reset();
    
}
