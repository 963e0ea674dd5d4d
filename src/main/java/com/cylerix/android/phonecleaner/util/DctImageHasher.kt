/*
 * Computes a DCT-based perceptual hash of an image file as a string of 49 '0'/'1' characters. It
 * returns an empty string when decoding yields no bitmap or runs out of memory. The image is
 * probed, downsampled, cut to an 8×8 thumbnail and greyed in the same way as the average hasher.
 * The grey values are then placed in a 32×32 matrix and transformed with a 2-D DCT, and the
 * low-frequency 8×8 corner of the coefficients is thresholded against its mean. Only
 * OutOfMemoryError is caught around decoding; other exceptions reach the caller.
 */
package com.cylerix.android.phonecleaner.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils

class DctImageHasher : FileHasher {
    override fun computeHash(imagePath: String): String {
        val tag = HashAlgorithms.getTag()
        val tag2 = HashAlgorithms.getTag()

        var hash = ""
        var bitmapDst: Bitmap?
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        options.inJustDecodeBounds = false
        // Uses the same sample-size rule as the average hasher: the larger side divided by 100,
        // otherwise 4.
        val widthScale = options.outWidth / 100
        val heightScale = options.outHeight / 100
        var defaultSize = 4
        if (widthScale < heightScale && heightScale >= 1) {
            defaultSize = heightScale
        }
        if (heightScale < widthScale && widthScale >= 1) {
            defaultSize = widthScale
        }
        if (defaultSize <= 0) {
            defaultSize = 1
        }
        val tag3 = HashAlgorithms.getTag()
        options.inSampleSize = defaultSize
        options.inPreferredConfig = Bitmap.Config.ARGB_8888
        try {
            bitmapDst = BitmapFactory.decodeFile(imagePath, options)
            var tag4 = HashAlgorithms.getTag()
            bitmapDst = ThumbnailUtils.extractThumbnail(bitmapDst, 8, 8, 2)
            tag4 = HashAlgorithms.getTag()
        } catch (e: OutOfMemoryError) {
            System.gc()
            bitmapDst = null
        }
        if (bitmapDst == null) return ""
        val tag5 = HashAlgorithms.getTag()
        val bmpSrc = bitmapDst
        val width = bmpSrc.getWidth()
        val height = bmpSrc.getHeight()
        val pixels = IntArray(width * height)
        bmpSrc.getPixels(pixels, 0, width, 0, 0, width, height)
        var y = 0
        while (true) {
            if (y >= height) {
                break
            }
            var x = 0
            while (x < width) {
                val index: Int = (y * width) + x
                val pixel = pixels[index]
                val red = (pixel shr 16) and 255
                val green = (pixel shr 8) and 255
                val blue = pixel and 255
                val grey = (red.toFloat() * 0.3 + green.toFloat() * 0.59 + blue.toFloat() * 0.11).toInt()
                pixels[index] = grey or (grey shl 16) or 0xff000000.toInt() or (grey shl 8)
                x++
            }
            y++
        }
        val rsBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        rsBitmap.setPixels(pixels, 0, width, 0, 0, width, height)

        val greyMatrix = Array(32) {
            DoubleArray(
                32
            )
        }
        // Only the top-left 8×8 cells are filled, from each thumbnail pixel's low byte, indexed as
        // [x][y]. All other cells of the 32×32 matrix stay 0.0.
        for (u in 0 until rsBitmap.width) {
            for (v in 0 until rsBitmap.height) greyMatrix[u][v] =
                (rsBitmap.getPixel(u, v) and 255).toDouble()
        }
        val c = DoubleArray(32)
        for (i in 1 until c.size) {
            c[i] = 1.0
        }
        // c[0] = 1/√2 scales the DC row and column; every other index uses 1.
        c[0] = 1 / Math.sqrt(2.0)

        val dctVals = Array(32) {
            DoubleArray(
                32
            )
        }

        // 二维 DCT 变换
        for (u in 0 until 32) {
            for (v in 0 until 32) {
                var sum = 0.0
                for (k in 0 until 32)
                    // Each coefficient sums over all 32×32 inputs, so one image costs 32^4 =
                    // 1,048,576 inner iterations.
                    for (n in 0 until 32) sum += Math.cos((2.0 * k + 1.0) / (2.0 * 32) * u * Math.PI) * Math.cos((2.0 * n + 1.0) / (2.0 * 32) * v * Math.PI) * greyMatrix[k][n]
                sum *= c[u] * c[v] / 4.0
                dctVals[u][v] = sum
            }
        }
        var avg = 0.0
        for (x in 0 until 8) {
            for (y in 0 until 8) {
                avg += dctVals[x][y]
            }
        }

        // The DC term is removed, so the mean covers the other 63 coefficients of the 8×8 corner.
        avg -= dctVals[0][0]

        avg /= (8 * 8 - 1).toDouble()
        for (x in 0 until 8) {
            for (y in 0 until 8) {
                // Row 0 and column 0 are skipped, so 7×7 = 49 bits are emitted; each is 1 when the
                // coefficient is above the mean.
                if (!(x == 0 || y == 0)) {
                    hash += if (dctVals[x][y] > avg) {
                        "1"
                    } else {
                        "0"
                    }
                }
            }
        }

        return hash
    }


}
