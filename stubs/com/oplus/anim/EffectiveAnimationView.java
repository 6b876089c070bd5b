// Stand-in for the vendor animation library's EffectiveAnimationView: an image view that keeps the frame
// clock of a vector animation file (frame rate and in/out frames read from its JSON header) and runs it;
// the frames themselves are not drawn, the view shows its image.
package com.oplus.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class EffectiveAnimationView extends AppCompatImageView {
    private static final String TAG = "EffectiveAnimationView";

    private final ValueAnimator mAnimator = new ValueAnimator();
    private float mStartFrame;
    private float mEndFrame;
    private float mFrameRate;
    private int mFrame;

    public EffectiveAnimationView(Context context) {
        this(context, null);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAnimator.addUpdateListener(animation -> setFrame(Math.round((Float) animation.getAnimatedValue())));
    }

    public void setAnimation(int rawRes) {
        try (InputStream in = getResources().openRawResource(rawRes)) {
            setComposition(in);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "setAnimation: " + e);
        }
    }

    public void setAnimation(String assetName) {
        try (InputStream in = getContext().getAssets().open(assetName)) {
            setComposition(in);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "setAnimation: " + e);
        }
    }

    private void setComposition(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        try {
            JSONObject json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            mStartFrame = (float) json.optDouble("ip", 0);
            mEndFrame = (float) json.optDouble("op", 0);
            mFrameRate = (float) json.optDouble("fr", 0);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        cancelAnimation();
        mFrame = Math.round(mStartFrame);
    }

    /**
     * In this stub the flag is ignored and nothing is cached, so each setAnimation call reads and
     * parses the file again.
     */
    public void setCacheComposition(boolean cache) {
    }

    public void setRepeatCount(int count) {
        mAnimator.setRepeatCount(count);
    }

    public int getRepeatCount() {
        return mAnimator.getRepeatCount();
    }

    public void setRepeatMode(int mode) {
        mAnimator.setRepeatMode(mode);
    }

    public int getRepeatMode() {
        return mAnimator.getRepeatMode();
    }

    /** Runs the frames from the first to the last at the file's frame rate. */
    public void playAnimation() {
        mAnimator.cancel();
        mAnimator.setFloatValues(mStartFrame, mEndFrame);
        mAnimator.setDuration(mFrameRate > 0 ? (long) ((mEndFrame - mStartFrame) / mFrameRate * 1000) : 0);
        mAnimator.start();
    }

    public void pauseAnimation() {
        mAnimator.pause();
    }

    public void resumeAnimation() {
        if (mAnimator.isPaused()) {
            mAnimator.resume();
        } else if (!mAnimator.isRunning()) {
            playAnimation();
        }
    }

    public void cancelAnimation() {
        mAnimator.cancel();
    }

    public boolean isAnimating() {
        return mAnimator.isRunning() && !mAnimator.isPaused();
    }

    public int getFrame() {
        return mFrame;
    }

    public void setFrame(int frame) {
        mFrame = frame;
        invalidate();
    }

    public float getMaxFrame() {
        return mEndFrame;
    }

    public void setImageAssetsFolder(String folder) {
        mImageAssetsFolder = folder;
    }

    public String getImageAssetsFolder() {
        return mImageAssetsFolder;
    }

    /** The position between the in and out frames, 0 to 1. */
    public float getProgress() {
        float span = mEndFrame - mStartFrame;
        return span > 0 ? (mFrame - mStartFrame) / span : 0f;
    }

    public void setProgress(float progress) {
        setFrame(Math.round(mStartFrame + progress * (mEndFrame - mStartFrame)));
    }

    private String mImageAssetsFolder;
}
