/*
 * Holds named numeric literals as public static final fields so other code can refer to them
 * instead of raw numbers; it has no methods or state beyond these constants.
 */
package com.renlano.base.utils;

/**
 * Number constant
 * */
public class NumberConstant {
    /**
     * The int and float fields are compile-time constants, so javac copies their values into
     * calling classes, and changing one needs those callers recompiled.
     */
    public static final int NUM_0 = 0;
    public static final int NUM_1 = 1;
    public static final int NUM_2 = 2;
    public static final int NUM_3 = 3;
    public static final int NUM_4 = 4;
    public static final int NUM_5 = 5;
    public static final int NUM_10 = 10;
    public static final int NUM_20 = 20;
    public static final int NUM_30 = 30;
    public static final int NUM_50 = 50;
    public static final int NUM_99 = 99;
    public static final int NUM_100 = 100;
    public static final int NUM_120 = 120;
    public static final int NUM_180 = 180;
    public static final int NUM_200 = 200;
    public static final int NUM_240 = 240;
    public static final int NUM_255 = 255;
    public static final int NUM_300 = 300;
    public static final int NUM_500 = 500;
    public static final int NUM_1000 = 1000;
    public static final int NUM_10000 = 10000;
    public static final int NUM_U1 = -1;
    public static final float NUM_F0_0 = 0.0f;
    public static final float NUM_F0_1 = 0.1f;
    public static final float NUM_F0_3 = 0.3f;
    public static final float NUM_F0_5 = 0.5f;
    public static final float NUM_F1_0 = 1.0f;
    public static final float NUM_F2_0 = 2.0f;
    public static final float NUM_F4_0 = 4.0f;
    public static final float NUM_F2_3 = 2.3f;
    public static final float NUM_F1_15 = 1.15f;
    public static final float NUM_F100 = 100f;
    public static final float NUM_F0_15 = 0.15f;
    public static final float NUM_F0_54 = 0.54f;
    public static final float NUM_F534_0 = 534.0f;
    public static final float NUM_F68_0 = 68.0f;
    /**
     * These four are boxed Long objects rather than primitive long, so they are not compile-time
     * constants and are unboxed wherever used in arithmetic; NUM_L2000 below is a primitive long.
     */
    public static final Long NUMBER_DURATION_350 = 350L;
    public static final Long NUMBER_L300 = 300L;
    public static final Long NUMBER_L400 = 400L;
    public static final Long NUMBER_L450 = 450L;
    public static final long NUM_L2000 = 2000L;

    /**
     * 录音文件大小限制
     */
    public static final int NUMBER_RECORD_AMR_LIMIT = 2048; // 2k
    /**
     * 10240 is 10 times 1024, five times the 2048 of NUMBER_RECORD_AMR_LIMIT.
     */
    public static final int NUMBER_RECORD_OTHER_LIMIT = 10240; // 10k
}
