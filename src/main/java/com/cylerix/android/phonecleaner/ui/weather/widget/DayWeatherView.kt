/*
 * Draws one day's hourly weather as a temperature chart: a time label, an icon, alternating
 * stripes, a filled temperature curve, optional AQI bars and a wind figure per column, plus a
 * popup for the touched column. setPoints turns WeatherInfo entries into DayWeatherPoint entries,
 * placing each column by the view's current width and each y by scaling the temperature range. It
 * then sets needsRedraw and posts an invalidate. onDraw paints the static chart once into
 * cacheBitmap and reuses it until setPoints marks it stale. The touch marker and popup are drawn
 * live on top, from touchIndex, which onTouchEvent sets and clearTouch resets.
 */
package com.cylerix.android.phonecleaner.ui.weather.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.model.weather.WeatherInfo
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.TemperatureFormatter
import com.pelrivik.android.base.AppContext

import kotlin.math.roundToInt

class DayWeatherView : View {
    /**
     * Width of one column in px: the view width divided by the point count, taken when setPoints
     * ran and not recomputed on resize, so setPoints called before layout (width 0) puts every
     * column at x 0.
     */
    private var pointWidth = 0f

    /**
     * True when any point has a non-empty AQI label; it decides whether AQI bars are drawn and how
     * far the stripes reach.
     */
    private var hasAqi = false

    /**
     * Assigned in onDraw whenever needsRedraw is true, so the else branch there only runs after
     * one full cached draw.
     */
    private lateinit var cacheBitmap: Bitmap

    /**
     * Rebuilt by each non-empty setPoints call; touchIndex indexes into this list.
     */
    private var points = ArrayList<DayWeatherPoint>()

    /**
     * Starts true, is set by setPoints and is cleared only after the cache bitmap has been fully
     * painted.
     */
    private var needsRedraw = true

    /**
     * Top of the chart area in px, below the time labels (baseline near 11.5dp) and the icons
     * (24dp to 56dp).
     */
    private val chartTop = AppUtils.dpToPx(68)

    private val chartHeight = AppUtils.dpToPx(160)

    private var dateTextPaint = TextPaint()
    private var tempTextPaint = TextPaint()
    private var bottomTextPaint = TextPaint()

    private var stripePaint = Paint()
    private var bottomBarPaint = Paint()
    private val curvePaint = Paint()
    private val aqiBadgePaint = Paint()

    private var titlePaint = TextPaint()
    private var descPaint = TextPaint()
    private var aqiTextPaint = TextPaint()
    private var subTextPaint = TextPaint()

    /**
     * Its shader, a vertical gradient, is assigned in setPoints once the highest point's y is
     * known.
     */
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Both constructors apply the same paint setup, so a change to one must be copied to the
     * other; colors are resolved from the context once, here.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        dateTextPaint.color = ContextCompat.getColor(context, R.color.color_jpc7)
        dateTextPaint.isAntiAlias = true
        dateTextPaint.textSize = AppUtils.dpToPx(11)
        dateTextPaint.textAlign = Paint.Align.CENTER
        dateTextPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

        tempTextPaint.color = ContextCompat.getColor(context, R.color.color_jpc10)
        tempTextPaint.isAntiAlias = true
        tempTextPaint.textSize = AppUtils.dpToPx(14)
        tempTextPaint.textAlign = Paint.Align.CENTER

        titlePaint.color = ContextCompat.getColor(context, R.color.color_jpc7)
        titlePaint.isAntiAlias = true
        titlePaint.textSize = AppUtils.dpToPx(16)
        titlePaint.textAlign = Paint.Align.LEFT
        titlePaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

        descPaint.color = ContextCompat.getColor(context, R.color.color_jpc7)
        descPaint.isAntiAlias = true
        descPaint.textSize = AppUtils.dpToPx(20)
        descPaint.textAlign = Paint.Align.LEFT

        aqiTextPaint.color = ContextCompat.getColor(context, R.color.white)
        aqiTextPaint.isAntiAlias = true
        aqiTextPaint.textSize = AppUtils.dpToPx(10)
        aqiTextPaint.textAlign = Paint.Align.CENTER

