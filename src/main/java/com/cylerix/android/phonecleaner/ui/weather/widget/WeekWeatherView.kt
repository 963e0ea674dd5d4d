/*
 * Draws a multi-day weather chart. Each day gets a label, an icon, a vertical temperature bar from
 * the day's low to its high, an optional AQI strip and a wind row. A floating tip box appears for
 * the touched column. setData turns the WeatherInfo list into WeekWeatherPoint entries with
 * precomputed x positions and bar bounds, scaled across the whole temperature range, then sets
 * needsRedraw. onDraw renders the columns into a cached bitmap only while needsRedraw is true, and
 * paints the tip straight onto the canvas on every frame. onTouchEvent and clearSelection only
 * change touchIndex. setData divides the current width, so it must run after layout has given the
 * view a width.
 */
package com.cylerix.android.phonecleaner.ui.weather.widget

import android.annotation.SuppressLint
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
import com.cylerix.android.phonecleaner.util.temperatureFormat

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class WeekWeatherView : View {

    /**
     * Width of one day column: the view width divided by the number of days, set in setData and
     * reused by onDraw and the touch hit test.
     */
    private var itemWidth = 0f

    /**
     * One entry per day, rebuilt by every non-empty setData call; touchIndex indexes into this
     * list.
     */
    private var points = ArrayList<WeekWeatherPoint>()

    /**
     * The vertical band for the temperature bars starts 64dp down, which leaves room above it for
     * the day label and the icon box (24dp to 56dp).
     */
    private val chartTop = AppUtils.dpToPx(64)
    private val chartHeight = AppUtils.dpToPx(194)

    private var maxTemperaturePaint = TextPaint()
    private var minTemperaturePaint = TextPaint()
    private var tempPaint = TextPaint()
    private var windPaint = TextPaint()
    private var columnPaint = Paint()
    private var bottomPaint = Paint()
    private val aqiPaint = Paint()

    private var dayTitlePaint = TextPaint()
    private var tipTitlePaint = TextPaint()
    private var tipTextPaint = TextPaint()
    private var aqiTitlePaint = TextPaint()

    /**
     * Index of the column whose tip box is shown; -1 means no tip is drawn.
     */
    private var touchIndex = -1
    /**
     * When true, the first day is labelled as the current day and its label and temperatures use
     * the accent colour.
     */
    private var highlightFirst = false
    /**
     * True if any day produced non-empty AQI text. It decides whether the AQI strips are drawn and
     * how far the column shading reaches.
     */
    private var hasAqi = false
    /**
     * Starts true and is set again by setData, so the first onDraw and each onDraw after new data
     * rebuild cacheBitmap.
     */
    private var needsRedraw = true
    /**
     * Assigned only inside onDraw's rebuild branch. Because needsRedraw starts true, the else
     * branch never reads it before that first assignment.
     */
    private lateinit var cacheBitmap: Bitmap

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Paints are configured once. onDraw later overwrites the colours of maxTemperaturePaint and
     * tempPaint per column, and resets the tip paints' text sizes before each fitting pass.
     */
    init {
        maxTemperaturePaint.apply {
            color = ContextCompat.getColor(context, R.color.text_111d3212)
            isAntiAlias = true
            textSize = AppUtils.dpToPx(11)
            textAlign = Paint.Align.CENTER
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }

        tempPaint.apply {
            color = ContextCompat.getColor(context, R.color.text_111d32)
            isAntiAlias = true
            textSize = AppUtils.dpToPx(14)
            textAlign = Paint.Align.CENTER
        }

        windPaint.apply {
            color = ContextCompat.getColor(context, R.color.text_b3)
            isAntiAlias = true
            textSize = AppUtils.dpToPx(10)
            textAlign = Paint.Align.CENTER
        }

        columnPaint.apply {
            color = ContextCompat.getColor(context, R.color.text_e6)
        }
        bottomPaint.apply {
            color = ContextCompat.getColor(context, R.color.divider_FAFAFA)
        }

        dayTitlePaint.apply {
            color = ContextCompat.getColor(context, R.color.text_111d3212)
            isAntiAlias = true
            textSize = AppUtils.dpToPx(16)
            textAlign = Paint.Align.LEFT
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }

        tipTitlePaint.apply {
            color = ContextCompat.getColor(context, R.color.text_111d3212)
            isAntiAlias = true
            textSize = AppUtils.dpToPx(20)
            textAlign = Paint.Align.LEFT
        }

        tipTextPaint.apply {
            color = ContextCompat.getColor(context, R.color.text_FFFFFF)
            isAntiAlias = true
            textSize = AppUtils.dpToPx(10)
            textAlign = Paint.Align.CENTER
        }

        aqiTitlePaint.apply {
            color = ContextCompat.getColor(context, R.color.text_111d3212)
            isAntiAlias = true
            textSize = AppUtils.dpToPx(14)
            textAlign = Paint.Align.LEFT
        }
    }

    /**
     * An empty list returns after storing highlightFirst, so the previous points stay in place and
     * no redraw is requested.
     */
    fun setData(points: List<WeatherInfo>, highlightFirst: Boolean) {
        this.highlightFirst = highlightFirst
        if (points.isEmpty()) {
            return
        }
        val size = points.size

        this.points.clear()
        // For example, a 700px-wide view with 7 days gives itemWidth 100px.
        itemWidth = width / (size * 1.0f)

        var currentX = 0f
        var index = 0
        // max starts at 0, so if every daily high is below zero the top of the scale stays at 0.
        // min is seeded from the first day.
        var min = 0
        var max = 0
        hasAqi = false
        for ((i, value) in points.withIndex()) {

            // With highlightFirst, the first three entries get fixed relative-day strings. Without
            // it, the same strings shift one entry later. All later entries use the weekday
            // resource of the data.
            val dayStr = when (i) {
                0 -> if (highlightFirst) context.getString(R.string.LocalNotification_Today) else context.getString(R.string.LocalNotification_Tomorrow)
                1 -> if (highlightFirst) context.getString(R.string.LocalNotification_Tomorrow) else context.getString(R.string.CheckMails_Tomorrow)
                2 -> if (highlightFirst) context.getString(R.string.CheckMails_Tomorrow) else context.getString(value.showWeekDayResId)
                else -> context.getString(value.showWeekDayResId)
            }

            // index counts from 1, so index == 1 marks the first item, which seeds min.
            index++
            val weatherString = value.weather?.main ?: ""
            val minTemperature = value.main?.tempMin ?: 0f
            val maxTemperature = value.main?.tempMax ?: 0f
            if (maxTemperature > max) {
                max = maxTemperature.roundToInt()
            }
            if (index == 1) {
                min = minTemperature.roundToInt()
            } else if (minTemperature < min) {
                min = minTemperature.roundToInt()
            }

            // Days without an AQI value fall back to the neutral text_cc colour and empty text.
            val aqi = value.main?.getAqiColor(context) ?: ContextCompat.getColor(context, R.color.text_cc)
            val aqiTxt = value.main?.getAqi(context) ?: ""
            if (!TextUtils.isEmpty(aqiTxt)) {
                hasAqi = true
            }
            val windSpeed = value.wind?.speed?.toInt() ?: 0
            val windDes = value.wind?.getWindDes(context) ?: ""
            val weekWeatherPoint = WeekWeatherPoint(
                    dayStr,
                    value.resId,
                    weatherString,
                    minTemperature,
                    maxTemperature,
                    aqi,
                    windSpeed,
                    windDes
            )
            // chartX is the column's left edge. chartWidth, despite its name, is the column's
            // horizontal centre. With itemWidth 100, the third column gets chartX 200 and
            // chartWidth 250.
            weekWeatherPoint.chartX = currentX
            weekWeatherPoint.chartWidth = currentX + itemWidth / 2f
            // The three checks run in order and a later match wins. Days entirely at or above zero
            // get the first colour pair and days at or below zero the second. Days crossing zero
            // get the third. A day with both values at exactly 0 ends on the second pair.
            if (minTemperature >= 0) {
                weekWeatherPoint.colorRes = ContextCompat.getColor(context, R.color.color_b3f3e9)
                weekWeatherPoint.iconColorRes = ContextCompat.getColor(context, R.color.color_45d2be)
            }
            if (maxTemperature <= 0) {
                weekWeatherPoint.colorRes = ContextCompat.getColor(context, R.color.color_e0e7ea)
                weekWeatherPoint.iconColorRes = ContextCompat.getColor(context, R.color.color_77869d)
            }
            if (maxTemperature > 0 && minTemperature < 0) {
                weekWeatherPoint.colorRes = ContextCompat.getColor(context, R.color.color_c6def5)
                weekWeatherPoint.iconColorRes = ContextCompat.getColor(context, R.color.color_5dabea)
            }
            // The AQI text is kept as the label so the tip box can show it later.
            weekWeatherPoint.label = aqiTxt
            currentX += itemWidth
            this.points.add(weekWeatherPoint)
        }
        // The temperature span is an integer made from the rounded extremes. A span of 0 is
        // handled below by centring every bar.
        val temperatureWidth = max - min
        // 35dp of margin at the top and at the bottom of the chart band, so the plotted height is
        // 194 - 70 = 124dp.
        val drawTop = AppUtils.dpToPx(6) + AppUtils.dpToPx(25) + AppUtils.dpToPx(4)
        val drawHeight = chartHeight - (AppUtils.dpToPx(6) + AppUtils.dpToPx(25) + AppUtils.dpToPx(4)) * 2
        for (value in this.points) {
            // The Y position is inverted, so the overall minimum sits at the bottom (drawTop +
            // drawHeight) and the maximum at drawTop. With min 10, max 20 and a day low of 15,
            // lowY = 35dp + 124dp - 0.5 * 124dp = 97dp.
            val lowY = drawTop + if (temperatureWidth == 0) {
                drawHeight / 2
            } else {
                drawHeight - (value.minTemperature - min) / temperatureWidth * drawHeight
            }
            // The baseline for the low-temperature text sits 16dp below the bottom of the bar.
            value.chartOffset = chartTop + lowY + AppUtils.dpToPx(16)

            val highY = drawTop + if (temperatureWidth == 0) {
                drawHeight / 2
            } else {
                drawHeight - (value.maxTemperature - min) / temperatureWidth * drawHeight
            }
            // The baseline for the high-temperature text sits 12dp above the top of the bar.
            value.chartY = chartTop + highY - AppUtils.dpToPx(12)

            // The bar is 6dp wide and centred on the column centre; its top and bottom come from
            // the high and low Y positions.
            val left = value.chartWidth - AppUtils.dpToPx(3)
            val top = chartTop + highY
            val bottom = chartTop + lowY
            val right = value.chartWidth + AppUtils.dpToPx(3)

            value.bounds.apply {
                this.left = left
                this.top = top
                this.right = right
                this.bottom = bottom
            }
        }
        // Keeps touchIndex valid when the new list is shorter than the old one, so onDraw never
        // indexes past the end.
        if (touchIndex >= this.points.size) {
            touchIndex = -1
        }
        needsRedraw = true
        postInvalidate()
    }

    /**
     * Layers are drawn in order: the cached chart, then the live tip box over it.
     */
    @SuppressLint
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The bitmap matches the current view size and is recreated on each rebuild.
        if (needsRedraw) {
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            cacheBitmap.eraseColor(Color.TRANSPARENT)
            val memoryCanvas = Canvas(cacheBitmap)
            // 数据为空
            if (points.isEmpty()) {
                // With no points, this returns before the bitmap reaches the canvas and before the
                // tip code runs. needsRedraw stays true, so the next frame tries again.
                return
            }
            // Column counter used for the alternating shading and the first-day highlight.
            var index = 0

            // Height of the AQI colour strip under the chart band, which is also how far the
            // shading extends when there is no AQI.
            val aqiTextHeight = AppUtils.dpToPx(6)
            for (value in points) {

                // 周几 time
                if (highlightFirst && index == 0) {
                    maxTemperaturePaint.color = ContextCompat.getColor(context, R.color.color_2184FF)
                } else {
                    maxTemperaturePaint.color = ContextCompat.getColor(context, R.color.text_111d3212)
                }
                // The day label baseline sits at 19/2 + 2 = 11.5dp, above the icon box.
                memoryCanvas.drawText(value.time, value.chartWidth, AppUtils.dpToPx(19) / 2 + AppUtils.dpToPx(2), maxTemperaturePaint)

                //weather icon
                val drawable = resources.getDrawable(value.weatherRes, null)
                // The icon fills a 32dp square centred on the column, from 24dp to 56dp.
                drawable.setBounds(value.chartWidth.toInt() - AppUtils.dpToPx(16).toInt(), AppUtils.dpToPx(24).toInt(),
                        value.chartWidth.toInt() + AppUtils.dpToPx(16).toInt(), AppUtils.dpToPx(56).toInt())
                drawable.draw(memoryCanvas)

                //background color
                if (index % 2 == 0) {
                    if (hasAqi) {
                        memoryCanvas.drawRect(value.chartX + AppUtils.dpToPx(1), chartTop, value.chartX + itemWidth - AppUtils.dpToPx(1), chartTop + chartHeight, columnPaint)
                    } else {
                        memoryCanvas.drawRect(value.chartX + AppUtils.dpToPx(1), chartTop, value.chartX + itemWidth - AppUtils.dpToPx(1), chartTop + chartHeight + aqiTextHeight, columnPaint)
                    }
                }

                //temperature point

                val bounds = value.bounds
                //绘制柱状图内部渐变色
                val barPaint = Paint()
                barPaint.isAntiAlias = true

                // When the bar has no height (the low and high map to the same Y, or the span is
                // 0), a 3dp dot is drawn instead of a bar.
                if (value.bounds.top == value.bounds.bottom) {
                    barPaint.color = value.colorRes
                    memoryCanvas.drawCircle(bounds.centerX(), bounds.centerY(), AppUtils.dpToPx(3), barPaint)
                } else {
                    //圆角信息的节点
                    val radii = floatArrayOf(
                            AppUtils.dpToPx(3), AppUtils.dpToPx(3),
                            AppUtils.dpToPx(3), AppUtils.dpToPx(3),
                            AppUtils.dpToPx(3), AppUtils.dpToPx(3),
                            AppUtils.dpToPx(3), AppUtils.dpToPx(3)
                    )
                    // The gradient runs from the bar's top to its bottom, going from colorRes to
                    // iconColorRes. The ±10px horizontal offset tilts it slightly.
                    barPaint.shader = LinearGradient(
                            bounds.centerX() - 10f, bounds.top, bounds.centerX() + 10f, bounds.bottom,
                            value.colorRes, value.iconColorRes, Shader.TileMode.CLAMP
                    )
                    //绘制带圆角的有填充色的圆角矩形
                    val gPath = Path().apply {
                        addRoundRect(bounds, radii, Path.Direction.CW)
                    }
                    memoryCanvas.drawPath(gPath, barPaint)
                }

                // The temperature texts of the first column use the accent colour when
                // highlightFirst is set.
                if (highlightFirst && index == 0) {
                    tempPaint.color = ContextCompat.getColor(context, R.color.color_2184FF)
                } else {
                    tempPaint.color = ContextCompat.getColor(context, R.color.text_111d32)
                }


                // temperature max
                memoryCanvas.drawText(value.maxTemperature.temperatureFormat(context) + "°", value.chartWidth, value.chartY, tempPaint)

                // temperature min
                memoryCanvas.drawText(value.minTemperature.temperatureFormat(context) + "°", value.chartWidth, value.chartOffset, tempPaint)

                //aqi

                if (hasAqi) {
                    // Radii follow the order top-left, top-right, bottom-right, bottom-left, so
                    // only the top corners of the AQI strip are rounded.
                    val aqiRadii = floatArrayOf(
                            AppUtils.dpToPx(2), AppUtils.dpToPx(2),
                            AppUtils.dpToPx(2), AppUtils.dpToPx(2),
                            0f, 0f,
                            0f, 0f
                    )
                    aqiPaint.color = value.aqi

                    val gAqiPath = Path().apply {
                        addRoundRect(
                                RectF(value.chartX + AppUtils.dpToPx(1), chartTop + chartHeight, value.chartX + itemWidth - AppUtils.dpToPx(1), chartTop + chartHeight + aqiTextHeight),
                                aqiRadii, Path.Direction.CW)
                    }
                    memoryCanvas.drawPath(gAqiPath, aqiPaint)
                }

                // week line
                memoryCanvas.drawRect(value.chartX + AppUtils.dpToPx(1), height - AppUtils.dpToPx(16), value.chartX + itemWidth - AppUtils.dpToPx(1), height.toFloat(), bottomPaint)

                // Wind text is drawn 6dp above the bottom, inside the 16dp band that the
                // bottomPaint rectangle just filled.
                memoryCanvas.drawText(value.wind.toString(), value.chartWidth, height - AppUtils.dpToPx(6), windPaint)
                index++
            }
            // The fresh cache is drawn to the screen, and the flag is cleared so later frames only
            // blit it.
            canvas?.drawBitmap(cacheBitmap, 0f, 0f, null)
            needsRedraw = false
        } else {
            // Touch changes only invalidate, so this branch reuses the chart and redraws only the
            // tip.
            canvas?.drawBitmap(cacheBitmap, 0f, 0f, null)
        }
        // The tip is drawn directly on the canvas each frame and is never stored in the cache.
        val tipPaint = Paint()
        if (touchIndex != -1) {
            tipPaint.color = ContextCompat.getColor(context, R.color.color_A1C7F5)
            tipPaint.maskFilter = BlurMaskFilter(AppUtils.dpToPx(20), BlurMaskFilter.Blur.NORMAL)
            // The text gets the larger of the spaces to the right and to the left of the column
            // centre, minus 20dp. With width 700 and a centre at 250, that is 450 - 20 = 430.
            val maxTextWidth = if (width - points[touchIndex].chartWidth > points[touchIndex].chartWidth) {
                width - points[touchIndex].chartWidth
            } else {
                points[touchIndex].chartWidth
            } - AppUtils.dpToPx(20)

            // 计算字体大小是否溢出
            tipTextPaint.textSize = AppUtils.dpToPx(10)
            val aqiTextWidth = fitTextSize(points[touchIndex].label, tipTextPaint, maxTextWidth)
            dayTitlePaint.textSize = AppUtils.dpToPx(16)
            val dayTitleWidth = fitTextSize(points[touchIndex].time, dayTitlePaint, maxTextWidth)
            tipTitlePaint.textSize = AppUtils.dpToPx(20)
            val temperatureTitleWidth = fitTextSize(points[touchIndex].temperatureText, tipTitlePaint, maxTextWidth)
            val contentWidth = max(max(aqiTextWidth, dayTitleWidth), temperatureTitleWidth)

            // 提示框宽度不小于 110dp
            val rectWidth = max(contentWidth + AppUtils.dpToPx(20), AppUtils.dpToPx(110))
            val rectHeight = AppUtils.dpToPx(100)
            val rectPadding = AppUtils.dpToPx(18)

            //阴影
            val left: Float
            val right: Float
            val radii: FloatArray
            val top: Float
            val bottom: Float
            // The box goes to the right of the column centre if it fits and otherwise to the left.
            // It goes below the bar's centre if there is room and otherwise above. The corner that
            // touches the bar's centre gets radius 0.
            if (width - points[touchIndex].chartWidth > rectWidth) {
                left = points[touchIndex].chartWidth
                right = rectWidth + points[touchIndex].chartWidth
                if (height - points[touchIndex].bounds.centerY() > rectHeight) {
                    radii = floatArrayOf(
                            0f, 0f,
                            rectPadding, rectPadding,
                            rectPadding, rectPadding,
                            rectPadding, rectPadding
                    )
                    top = points[touchIndex].bounds.centerY()
                    bottom = top + rectHeight
                } else {
                    radii = floatArrayOf(
                            rectPadding, rectPadding,
                            rectPadding, rectPadding,
                            rectPadding, rectPadding,
                            0f, 0f
                    )
                    bottom = points[touchIndex].bounds.centerY()
                    top = bottom - rectHeight
                }
            } else {
                left = points[touchIndex].chartWidth - rectWidth
                right = points[touchIndex].chartWidth
                if (height - points[touchIndex].bounds.centerY() > rectHeight) {
                    radii = floatArrayOf(
                            rectPadding, rectPadding,
                            0f, 0f,
                            rectPadding, rectPadding,
                            rectPadding, rectPadding
                    )
                    top = points[touchIndex].bounds.centerY()
                    bottom = top + rectHeight
                } else {
                    radii = floatArrayOf(
                            rectPadding, rectPadding,
                            rectPadding, rectPadding,
                            0f, 0f,
                            rectPadding, rectPadding
                    )
                    bottom = points[touchIndex].bounds.centerY()
                    top = bottom - rectHeight
                }
            }
            val tipPath = Path().apply {
                // The shadow copy is shifted 14px down and blurred by the 20dp mask filter, so it
                // shows under the box.
                addRoundRect(RectF(left, top + 14f, right, bottom + 14f), radii, Path.Direction.CW)
            }
            canvas?.drawPath(tipPath, tipPaint)
            tipPaint.apply {
                style = Paint.Style.FILL
                color = ContextCompat.getColor(context, R.color.divider_FAFAFA)
                maskFilter = null
            }

            // An opaque fill covers the shadow where the box itself sits.
            val tipPathFill = Path().apply {
                addRoundRect(RectF(left, top, right, bottom), radii, Path.Direction.CW)
            }
            canvas?.drawPath(tipPathFill, tipPaint)

            // A 1dp outline is drawn on the same shape.
            val tipPathStroke = Path().apply {
                addRoundRect(RectF(left, top, right, bottom), radii, Path.Direction.CW)
            }
            tipPaint.apply {
                tipPaint.style = Paint.Style.STROKE
                tipPaint.strokeWidth = AppUtils.dpToPx(1)
                tipPaint.color = ContextCompat.getColor(context, R.color.text_cc)
            }
            canvas?.drawPath(tipPathStroke, tipPaint)

            // The text is inset 10dp from the left. The day title baseline sits at top + 28dp.
            var dx = left + AppUtils.dpToPx(10)
            var dy = top + AppUtils.dpToPx(10) + rectPadding
            canvas?.drawText(points[touchIndex].time, dx, dy, dayTitlePaint)

            // aqi
            if (!TextUtils.isEmpty(points[touchIndex].label)) {
                val dayTitleLength = dayTitlePaint.measureText(points[touchIndex].time)
                val tipTextLength = tipTextPaint.measureText(points[touchIndex].label)
                val aqiRadii = floatArrayOf(
                        rectPadding, rectPadding,
                        rectPadding, rectPadding,
                        rectPadding, rectPadding,
                        rectPadding, rectPadding
                )
                // The AQI pill is 18dp tall, starts 40dp below the box top, and is as wide as the
                // label plus 16dp.
                val aqiRect = RectF(dx, top + AppUtils.dpToPx(40), dx + tipTextLength + AppUtils.dpToPx(16), top + AppUtils.dpToPx(18) + AppUtils.dpToPx(40))
                val dayTitle = Path().apply {
                    addRoundRect(aqiRect, aqiRadii, Path.Direction.CW)
                }

                val aqiFillPaint = Paint().apply {
                    style = Paint.Style.FILL_AND_STROKE
                    isAntiAlias = true
                    color = points[touchIndex].aqi
                }

                canvas?.drawPath(dayTitle, aqiFillPaint)

                // The label is centred in the pill, and the 3dp shift moves the centre-aligned
                // text down toward the pill's vertical middle.
                canvas?.drawText(points[touchIndex].label, aqiRect.centerX(), aqiRect.centerY() + AppUtils.dpToPx(3), tipTextPaint)
            }

            dx = left + AppUtils.dpToPx(10)
            // The temperature text baseline sits 86dp below the box top, under the pill.
            dy = top + AppUtils.dpToPx(10) + rectPadding + AppUtils.dpToPx(58)
            canvas?.drawText(points[touchIndex].temperatureText, dx, dy, tipTitlePaint)
        }
    }

    /**
     * Returns the measured width of the text and leaves the paint at the chosen size. If the text
     * already fits, the size stays unchanged. Otherwise it bisects between 0 and the current size
     * until the text fits with less than 10dp of slack. For example, with width 100 and text
     * measuring 150 at size 20 (width scaling with size), 10 gives 75 (fits, too loose), 15 gives
     * 112.5 (too wide), and 12.5 gives 93.75, which stops.
     */
    private fun fitTextSize(text: String, paint: Paint, width: Float): Float {
        var from = 0f
        var to: Float = paint.textSize
        var measured = paint.measureText(text)
        if (measured > width) {
            while (true) {
                val middle = (to - from) / 2 + from
                paint.textSize = middle
                measured = paint.measureText(text)
                if (measured > width) {
                    to = paint.textSize
                } else {
                    from = paint.textSize
                    if (width - measured < AppUtils.dpToPx(10)) {
                        break
                    }
                }
            }
        }
        return measured
    }

    /**
     * Both dimensions default to 75px. AT_MOST is capped at 75px and UNSPECIFIED keeps 75px, so
     * only EXACTLY sizes give the room the 258dp chart band and the bottom rows need.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val defaultWidth = 75
        var vWidth = defaultWidth
        var vHeight = defaultWidth

        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        when (wMode) {
            MeasureSpec.AT_MOST ->
                vWidth = min(defaultWidth, wSize)
            MeasureSpec.EXACTLY ->
                vWidth = wSize
            else -> {
            }
        }
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)
        when (hMode) {
            MeasureSpec.AT_MOST ->
                vHeight = min(defaultWidth, hSize)
            MeasureSpec.EXACTLY ->
                vHeight = hSize
            else -> {
            }
        }
        // 保存测量宽度和测量高度
        setMeasuredDimension(vWidth, vHeight)
    }

    /**
     * On down and move, touchIndex becomes the first column whose range contains x; on a shared
     * edge, the lower index wins. An x outside every column leaves touchIndex unchanged. Returning
     * true keeps move events coming. Lifting the finger does not hide the tip; clearSelection
     * does.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val touchEvent = super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_MOVE
                || event.action == MotionEvent.ACTION_DOWN) {
            if (points.size == 0) {
                return super.onTouchEvent(event)
            }
            for (index in 0 until points.size) {
                if (event.x >= points[index].chartX
                        && event.x <= points[index].chartX + itemWidth) {
                    touchIndex = index
                    break
                }
            }
            postInvalidate()
            return true
        }
        return touchEvent
    }

    /**
     * Hides the tip box. The cached chart is untouched, so the next frame only blits the bitmap.
     */
    fun clearSelection() {
        touchIndex = -1
        postInvalidate()
    }
}
