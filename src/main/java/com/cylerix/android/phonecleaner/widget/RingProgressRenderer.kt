/*
 * Draws a circular progress ring into a square bitmap: a full track circle plus a progress arc
 * starting at 12 o'clock. Construction resolves colors through fallbacks, sets up both paints and
 * computes the size, radius and bounding oval. setProgress turns a percentage into a sweep angle
 * (25 gives 90°), picks a threshold color and reapplies the paint settings. Since sweepAngle
 * starts at 0, renderBitmap draws only the track until setProgress is called. With isRe3 set, the
 * progress paint uses a SweepGradient instead of the single color.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import androidx.core.content.ContextCompat
import com.cylerix.android.phonecleaner.R
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.DeviceUtils

/**
 * 圆环进度渲染器
 * 用于将给定的进度值渲染为圆形进度环位图
 *
 * @param context Android上下文对象
 * @param width 进度环描边宽度(dp)
 * @param diameter 进度环直径(dp)，为0时使用默认尺寸
 * @param isRe3 是否使用渐变色样式
 */
class RingProgressRenderer(
    context: Context,
    width: Float = 2f,
    diameter: Float = 0f,
    private var isRe3: Boolean = false
) {
    // 进度扇区度数
    private var sweepAngle = 0f
    // 描边宽度(像素)
    private var strokeWidth = DeviceUtils.dpToPx(2f)
    // 进度绘制画笔
    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 轨道(背景)绘制画笔
    private val mPaintx: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // 起始角度(270度，12点钟方向)
    private val mStartAngle = 270f
    // 进度颜色(随进度变化)
    private var mColor: Int = 0
    // 轨道颜色(背景色)
    private var mColors: Int = 0
    // 进度环尺寸(像素)
    private var size: Int = 0
    // 进度环半径(像素)
    private var r: Int = 0
    // 圆心X坐标
    private var X: Int = 0
    // 圆心Y坐标
    private var Y: Int = 0
    // 进度环绘制区域
    private var oval: RectF? = null

    /**
     * 初始化方法
     * 在构造函数中根据传入参数设置画笔、颜色和尺寸
     */
    init {
        // Any Throwable here is swallowed silently. If it happens before size is assigned, size
        // stays 0 and renderBitmap returns null.
        try {
            strokeWidth = DeviceUtils.dpToPx(width)
            // Each color tries its primary resource, then a second resource, then a constant,
            // printing each failure's stack trace.
            try {
                // 初始化进度颜色(默认为蓝色)
                mColor = ContextCompat.getColor(
                    AppContext.getInstance().context,
                    R.color.textColorBlue
                )
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    // 备选颜色
                    mColor = ContextCompat.getColor(AppContext.getInstance().context, R.color.blue)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 硬编码蓝色
                    mColor = Color.BLUE
                }

            }
            try {
                // 初始化轨道颜色(默认为灰色)
                mColors =
                    ContextCompat.getColor(AppContext.getInstance().context, R.color.gray_line)
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    // 备选颜色
                    mColors =
                        ContextCompat.getColor(AppContext.getInstance().context, R.color.gray_f5)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // 硬编码白色
                    mColors = Color.WHITE
                }

            }

            // 初始化画笔
            initPaints()
            // This runs after initPaints, so in gradient mode the track takes the red92 that
            // initPaints stored in mColors; swapping the order would keep the gray color.
            mPaintx.color = mColors  // 轨道颜色
            mPaintx.strokeWidth = strokeWidth.toFloat()  // 轨道宽度
            mPaintx.style = Paint.Style.STROKE  // 轨道的样式-描边

            // A zero diameter uses the dp_40 dimension. If that lookup throws, 40 raw pixels are
            // used.
            size =
                if (diameter == 0f) {
                    var defaultSize = 40
                    try {
                        defaultSize = AppContext.getInstance().context.getResources().getDimensionPixelOffset(R.dimen.dp_40)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    defaultSize
                } else DeviceUtils.dpToPx(
                    diameter
                ) // 圆环尺寸

            // Insetting by half the stroke keeps the stroke inside the bitmap. For example, size
            // 80 and stroke 4 give r = 38 and an oval from 2 to 78, whose stroke spans 0 to 80.
            r = size / 2 - strokeWidth / 2 // 半径为尺寸的一半减去描边宽度的一半
            X = size / 2
            Y = size / 2
            //设置扫描区域
            oval = RectF(
                (X - r).toFloat(),
                (Y - r).toFloat(),
                (X + r).toFloat(),
                (Y + r).toFloat()
            ) // 设置绘制的圆的区域范围
        } catch (e: Throwable) {
        }

    }

    /**
     * 初始化进度画笔样式
     * 根据是否为re3风格应用渐变色或单色
     */
    private fun initPaints() {
        // Only Error is caught. A missing color resource in resolveColor throws an exception that
        // propagates; the constructor's outer catch swallows it, but setProgress does not.
        try {
            // 判断是否为re3风格实现
            if (isRe3) {
                // 设置描边宽度
                mPaint.strokeWidth = strokeWidth.toFloat()
                // 设置描边样式
                mPaint.style = Paint.Style.STROKE

                // 定义渐变色数组
                val colors = intArrayOf(
                    resolveColor(R.color.red999),
                    resolveColor(R.color.red996),
                    resolveColor(R.color.red991),
                    resolveColor(R.color.red999)
                )
                // 渐变色位置数组
                val position = floatArrayOf(0f, .7489f, .7499f, 1f)

                // 设置扇形渐变色
                val left = SweepGradient(
                    size / 2f,
                    size / 2f,
                    colors,
                    position
                )
                // SweepGradient angle 0 is at 3 o'clock, so stop 0.7499 (about 270°) places the
                // sharp color step at 12 o'clock, where the arc starts. The gradient is rebuilt on
                // every call. During construction size is still 0, so the center is the origin
                // until setProgress calls this again.
                mPaint.shader = left
                // 更新轨道颜色
                mColors = ContextCompat.getColor(
                    AppContext.getInstance().context,
                    R.color.red92
                )

            } else {
                // 常规实现，直接使用单色
                mPaint.color = mColor // 进度扇形的颜色
                // mColor is the value last set by setProgress, or the constructor's blue before
                // that.
                mPaint.strokeWidth = strokeWidth.toFloat() // 进度扇形轨迹的宽度
                mPaint.style = Paint.Style.STROKE // 进度扇形轨迹的样式-描边
            }

        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * 根据进度值获取对应颜色
         * 不同进度区间使用不同颜色：
         * 1. 低于50%: 蓝色
         * 2. 50%-70%: 黄色
         * 3. 70%及以上: 红色
         * @param ratio 进度百分比(0-100)
         * @return 对应的颜色值
         */
        @JvmStatic
        fun colorForProgress(context: Context, ratio: Float): Int {
            // Bands use >=: 70 gives red, 69.9 gives yellow, 50 gives yellow and 49.9 gives blue.
            // Each band falls back to a second resource and then a constant.
            return if (ratio >= 70) {
                // 70%以上显示红色
                try {
                    ContextCompat.getColor(context, R.color.VPN_Red)
                } catch (e: Exception) {
                    try {
                        ContextCompat.getColor(context, R.color.red)
                    } catch (e: Exception) {
                        Color.RED
                    }
                }
            } else if (ratio >= 50) {
                // 50%-70%显示黄色
                try {
                    ContextCompat.getColor(context, R.color.VPN_Yellow)
                } catch (e: Exception) {
                    try {
                        ContextCompat.getColor(context, R.color.yellow)
                    } catch (e: Exception) {
                        Color.YELLOW
                    }
                }
            } else {
                // 50%以下显示蓝色
                try {
                    ContextCompat.getColor(context, R.color.textColorBlue)
                } catch (e: Exception) {
                    try {
                        ContextCompat.getColor(context, R.color.blue)
                    } catch (e: Exception) {
                        Color.BLUE
                    }
                }
            }
        }
    }

    /**
     * 创建绘制好的进度环位图
     * @return 包含进度环的Bitmap，如果尺寸为0则返回null
     */
    fun renderBitmap(): Bitmap? {
        // Size is 0 only when construction failed before it was assigned.
        if (size <= 0) {
            return null
        }
        var bitmap: Bitmap? = null
        // A failure while drawing is swallowed. The result can be null if createBitmap threw, or a
        // bitmap without the arcs if drawing failed later.
        try {
            // 创建可变位图
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // 绘制轨道背景
            canvas.drawArc(oval!!, mStartAngle, 360f, false, mPaintx)
            // 绘制进度扇区
            canvas.drawArc(oval!!, mStartAngle, sweepAngle, false, mPaint)
            canvas.save()
            canvas.restore()
        } catch (e: Throwable) {
        }
        return bitmap
    }

    /**
     * 设置进度值
     * 更新进度并重新计算颜色和扇区角度
     * @param progress 进度百分比(0-100)
     */
    fun setProgress(progress: Float) {
        // 计算扇区角度
        sweepAngle = (360 * progress / 100)
        // 重新计算颜色
        mColor = colorForProgress(AppContext.getInstance().context, progress)
        // 更新画笔
        initPaints()
    }

    /**
     * 从资源ID解析颜色值
     * @param res 颜色资源ID
     * @return 解析后的颜色值
     */
    fun resolveColor(res: Int): Int {
        // No fallback here: a missing resource throws Resources.NotFoundException.
        return ContextCompat.getColor(AppContext.getInstance().context, res)
    }

}