        subTextPaint.color = ContextCompat.getColor(context, R.color.color_jpc7)
        subTextPaint.isAntiAlias = true
        subTextPaint.textSize = AppUtils.dpToPx(14)
        subTextPaint.textAlign = Paint.Align.LEFT

        bottomTextPaint.color = ContextCompat.getColor(context, R.color.color_jpnd)
        bottomTextPaint.isAntiAlias = true
        bottomTextPaint.textSize = AppUtils.dpToPx(10)
        bottomTextPaint.textAlign = Paint.Align.CENTER

        stripePaint.color = ContextCompat.getColor(context, R.color.color_jp9f)
        bottomBarPaint.color = ContextCompat.getColor(context, R.color.color_ayv)

        // Stroke widths here are raw pixels, unlike the dp-converted text sizes.
        curvePaint.strokeWidth = 3f
        curvePaint.style = Paint.Style.STROKE
        curvePaint.isAntiAlias = true
        curvePaint.color = ContextCompat.getColor(context, R.color.color_jpfb)

        fillPaint.strokeWidth = 2f
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.isAntiAlias = true
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        dateTextPaint.color = ContextCompat.getColor(context, R.color.color_jpc7)
        dateTextPaint.isAntiAlias = true
        dateTextPaint.textSize = AppUtils.dpToPx(11)
        dateTextPaint.textAlign = Paint.Align.CENTER
        dateTextPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

        tempTextPaint.color = ContextCompat.getColor(context, R.color.color_jpc10)
        tempTextPaint.isAntiAlias = true
        tempTextPaint.textSize = AppUtils.dpToPx(14)
        tempTextPaint.textAlign = Paint.Align.CENTER

