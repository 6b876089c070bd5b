/*
 * Keeps the adapter and the typed wave view beside the holder; the wave view given to the
 * constructor is also the holder's itemView.
 */
package com.renlano.lanvatix.wave.view;

import androidx.recyclerview.widget.RecyclerView;

import app.wave.WaveAdapter;

/**
 * Holds one item view of the wave strip.
 */
public class WaveItemHolder<T extends WaveItemView> extends RecyclerView.ViewHolder {
    public final WaveAdapter<T> adapter;
    public final T waveView;

    public WaveItemHolder(WaveAdapter<T> adapter, T waveView) {
        super(waveView);
        this.adapter = adapter;
        this.waveView = waveView;
    }
}
