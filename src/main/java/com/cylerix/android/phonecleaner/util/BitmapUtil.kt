/*
 * Bitmap helpers for downscaling, pixel-count checks, raw-resource decoding, rounded corners and
 * EXIF-based rotation. The functions share no state. Several of them return null, true or the
 * input unchanged instead of throwing when decoding, allocation or drawing fails.
 */
package com.cylerix.android.phonecleaner.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.media.ExifInterface
import com.jalvator.ads.optAdApi.AdHelper
import common.ui.util.DpUtils
import java.io.File
import java.io.IOException

object BitmapUtil {

    /** A copy no larger than 96 px a side, small enough for a notification's views; null stays null. */
    @JvmStatic
    fun scale(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null || (bitmap.width <= 96 && bitmap.height <= 96)) return bitmap
        // The ratio comes from the longer side, which keeps the aspect ratio: 200x100 gives 0.48
        // and a 96x48 result. maxOf(1, ...) stops a side from truncating to 0, so 1000x5 becomes
        // 96x1.
        val ratio = 96f / maxOf(bitmap.width, bitmap.height)
        return Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * ratio).toInt()), maxOf(1, (bitmap.height * ratio).toInt()), true)
    }

    /**
     * 判断图片像素数是否小于100000
     */
    fun isSmallImage(file: File): Boolean {
        val filePath: String = file.absolutePath
        var small = true
        try {
            val options = BitmapFactory.Options()
            // Decodes only the header, which fills outWidth and outHeight without allocating
            // pixels.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            options.inJustDecodeBounds = false
            // The multiplication is done as Long so large dimensions cannot overflow Int. A file
            // that cannot be decoded leaves both sizes at -1, so the product is 1 and the image
            // counts as small. A 400x300 image gives 120000 and is not small.
            if (options.outHeight.toLong() * options.outWidth >= 100000L) {
                small = false
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (ex: Throwable) {
            ex.printStackTrace()
        }
        return small
    }

    /**
     * Decodes a raw resource as RGB_565, which uses two bytes per pixel and has no alpha channel.
     * use closes the stream, and any failure, including a missing resource, yields null.
     */
    fun decodeRawBitmap(context: Context, resId: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.RGB_565
        options.inPurgeable = true
        options.inInputShareable = true
        try {
            val `is` = context.resources.openRawResource(resId)
            return `is`.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Throwable) {
        }
        return null
    }

    /**
     * Draws the source through a clamped BitmapShader into a new bitmap of the same size and
     * config, with corners rounded by 2 dp. Null or recycled input and a failed allocation give
     * null. A failure while drawing returns the new bitmap as it stands, which may be blank.
     */
    fun toRoundedBitmap(bitmap: Bitmap?):Bitmap?{
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }
        val output: Bitmap
        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.config)
        } catch (e: Throwable) {
            return null
        }
        try {
            var canvas = Canvas(output)
            var paint = Paint()
            paint.setShader(BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
            paint.isAntiAlias = true
            val radius = DpUtils.dpToPx(2f).toFloat()
            canvas.drawRoundRect(RectF(0f, 0f, bitmap.getWidth().toFloat(), bitmap.getHeight().toFloat()),
                radius, radius, paint)
            return output
        } catch (e: Throwable) {
            return output
        }
    }

    /**
     * Reads the EXIF orientation at imagePath and returns a rotated copy for 90, 180 or 270
     * degrees. Any other tag value, a path AdHelper.isEmpty reports as empty, or an unreadable
     * file returns the input as is. A 90 or 270 turn swaps the sides, so 400x300 becomes 300x400.
     * The input bitmap is not recycled.
     */
    fun rotateBitmapByExif(bitmap: Bitmap, imagePath: String?): Bitmap? {
        var bitmap = bitmap
        var rotateAngle = 0
        val isEmptyPath = AdHelper.isEmpty(imagePath)
        if (!isEmptyPath) {
            val filePath: String = imagePath as String
            var rotate: Int
            var exif: ExifInterface?
            try {
                exif = ExifInterface(filePath)
                rotate = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL
                )
                rotateAngle = when (rotate) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }
            } catch (e1: IOException) {
                e1.printStackTrace()
            }
        }
        if (rotateAngle != 0) {
            val m = Matrix()
            val w = bitmap.width
            val h = bitmap.height
            m.setRotate(rotateAngle.toFloat())
            bitmap =
                Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true)
        }
        return bitmap
    }
}