        titlePaint.color = ContextCompat.getColor(context, R.color.color_jpc7)
        titlePaint.isAntiAlias = true
        titlePaint.textSize = AppUtils.dpToPx(16)
        titlePaint.textAlign = Paint.Align.LEFT
        titlePaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)

        descPaint.color = ContextCompat.getColor(context, R.color.color_jpc7)
        descPaint.isAntiAlias = true
        descPaint.textSize = AppUtils.dpToPx(20)
        descPaint.textAlign = Paint.Align.LEFT

        aqiTextPaint.color = ContextCompat.getColor(context, R.color.white)
        aqiTextPaint.isAntiAlias = true
        aqiTextPaint.textSize = AppUtils.dpToPx(10)
        aqiTextPaint.textAlign = Paint.Align.CENTER

        subTextPaint.color = ContextCompat.getColor(context, R.color.color_jpc7)
        subTextPaint.isAntiAlias = true
        subTextPaint.textSize = AppUtils.dpToPx(14)
        subTextPaint.textAlign = Paint.Align.LEFT

        bottomTextPaint.color = ContextCompat.getColor(context, R.color.color_jpnd)
        bottomTextPaint.isAntiAlias = true
        bottomTextPaint.textSize = AppUtils.dpToPx(10)
        bottomTextPaint.textAlign = Paint.Align.CENTER

        stripePaint.color = ContextCompat.getColor(context, R.color.color_jp9f)
        bottomBarPaint.color = ContextCompat.getColor(context, R.color.color_ayv)

        curvePaint.strokeWidth = 3f
        curvePaint.style = Paint.Style.STROKE
        curvePaint.isAntiAlias = true
        curvePaint.color = ContextCompat.getColor(context, R.color.color_jpfb)

        fillPaint.strokeWidth = 2f
        fillPaint.style = Paint.Style.FILL_AND_STROKE
        fillPaint.isAntiAlias = true
    }

    /**
     * An empty list returns at once and leaves the previous points, cache and selection unchanged.
     */
    fun setPoints(points: List<WeatherInfo>) {
        if (points.isEmpty()) {
            return
        }
        val width = points.size
        this.points.clear()
        // A selection that still fits the new list is kept at the same index; otherwise it is
        // dropped.
        if (touchIndex >= width) {
            touchIndex = -1
        }
        // Example: width 1080 and 8 points give 135px per column, so point 2 has chartX 270 and
        // chartOffset 337.5.
        pointWidth = this.width / (width * 1.0f)
        var offset = 0f

        // max starts at 0, so when every temperature is below zero max stays 0 and maxIndex stays
        // 0; min is seeded from the first entry.
        var max = 0
        var min = 0
        var maxIndex = 0
        hasAqi = false
        points.forEachIndexed { index, info ->
            val time: String = if (index == 0) {
                context.getString(R.string.tab_acceleration_ixc)
            } else {
                "${info.showHour}:00"
            }
            val weather = info.weather

            // Rounded to the nearest degree; a missing main counts as 0.
            val temperature = info.main?.let { it.temp.roundToInt() } ?: 0

            if (temperature > max) {
                max = temperature
                maxIndex = index
            }
            if (index == 0 || temperature < min) {
                min = temperature
            }

            // Falls back to color_jp8b when main is null or getAqiColor returns null.
            val aqiColor = info.main?.let {
                it.getAqiColor(context) ?: ContextCompat.getColor(this.getContext(), R.color.color_jp8b)
            } ?: ContextCompat.getColor(this.getContext(), R.color.color_jp8b)

            // A single non-empty label switches the AQI layout on for every column.
            val aqi = info.main?.getAqi(context) ?: ""
            if (!TextUtils.isEmpty(aqi)) {
                hasAqi = true
            }

            val windSpeed = info.wind?.speed?.toInt() ?: 0
            val windDirection = info.wind?.getWindDes(context) ?: ""

            val point = DayWeatherPoint(time, info.resId, weather?.main ?: "", temperature, aqiColor, windSpeed, windDirection)

            // chartX is the column's left edge and chartOffset its center, where the curve point,
            // icon and labels sit.
            point.chartX = offset
            point.chartOffset = (pointWidth / 2 + offset)
            point.label = aqi

            offset += pointWidth

            this.points.add(point)
        }

        // Pads the range by 10 on each side, except that a minimum from 0 to 9 pins the bottom at
        // 0. Example: min 4 and max 22 give 0..32 (distance 32); min -3 and max 5 give -13..15.
        var fixedMax = max + 10
        val fixedMin = if (min >= 0 && min < 10) 0 else min - 10
        val distance = fixedMax - fixedMin

        this.points.forEachIndexed { index, point ->
            // Scale the temperature into the chart area; higher temperatures sit closer to the top
            val relativeY = if (distance == 0) {
                chartHeight / 2
            } else {
                chartHeight - (point.temperature - fixedMin).toFloat() / distance * chartHeight
            }

            point.chartY = chartTop + relativeY
            // The gradient starts at the hottest point's y and ends at the chart bottom
            // (dpToPx(68) equals chartTop), so the fill fades from the peak downward.
            if (index == maxIndex) {
                val shader = LinearGradient(0f, point.chartY, 0f, AppUtils.dpToPx(68) + chartHeight, ContextCompat.getColor(getContext(), R.color.color_jpff), ContextCompat.getColor(getContext(), R.color.color_jpfz), Shader.TileMode.CLAMP)
                fillPaint.shader = shader

            }
        }

        // Forces onDraw to rebuild the cached bitmap from the new points.
        needsRedraw = true
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (needsRedraw) {

            // A fresh bitmap the size of the view is made on every rebuild, so it follows the
            // latest width and height.
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            cacheBitmap.eraseColor(Color.TRANSPARENT)
            val cacheCanvas = Canvas(cacheBitmap)

            val chartPath = Path()
            val line = Path()
            // With no points the method returns before drawing anything to the screen, and
            // needsRedraw stays true.
            if (points.isEmpty()) {
                return
            }
            points.forEachIndexed { index, point ->
                cacheCanvas.drawText(point.time, point.chartOffset, AppUtils.dpToPx(19) / 2 + AppUtils.dpToPx(2), dateTextPaint)

                // The icon is a 32dp square centered on the column, spanning y 24dp to 56dp.
                val drawable = resources.getDrawable(point.weatherRes, null)
                drawable.setBounds(point.chartOffset.toInt() - AppUtils.dpToPx(16).toInt(), AppUtils.dpToPx(24).toInt(), point.chartOffset.toInt() + AppUtils.dpToPx(16).toInt(), AppUtils.dpToPx(56).toInt())
                drawable.draw(cacheCanvas)

                val aqiHeight = AppUtils.dpToPx(6)

                // Odd columns get a stripe inset 1dp on each side; without AQI it reaches
                // aqiHeight lower to fill the band the AQI bars would take.
                if (index % 2 != 0) {
                    if (hasAqi) {
                        cacheCanvas.drawRect(point.chartX + AppUtils.dpToPx(1), chartTop, point.chartX + pointWidth - AppUtils.dpToPx(1), chartTop + chartHeight, stripePaint)
                    } else {

                        cacheCanvas.drawRect(point.chartX + AppUtils.dpToPx(1), chartTop, point.chartX + pointWidth - AppUtils.dpToPx(1), chartTop + chartHeight + aqiHeight, stripePaint)

                    }
                }

                // line traces the curve; chartPath starts at the chart bottom under the first
                // point, follows the curve and at the last point drops down and closes, forming
                // the area to fill. With a single point only the first branch runs, so neither
                // path gets a segment.
                if (index == 0) {
                    line.moveTo(point.chartOffset, point.chartY)
                    chartPath.moveTo(point.chartOffset, chartTop + chartHeight)
                    chartPath.lineTo(point.chartOffset, point.chartY)

                } else if (index == points.size - 1) {
                    line.lineTo(point.chartOffset, point.chartY)
                    chartPath.lineTo(point.chartOffset, point.chartY)
                    chartPath.lineTo(point.chartOffset, height.toFloat())
                    chartPath.lineTo(point.chartOffset, chartTop + chartHeight)
                    chartPath.close()
                } else {
                    line.lineTo(point.chartOffset, point.chartY)
                    chartPath.lineTo(point.chartOffset, point.chartY)

                }

                // Temperature text is centered 12dp above its curve point.
                cacheCanvas.drawText(TemperatureFormatter.formatTemperatureShort(point.temperature.toDouble(), AppContext.getInstance().getContext()) + "°", point.chartOffset, point.chartY - AppUtils.dpToPx(12), tempTextPaint)

                // One AQI bar per column just under the chart; the radii array rounds only the
                // top-left and top-right corners by 2dp.
                if (hasAqi) {
                    val outR = floatArrayOf(AppUtils.dpToPx(2), AppUtils.dpToPx(2), AppUtils.dpToPx(2), AppUtils.dpToPx(2), 0f, 0f, 0f, 0f)
                    aqiBadgePaint.color = point.aqi

                    val left = point.chartX + AppUtils.dpToPx(1)
                    val top = chartTop + chartHeight
                    val right = point.chartX + pointWidth - AppUtils.dpToPx(1)
                    val bottom = chartTop + chartHeight + aqiHeight

                    val rect = RectF(left, top, right, bottom)
                    val path = Path()
                    path.addRoundRect(rect, outR, Path.Direction.CW)
                    cacheCanvas.drawPath(path, aqiBadgePaint)

                }

                // A 16dp bar at the bottom of the view, with the wind speed centered in it at a
                // baseline 6dp above the bottom.
                cacheCanvas.drawRect(point.chartX + AppUtils.dpToPx(1), height - AppUtils.dpToPx(16), point.chartX + pointWidth - AppUtils.dpToPx(1), height.toFloat(), bottomBarPaint)
                cacheCanvas.drawText(point.wind.toString(), point.chartOffset, height - AppUtils.dpToPx(6), bottomTextPaint)
            }
            // The fill is drawn before the curve so the line stays on top; both come after the
            // stripes so they cover them.
            cacheCanvas.drawPath(chartPath, fillPaint)
            cacheCanvas.drawPath(line, curvePaint)

            canvas?.drawBitmap(cacheBitmap, 0f, 0f, null)

            needsRedraw = false
        } else {
            canvas?.drawBitmap(cacheBitmap, 0f, 0f, null)
        }

        // Everything below is drawn on every frame and is not cached, so a selection change only
        // needs an invalidate.
        val bitmapPaint = Paint()
        if (touchIndex != -1) {
            val circlePaint = Paint()
            circlePaint.isAntiAlias = true
            circlePaint.color = ContextCompat.getColor(context, R.color.white)
            // The marker is a white 8dp circle with a 6dp colored circle inside it, centered on
            // the selected point.
            canvas?.drawCircle(points[touchIndex].chartOffset, points[touchIndex].chartY, AppUtils.dpToPx(8), circlePaint)
            circlePaint.color = ContextCompat.getColor(context, R.color.color_jpe2)
            canvas?.drawCircle(points[touchIndex].chartOffset, points[touchIndex].chartY, AppUtils.dpToPx(6), circlePaint)

            bitmapPaint.color = ContextCompat.getColor(context, R.color.color_jpfl)
            bitmapPaint.maskFilter = BlurMaskFilter(AppUtils.dpToPx(20), BlurMaskFilter.Blur.NORMAL)

            val point = points[touchIndex]

            // Room for text: the larger of the distances from the point to the right and left
            // edges, minus 20dp.
            val space = points[touchIndex].chartOffset.let { Math.max(width - it, it) } - AppUtils.dpToPx(20)

            // Sizes are reset before fitting because fitTextSize leaves the shrunk size on the
            // paint; those shrunk sizes are the ones used to draw the popup text below.
            aqiTextPaint.textSize = AppUtils.dpToPx(10)
            val diffAqi = point.label.fitTextSize(aqiTextPaint, space)

            titlePaint.textSize = AppUtils.dpToPx(16)
            val diffTitle = point.time.fitTextSize(titlePaint, space)

            descPaint.textSize = AppUtils.dpToPx(20)
            val diffDesc = point.weatherText.fitTextSize(descPaint, space)


            val maxDiff = Math.max(Math.max(diffAqi, diffTitle), diffDesc)

            // The popup is as wide as the widest fitted text plus 20dp, but at least 110dp, and
            // always 100dp tall.
            val diff = Math.max(AppUtils.dpToPx(20) + maxDiff, AppUtils.dpToPx(110))
            val offset = AppUtils.dpToPx(100)
            val roundCorner = AppUtils.dpToPx(18)
            // Radii run top-left, top-right, bottom-right, bottom-left as x/y pairs. The corner
            // touching the point is left square: for a popup opening right and below, the first
            // pair is 0.
            val outR: FloatArray
            val left: Float
            val right: Float
            val top: Float
            val bottom: Float

            // The popup opens to the right of the point if there is room, otherwise to the left;
            // it opens above the point when there is not enough space below
            if (width - points[touchIndex].chartOffset >= diff) {
                left = points[touchIndex].chartOffset
                right = left + diff
                if (height - points[touchIndex].chartY < offset) {
                    outR = floatArrayOf(roundCorner, roundCorner, roundCorner, roundCorner, roundCorner, roundCorner, 0f, 0f)
                    bottom = points[touchIndex].chartY
                    top = bottom - offset
                } else {
                    outR = floatArrayOf(0f, 0f, roundCorner, roundCorner, roundCorner, roundCorner, roundCorner, roundCorner)
                    top = points[touchIndex].chartY
                    bottom = offset + top
                }
            } else {
                left = points[touchIndex].chartOffset - diff
                right = points[touchIndex].chartOffset
                if (height - points[touchIndex].chartY < offset) {
                    outR = floatArrayOf(roundCorner, roundCorner, roundCorner, roundCorner, 0f, 0f, roundCorner, roundCorner)
                    bottom = points[touchIndex].chartY
                    top = bottom - offset
                } else {
                    outR = floatArrayOf(roundCorner, roundCorner, 0f, 0f, roundCorner, roundCorner, roundCorner, roundCorner)
                    top = points[touchIndex].chartY
                    bottom = offset + top
                }
            }


            // The shadow is the same shape shifted 14px down and blurred by a 20dp mask filter.
            val shadowRect = RectF(left, top + 14f, right, bottom + 14f)
            var shadow = Path()
            shadow.addRoundRect(shadowRect, outR, Path.Direction.CW)
            canvas?.drawPath(shadow, bitmapPaint)

            // The same paint is reused: the mask filter is cleared so the body and border draw
            // sharp over the shadow.
            bitmapPaint.style = Paint.Style.FILL
            bitmapPaint.color = ContextCompat.getColor(context, R.color.color_ayv)
            bitmapPaint.maskFilter = null
            val rect = RectF(left, top, right, bottom)
            var path = Path()
            path.addRoundRect(rect, outR, Path.Direction.CW)
            canvas?.drawPath(path, bitmapPaint)


            val strokeRect = RectF(left, top, right, bottom)
            var strokePath = Path()
            bitmapPaint.style = Paint.Style.STROKE
            bitmapPaint.strokeWidth = AppUtils.dpToPx(1)
            bitmapPaint.color = ContextCompat.getColor(context, R.color.color_jp8b)
            strokePath.addRoundRect(strokeRect, outR, Path.Direction.CW)
            canvas?.drawPath(strokePath, bitmapPaint)

            val tPoint = points[touchIndex]

            val textLeft = left + AppUtils.dpToPx(10)
            // Title baseline is 10dp plus the 18dp corner radius below the popup top.
            val time = AppUtils.dpToPx(10) + roundCorner + top
            canvas?.drawText(tPoint.time, textLeft, time, titlePaint)


            // The AQI pill is drawn only for a non-empty label: 40dp below the top, 18dp tall and
            // 16dp wider than the text, with the text baseline 3dp below its center.
            if (!TextUtils.isEmpty(tPoint.label)) {
                val textWidth = aqiTextPaint.measureText(tPoint.label)
                val padding = AppUtils.dpToPx(16)
                val outRect = floatArrayOf(roundCorner, roundCorner, roundCorner, roundCorner, roundCorner, roundCorner, roundCorner, roundCorner)
                val aqiRect = RectF(textLeft, AppUtils.dpToPx(40) + top, textLeft + textWidth + padding, AppUtils.dpToPx(18) + (AppUtils.dpToPx(40) + top))
                val tempPath = Path()
                tempPath.addRoundRect(aqiRect, outRect, Path.Direction.CW)
                var circlePaint = Paint()
                circlePaint.style = Paint.Style.FILL_AND_STROKE
                circlePaint.isAntiAlias = true
                circlePaint.color = tPoint.aqi
                canvas?.drawPath(tempPath, circlePaint)
                canvas?.drawText(tPoint.label, aqiRect.centerX(), AppUtils.dpToPx(3) + aqiRect.centerY(), aqiTextPaint)
            }

            // The weather description baseline is 58dp below the title baseline.
            canvas?.drawText(tPoint.weatherText, textLeft, AppUtils.dpToPx(58) + time, descPaint)


        }
    }

    /**
     * The default size is 75px: EXACTLY uses the spec size, AT_MOST caps 75 at the spec size and
     * UNSPECIFIED keeps 75, so wrap_content yields at most 75px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 75
        var height = 75
        val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSpecSize)
        }
        val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSpecSize)
        }
        setMeasuredDimension(width, height)
    }

    /**
     * -1 means no selection; any other value must be a valid index into points when onDraw runs.
     */
    private var touchIndex = -1

    /**
     * On down and move, selects the first column whose span [chartX, chartX + pointWidth] holds
     * the x, so a shared edge goes to the left column. An x outside every column keeps the old
     * selection. It returns true so move events keep coming. Up and cancel leave the selection in
     * place; only clearTouch removes it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val result = super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_DOWN) {
            if (points.size == 0) return super.onTouchEvent(event)
            for ((index, point) in points.withIndex()) {
                if (event.x >= point.chartX && event.x <= point.chartX + pointWidth) {
                    touchIndex = index
                    break
                }
            }
            postInvalidate()
            return true
        }
        return result
    }


    // Bisects the paint's text size until the text fits into w (with less than 10dp to spare) and returns its width
    private fun String.fitTextSize(textPaint: TextPaint, w: Float): Float {
        // Example, taking widths as proportional to size and 10dp as 30px: 16dp text 300px wide in
        // w 200 tries 8dp (150, slack 50, min 8), then 12dp (225, max 12), then 10dp (187.5, slack
        // 12.5), stops and returns 187.5 with the paint left at 10dp.
        var size = textPaint.textSize

        var len = textPaint.measureText(this)
        // Text that already fits returns its measured width and leaves the paint size unchanged.
        if (len > w) {
            var max = size

            var min = 0f
            while (true) {
                size = (max - min) / 2 + min
                textPaint.textSize = size
                len = textPaint.measureText(this)
                if (len > w) {
                    max = textPaint.textSize
                } else {

                    min = textPaint.textSize
                    if (w - len < AppUtils.dpToPx(10)) {
                        break
                    }
                }

            }
        }
        return len

    }


    /**
     * Removes the marker and popup; the cached chart stays and only the overlay is redrawn.
     */
    fun clearTouch() {
        touchIndex = -1
        postInvalidate()
    }
}
