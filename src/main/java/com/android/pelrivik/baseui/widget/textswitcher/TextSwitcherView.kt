/*
 * Cycles through a list of strings in a ViewSwitcher, showing each one for its own delay. Each
 * shown text schedules a delayed message to SwitcherHandler, which calls tick and so shows the
 * next text. setSwitcherLayout needs to run before setData so that the factory has created the
 * views, and the layout's root must be an AppCompatTextView.
 */
package com.android.pelrivik.baseui.widget.textswitcher

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ViewSwitcher
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatTextView
import com.android.pelrivik.baseui.R

class TextSwitcherView(context: Context, set: AttributeSet?) : ViewSwitcher(context, set) {

    private val texts: MutableList<String> = mutableListOf()
    /**
     * Index of the next text to show; setData does not reset it, so new data continues from this
     * position unless it is out of range.
     */
    private var currentIndex = 0
    private val handler = SwitcherHandler(this)
    private val delayTimes: MutableList<Long> = mutableListOf()

    /**
     * 设置数据
     * @param newData 要切换的文本列表
     * @param delayTimes 循环切换间隔的延时时间
     */
    fun setData(newData: MutableList<String>, delayTimes: MutableList<Long>) {
        this.texts.clear()
        this.texts.addAll(newData)
        this.delayTimes.clear()
        this.delayTimes.addAll(delayTimes)
        showNextText()
    }

    /**
     * 设置动画View
     * @param layoutId 动画View的资源id
     */
    fun setSwitcherLayout(@LayoutRes layoutId: Int) {
        setInAnimation(context, R.anim.push_up_in)
        setOutAnimation(context, R.anim.push_up_out)
        setFactory {
            makeView(layoutId)
        }
    }

    private fun makeView(@LayoutRes id: Int): View = LayoutInflater.from(context).inflate(id, null)

    //用于handler切换
    companion object {
        fun tick(tickedView: TextSwitcherView) {
            tickedView.showNextText()
        }
    }

    private fun showNextText() {
        // Nothing is shown or scheduled if either list is empty.
        if (texts.size <= 0 || delayTimes.isEmpty()) {
            return
        }
        // Wraps to 0 past the end of the shorter list; with 3 texts and 2 delays, only the first
        // two texts alternate.
        currentIndex = if (currentIndex >= texts.size || currentIndex >= delayTimes.size) {
            0
        } else {
            currentIndex
        }
        // Drops any pending tick, so calling setData while cycling leaves just one scheduled
        // message.
        handler.removeCallbacksAndMessages(null)
        setText(texts[currentIndex])
        val delayMillis = delayTimes[currentIndex]
        currentIndex++
        handler.sendEmptyMessageDelayed(0, delayMillis)
    }

    private fun setText(text: String) {
        // nextView is the hidden child; setting its text and calling showNext animates it in with
        // the push-up animations.
        val textView = nextView as AppCompatTextView
        textView.text = text
        showNext()
    }
}
