/*
 * Fills a string resource with formatArgs and colors each inserted argument with colorResId. It
 * finds each numbered placeholder in the raw template, then shifts those positions by how much the
 * earlier substitutions lengthened the text, so the spans cover the arguments in the formatted
 * output.
 */
package com.cylerix.android.wifi.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.pelrivik.android.base.AppContext

object SpannableTextHelper {
    @JvmStatic
    fun buildHighlightedText(id: Int, colorResId: Int, vararg formatArgs: String): SpannableString {
        // Takes the application context from AppContext, so no Activity is needed.
        val context = AppContext.getInstance().getApplication()


        val template = context.resources.getString(id)

        val keyCount = formatArgs.size
        val keyIndices = IntArray(keyCount) { 0 }
        val keyOffsets = IntArray(keyCount) { 0 }
        val keyLengths = IntArray(keyCount) { 0 }

        val result = SpannableString(context.resources.getString(id, *formatArgs))

        if (keyCount == 1) {
            // With a single argument, one search of the template gives the offset and no shift is
            // applied.
            keyOffsets[0] = template.indexOf("", 0, false)
        } else {
            for (i in 0 until keyCount) {
                val key = formatArgs[i]
                // Searches for "%" followed by the 1-based argument number; placeholders may
                // appear in a different order from the arguments.
                keyIndices[i] = template.indexOf(StringBuilder().append('%').append(i + 1).append("").toString(), 0, false)
                // If a placeholder is not found, the text is returned with no spans at all.
                if (keyIndices[i] == -1) {
                    return result
                }
                // Position in the formatted text: earlier arguments shift this one by their growth
                var offsetBefore = 0
                for (j in 0 until keyCount) {
                    if (keyIndices[j] < keyIndices[i]) {
                        offsetBefore += keyLengths[j]
                    }
                }
                keyOffsets[i] = keyIndices[i] + offsetBefore
                // Assumes a placeholder four characters long: a 7-character argument adds 3.
                // Example: placeholders %1 at 2 and %2 at 10 give offsets 2 and 13.
                keyLengths[i] = key.length - 4
                // Shifts lower-numbered arguments that sit after this one in the template, so each
                // offset ends up including the growth of every argument before it.
                for (j in 0 until keyCount) {
                    if (keyIndices[j] > keyIndices[i]) {
                        keyOffsets[j] += keyLengths[i]
                    }
                }
            }
        }

        for (i in 0 until keyCount) {
            // A new span object for each argument, because setting the same span object again only
            // moves it.
            result.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, colorResId)),
                keyOffsets[i],
                keyOffsets[i] + formatArgs[i].length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return result
    }
}
