/*
 * Turns a bitmap resource into a resource holding its JPEG bytes at full quality.
 */
package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import engine.Resource;

import load.Options;

import resource.ByteArrayResource;

public final class BitmapJpegTranscoder implements Transcoder<Bitmap, byte[]> {
    public final Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public final int quality = 100;

    @Override
    public final Resource<byte[]> transcode(Resource<Bitmap> in, Options options) {
        Bitmap bitmap = in.get();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(this.format, this.quality, baos);
        // The input is recycled only after compress has read the bitmap; it must not be used again
        // once this method returns.
        in.recycle();
        return new ByteArrayResource(baos.toByteArray());
    }
}
