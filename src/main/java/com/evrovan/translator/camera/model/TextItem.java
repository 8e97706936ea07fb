package com.evrovan.translator.camera.model;

/**
 * Marker interface for recognized text items.
 */
public interface TextItem {
}
