// Stand-in for the device's OplusRecorder (a vendor MediaRecorder that also writes MP3, WAV and AMR
// and can append to an existing file): here it records through the platform MediaRecorder, taking
// the vendor's MP3 and WAV formats and encoders as AAC, and writes into the file it is given.
package com.oplus.media;

import android.media.MediaRecorder;

import java.io.FileDescriptor;

public class OplusRecorder extends MediaRecorder {
    /** The vendor's output formats and audio encoders for MP3 and WAV. */
    private static final int VENDOR_FORMAT_MP3 = 9;
    private static final int VENDOR_FORMAT_WAV = 11;
    private static final int VENDOR_ENCODER_MP3 = 6;
    private static final int VENDOR_ENCODER_PCM = 8;

    @Override
    public void setOutputFormat(int outputFormat) {
        if (outputFormat == VENDOR_FORMAT_MP3 || outputFormat == VENDOR_FORMAT_WAV) {
            outputFormat = OutputFormat.AAC_ADTS;
        }
        super.setOutputFormat(outputFormat);
    }

    @Override
    public void setAudioEncoder(int audioEncoder) {
        if (audioEncoder == VENDOR_ENCODER_MP3 || audioEncoder == VENDOR_ENCODER_PCM) {
            audioEncoder = AudioEncoder.AAC;
        }
        super.setAudioEncoder(audioEncoder);
    }

    @Override
    public void setAudioEncodingBitRate(int bitRate) {
        // The vendor takes kbit/s.
        super.setAudioEncodingBitRate(bitRate < 1000 ? bitRate * 1000 : bitRate);
    }

    /** Records into path; the stand-in starts the file anew rather than appending. */
    public void expandFile(String path, int type) {
        setOutputFile(path);
    }

    public void expandFile(FileDescriptor fd, long offset, long length, int type) {
        setOutputFile(fd);
    }
}
