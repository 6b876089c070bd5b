/*
 * Common contract for delete-sound players: prepare, play and free resources.
 */
package com.renlano.common.utils.sound;

public interface IDeleteSoundPlayer {
    void initData();
    void playDeleteSound();
    void release();
}
