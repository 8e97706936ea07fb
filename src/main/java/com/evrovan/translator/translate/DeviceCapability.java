/*
 * Probes the default camera by opening it, reading its parameters and writing them back, then
 * releasing it. An exception in the open, the round-trip or the release makes it report false. The
 * other static fields are shared audio settings.
 */
package com.evrovan.translator.translate;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.MediaRecorder;

public class DeviceCapability {

  public static int CHANNELS = 1;
  public static int SAMPLE_RATE = 44100;
  public static int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_STEREO;
  public static int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
  public static int AUDIO_SOURCE = MediaRecorder.AudioSource.DEFAULT;

  /**
   * @return True if camera is available; otherwise false.
   */
  public static boolean isCameraAvailable() {
    boolean cameraAvailable = true;
    Camera camera = null;
    try {
      camera = Camera.open();
      Camera.Parameters params = camera.getParameters();
      camera.setParameters(params);
    } catch (Exception e) {
      cameraAvailable = false;
    }
    // Release runs even after a failed round-trip, so an opened camera is not left held.
    if (camera != null) {
      try {
        camera.release();
      } catch (Exception e) {
        cameraAvailable = false;
      }
    }
    return cameraAvailable;
  }
}
