/* Stand-in for the offline TTS SDK's native library libttsoff.so: OfflineTtsManager only loads it
   (System.loadLibrary("ttsoff")); the build compiles this empty unit into target/native. */
