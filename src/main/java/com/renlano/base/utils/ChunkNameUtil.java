package com.renlano.base.utils;

/**
 * Reads the times that a transcription chunk's name carries: the name ends with the chunk's end
 * time in milliseconds, after the last '_'.
 */
public class ChunkNameUtil {
    public static long parseEndTimeFromChunkName(String chunkName) {
        if (chunkName == null) {
            return 0;
        }
        String last = chunkName.substring(chunkName.lastIndexOf('_') + 1);
        int dot = last.indexOf('.');
        if (dot >= 0) {
            last = last.substring(0, dot);
        }
        try {
            return Long.parseLong(last.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
