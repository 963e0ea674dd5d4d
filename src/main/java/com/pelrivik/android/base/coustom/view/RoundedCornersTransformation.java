/*
 * Crops a Glide bitmap to the aspect ratio of the requested output size, centred on the source,
 * and paints the crop as a rounded rectangle through a bitmap shader. The crop keeps the source's
 * resolution rather than being scaled to the output size, so the corner radius is converted from
 * output units to crop pixels. Target bitmaps are taken from Glide's shared pool, fetched in the
 * constructor, and handed back through the returned resource. setCornerFlags decides, for each
 * corner, whether a square patch is painted over the rounded corner.
 */
package com.pelrivik.android.base.coustom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoundedCornersTransformation implements Transformation<Bitmap> {
    /**
     * Corner radius in output pixels; transform multiplies it by crop height / outHeight before
     * drawing.
     */
    private float radius;
    private BitmapPool bitmapPool;
    private boolean squareTopLeft;
    private boolean squareTopRight;
    private boolean squareBottomLeft;
    private boolean squareBottomRight;

    public RoundedCornersTransformation(Context context, float radius) {
        this.bitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    /**
     * Call before transform runs. Each flag left false, which is the default, makes transform
     * paint a radius-sized square into that corner, so only corners whose flag is true keep their
     * rounding.
     */
    public void setCornerFlags(boolean squareTopLeft, boolean squareTopRight, boolean squareBottomLeft, boolean squareBottomRight) {
        this.squareTopLeft = squareTopLeft;
        this.squareTopRight = squareTopRight;
        this.squareBottomLeft = squareBottomLeft;
        this.squareBottomRight = squareBottomRight;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    @NonNull
    @Override
    public Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width,height;
        // One full source side is kept and the other is derived from the output aspect ratio; if
        // the derived side exceeds the source, the other side is kept in full instead. E.g. output
        // 200x100 on a 400x300 source: rate 0.5, crop 400x200; on a 400x100 source, 200 > 100, so
        // height 100 and width 100 * 2 = 200.
        if(outWidth > outHeight){
            float rate = ((float) outHeight)/((float) outWidth);
            width = source.getWidth();
            height = (int) (source.getWidth() * rate);
            if (height > source.getHeight()) {
                height = source.getHeight();
                float rate1 = ((float) outWidth)/((float) outHeight);
                width = (int) (height * rate1);
            }
        }else if (outWidth < outHeight){
            float rate = ((float) outWidth)/((float) outHeight);
            height = source.getHeight();
            width = (int) (source.getHeight() * rate);
            if (width > source.getWidth()) {
                width = source.getWidth();
                float rate1 = ((float) outHeight)/((float) outWidth);
                height = (int) (width * rate1);
            }
        }else {
            // Equal output sides use the shorter source side for both.
            width = Math.min(source.getWidth(), source.getHeight());
            height = width;
        }

        // Scale from output pixels to crop pixels: a crop height of 200 for outHeight 100 gives 2,
        // so a radius of 10 is drawn as 20.
        float rate = ((float) height/(float) outHeight);
        float radius = this.radius*rate;
        // The pool is tried first; a new ARGB_8888 bitmap is created only when the pool yields
        // none.
        Bitmap bitmap = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        // Half the unused source on each axis, so the crop is centred: a 400x300 source cropped to
        // 400x200 gives dx 0, dy 50, and the shader is shifted up by 50 pixels.
        int dx = (source.getWidth() - width) / 2;
        int dy = (source.getHeight() - height) / 2;
        if (dx != 0 || dy != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate((float)(-dx), (float)(-dy));
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0.0F, 0.0F, (float)canvas.getWidth(), (float)canvas.getHeight());
        // The rounded rectangle covers the whole target bitmap; the corner patches below are drawn
        // with the same shader, so they show source pixels, not a flat colour.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // Each patch is radius x radius and sits flush with its corner, filling back in the area
        // the rounding cut away.
        if (!this.squareTopLeft) {
            canvas.drawRect(0.0F, 0.0F, radius, radius, paint);
        }

        if (!this.squareTopRight) {
            canvas.drawRect((float)canvas.getWidth() - radius, 0.0F, (float)canvas.getWidth(), radius, paint);
        }

        if (!this.squareBottomLeft) {
            canvas.drawRect(0.0F, (float)canvas.getHeight() - radius, radius, (float)canvas.getHeight(), paint);
        }

        if (!this.squareBottomRight) {
            canvas.drawRect((float)canvas.getWidth() - radius, (float)canvas.getHeight() - radius, (float)canvas.getWidth(), (float)canvas.getHeight(), paint);
        }

        // Wrapping with the pool lets Glide put the bitmap back into the same pool once the
        // resource is released.
        return BitmapResource.obtain(bitmap, this.bitmapPool);
    }
}
