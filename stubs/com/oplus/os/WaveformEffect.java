// Stand-in for the vendor OS SDK's WaveformEffect: a haptic effect of one type, made by its Builder.
package com.oplus.os;

public class WaveformEffect {
    private final int effectType;

    private WaveformEffect(int effectType) {
        this.effectType = effectType;
    }

    public int getEffectType() {
        return effectType;
    }

    public static class Builder {
        private int effectType;

        public Builder setEffectType(int effectType) {
            this.effectType = effectType;
            return this;
        }

        public WaveformEffect build() {
            return new WaveformEffect(effectType);
        }
    }
}
