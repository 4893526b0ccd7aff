package com.wm.shh.zx.sougou;

import android.app.Activity;

/**
 * Voice chat. Recording is not part of this build, so the recorded buffer stays empty.
 */
public class SougouService {
    // Speex narrowband at its default quality (8, 15 kbit/s) packs a 20 ms frame into 38 bytes.
    private static final int FRAME_BYTES = 38;
    private static final double FRAME_SECONDS = 0.02;

    private static Activity activity;
    private static byte[] audioBuffer = new byte[0];

    public SougouService(Activity act) {
        activity = act;
    }

    public static byte[] GetAudioBuffer() {
        return audioBuffer;
    }

    /** The seconds that ret bytes of Speex audio last, in whole frames. */
    public static double GetSpeexDuration(int ret) {
        return ret / FRAME_BYTES * FRAME_SECONDS;
    }
}
