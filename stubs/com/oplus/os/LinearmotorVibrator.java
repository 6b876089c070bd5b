// Stand-in for the vendor OS's linear-motor vibrator service ("linearmotor"); the host has none, so
// getSystemService never returns one and nothing vibrates.
package com.oplus.os;

public class LinearmotorVibrator {
    public void vibrate(WaveformEffect effect) {
    }
}
