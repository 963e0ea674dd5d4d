/*
 * Computes an average-hash fingerprint of an image file as a hex string, and returns an empty
 * string when decoding fails or any step throws. The file is first probed for its dimensions, then
 * decoded with a downsampling factor, cut to an 8×8 thumbnail and converted to grey. Each pixel
 * becomes a 1 or a 0 by comparison with the mean, and the 64 bits are packed four at a time into
 * 16 hex digits. Hashes of equal length can be compared with HammingUtils.hammingDistance.
 */
package com.cylerix.android.phonecleaner.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils

class AverageImageHasher : FileHasher {
    override fun computeHash(imagePath: String): String {
        var bitmapDst: Bitmap? = null
        var bitmapGrey: Bitmap? = null
        try {
            val tag = HashAlgorithms.getTag()
            val options = BitmapFactory.Options()
            // A bounds-only decode fills outWidth and outHeight without allocating pixels. The
            // flag is then cleared so that the second decode returns a real bitmap.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imagePath, options)
            options.inJustDecodeBounds = false
            // The sample size is the larger side divided by 100, using integer division. Example:
            // 4000×3000 gives 40 and 30, so 40 is used. A 300×300 image (3 and 3) or a 50×80 image
            // (0 and 0) matches neither branch and keeps 4.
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
            options.inSampleSize = defaultSize
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            try {

                bitmapDst = BitmapFactory.decodeFile(imagePath, options)
                // Crops and scales the image to 8×8, so every hash covers 64 pixels whatever the
                // source size.
                bitmapDst = ThumbnailUtils.extractThumbnail(bitmapDst, 8, 8, 2)
            } catch (e: OutOfMemoryError) {

                // Running out of memory is handled like an undecodable file: a GC is requested,
                // the bitmap is nulled, and the empty hash is returned below.
                System.gc()
                bitmapDst = null
            }

            if (bitmapDst == null) {
                return ""
            } else {
                val bmpSrc = bitmapDst
                var width = bmpSrc.width
                var height = bmpSrc.height
                var pixels = IntArray(width * height)
                bmpSrc.getPixels(pixels, 0, width, 0, 0, width, height)
                for (y in 0 until height) {
                    var x = 0
                    while (x < width) {
                        val index = (y * width) + x
                        var pixel: Int = pixels[index]
                        val red = (pixel shr 16) and 255
                        val green = (pixel shr 8) and 255
                        pixel = pixel and 255
                        // The weights 0.3, 0.59 and 0.11 sum to 1, so grey stays within 0..255.
                        // That value is written into all three channels with full alpha.
                        val grey = (red.toFloat() * 0.3 + green.toFloat() * 0.59 + pixel.toFloat() * 0.11).toInt()
                        pixels[index] = grey or (grey shl 16) or 0xff000000.toInt() or (grey shl 8)
                        x++
                    }
                }
                // Writing into an RGB_565 bitmap and reading back quantizes the grey channels to
                // 5, 6 and 5 bits.
                bitmapGrey = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
                bitmapGrey.setPixels(pixels, 0, width, 0, 0, width, height)
                width = bitmapGrey.width
                height = bitmapGrey.height
                pixels = IntArray(width * height)
                bitmapGrey.getPixels(pixels, 0, width, 0, 0, width, height)
                // The mean is taken over the packed ARGB ints as read back, and the threshold
                // below compares the same packed form. With the 0xff alpha byte each value is
                // negative but still rises with grey, and 64 of them sum to roughly -1.07e9.
                var average = 0
                for (i: Int in pixels.indices) {
                    average += pixels[i]
                }
                average /= pixels.size

                val stringBuilder = StringBuilder()
                val greyWidth = bitmapGrey.width
                val greyHeight = bitmapGrey.height
                pixels = IntArray(greyWidth * greyHeight)
                bitmapGrey.getPixels(pixels, 0, greyWidth, 0, 0, greyWidth, greyHeight)
                for (y in 0 until greyHeight) {
                    var x = 0
                    while (x < greyWidth) {
                        // Pixels at or above the mean become 1 and the rest 0, appended row by
                        // row.
                        if (pixels[(y * greyWidth) + x] >= average) {
                            pixels[(y * greyWidth) + x] = 1
                        } else {
                            pixels[(y * greyWidth) + x] = 0
                        }
                        stringBuilder.append(pixels[(y * greyWidth) + x])
                        x++

                    }
                }
                val bits = stringBuilder.toString()
                var hash: String? = null
                // A 64-bit string passes this check. Any length that is not a multiple of 8 leaves
                // hash null, so the !! below throws into the outer catch, which returns an empty
                // string.
                if (bits != "" && bits.length % 8 == 0) {
                    val hexBuilder = StringBuilder()
                    val length = bits.length
                    var pos = 0
                    while (pos < length) {
                        // Bits are read most significant first. Example: "1010" gives 8+0+2+0 =
                        // 10, which is appended as "a".
                        var nibble = 0
                        var bit = 0
                        while (bit < 4) {
                            nibble += Integer.parseInt(bits.substring(pos + bit, (pos + bit) + 1)) shl ((4 - bit) - 1)
                            bit++
                        }
                        hexBuilder.append(Integer.toHexString(nibble))
                        pos += 4
                    }
                    hash = hexBuilder.toString()
                }
                val result = hash!!
                // The bitmaps are recycled only on this success path; exception paths leave them
                // to the garbage collector.
                bitmapDst.recycle()
                bitmapGrey.recycle()
                return result
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            return ""
        }
    }
}
