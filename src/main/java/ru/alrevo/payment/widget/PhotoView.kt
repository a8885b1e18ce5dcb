/*
 * Draws a tinted overlay with a cleared, bordered main rectangle and, for the back or front side,
 * a gray block over part of a second rectangle. Inset percentages come from XML attributes.
 * onMeasure turns them into pixel rectangles and pre-renders the block bitmap, and onDraw paints
 * from those results, so a measure pass must run before drawing. The percentages used for each
 * frame are also exposed in frames.
 */
package ru.alrevo.payment.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import ru.alrevo.accountComponent.R
import ru.alrevo.payment.model.photo.FramePadding

class PhotoView constructor(context: Context, val attrs: AttributeSet?) : View(context, attrs) {
	private var framePaddingTopInPercent: Float = 0f
	private var framePaddingBottomInPercent: Float = 0f
	private var framePaddingLeftInPercent: Float = 0f

	private var secondFramePaddingTopInPercent: Float = 0f
	private var secondFramePaddingBottomInPercent: Float = 0f
	private var secondFramePaddingLeftInPercent: Float = 0f
	private var secondFramePaddingRightInPercent: Float = 0f

	private var hiddenAreaPaddingTopInPercent: Float = 0f
	private var hiddenAreaPaddingBottomInPercent: Float = 0f
	private var hiddenAreaPaddingLeftInPercent: Float = 0f
	private var hiddenAreaPaddingRightInPercent: Float = 0f

	/**
	 * Holds the raw attribute int, which is compared with CardSide ordinals. 0 selects BACK, 1
	 * selects FRONT, and any other value, including the default 3, draws only the main frame.
	 */
	private var cardSide: Int = 0
	private lateinit var paintClear: Paint
	private lateinit var paintBorder: Paint
	private lateinit var paintBlur: Paint
	private lateinit var mainFrameRect: RectF
	private lateinit var secondRect: RectF
	/**
	 * Slot 0 holds the pre-rendered block and its top-left pixel position, rebuilt on every
	 * measure pass.
	 */
	private val hiddenAreas = arrayOfNulls<HiddenArea>(2)
	data class HiddenArea(val hiddenBitmap: Bitmap, val pointHidden: PointF)
	/**
	 * Stroke width in pixels. The back-side block is also offset and inset by it.
	 */
	private val borderWidth = 6f

	/**
	 * Slot 0 receives the main frame's percentages in initRect and slot 1 the second frame's in
	 * the side builders. Both are null until the first measure, and slot 1 stays null when no side
	 * is selected.
	 */
	val frames = arrayOfNulls<FramePadding>(2)

	enum class CardSide {
		BACK,
		FRONT
	}

	init {
		initPaints()
	}

	constructor(context: Context) : this(context, null) {
		initPaints()
	}

	/**
	 * Every inset percentage defaults to 0 when the attribute is absent. The blur paint is not
	 * built here but in createHiddenBitmap.
	 */
	private fun initPaints() {
		val array = context.obtainStyledAttributes(attrs, R.styleable.PhotoView)
		framePaddingTopInPercent = array.getFloat(R.styleable.PhotoView_framePaddingTopInPercent, 0f)
		framePaddingBottomInPercent = array.getFloat(R.styleable.PhotoView_framePaddingBottomInPercent, 0f)
		framePaddingLeftInPercent = array.getFloat(R.styleable.PhotoView_framePaddingLeftInPercent, 0f)
		secondFramePaddingTopInPercent = array.getFloat(R.styleable.PhotoView_secondFramePaddingTopInPercent, 0f)
		secondFramePaddingBottomInPercent = array.getFloat(R.styleable.PhotoView_secondFramePaddingBottomInPercent, 0f)
		secondFramePaddingLeftInPercent = array.getFloat(R.styleable.PhotoView_secondFramePaddingLeftInPercent, 0f)
		secondFramePaddingRightInPercent = array.getFloat(R.styleable.PhotoView_secondFramePaddingRightInPercent, 0f)
		hiddenAreaPaddingBottomInPercent = array.getFloat(R.styleable.PhotoView_hiddenAreaPaddingBottomInPercent, 0f)
		hiddenAreaPaddingTopInPercent = array.getFloat(R.styleable.PhotoView_hiddenAreaPaddingTopInPercent, 0f)
		hiddenAreaPaddingLeftInPercent = array.getFloat(R.styleable.PhotoView_hiddenAreaPaddingLeftInPercent, 0f)
		hiddenAreaPaddingRightInPercent = array.getFloat(R.styleable.PhotoView_hiddenAreaPaddingRightInPercent, 0f)
		cardSide = array.getInt(R.styleable.PhotoView_cardSide, 3) // 3 = none
		array.recycle()

		paintClear = Paint().apply {
			style = Paint.Style.FILL
			// CLEAR erases the pixels under the shape instead of painting over them.
			xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
		}
		paintBorder = Paint().apply {
			style = Paint.Style.STROKE
			strokeWidth = borderWidth
			color = resources.getColor(R.color.sdk_primary_new)
		}
	}

	/**
	 * The block covers the whole second-frame area. For example, width 1000 with left 10% and
	 * right 20% gives leftBlur 100 and rightBlur 800, so the block is 700 px wide at x 100.
	 */
	private fun createFrontFrames(width: Int, height: Int) {
		// blur
		val leftBlur = getSize(width, secondFramePaddingLeftInPercent)
		val topBlur = getSize(height, secondFramePaddingTopInPercent)
		val bottomBlur = height - getSize(height, secondFramePaddingBottomInPercent)
		val rightBlur = width - getSize(width, secondFramePaddingRightInPercent)
		val blurWidth = (rightBlur - leftBlur).toInt()
		val blurHeight = (bottomBlur - topBlur).toInt()
		val hiddenBitmap = createHiddenBitmap(blurWidth, blurHeight)
		val hiddenStartPoint = PointF(leftBlur, topBlur)
		hiddenAreas[0] = HiddenArea(hiddenBitmap, hiddenStartPoint)

		// add access to 2 frame
		val oneFrame = FramePadding()
		oneFrame.leftInPercent = secondFramePaddingLeftInPercent
		oneFrame.rightInPercent = secondFramePaddingRightInPercent
		oneFrame.topInPercent = secondFramePaddingTopInPercent
		oneFrame.bottomInPercent = secondFramePaddingBottomInPercent
		frames[1] = oneFrame
	}

	private fun initRect(width: Int, height: Int) {
		val left = getSize(width, framePaddingLeftInPercent)
		val top = getSize(height, framePaddingTopInPercent)
		val bottom = height - getSize(height, framePaddingBottomInPercent)
		// The right inset reuses the left percentage, so the rectangle is centered horizontally,
		// and frames[0] records the same value as its right inset.
		val right = width - getSize(width, framePaddingLeftInPercent)
		mainFrameRect = RectF(left, top, right, bottom)

		// add access to main frame
		val oneFrame = FramePadding()
		oneFrame.topInPercent = framePaddingTopInPercent
		oneFrame.leftInPercent = framePaddingLeftInPercent
		oneFrame.bottomInPercent = framePaddingBottomInPercent
		oneFrame.rightInPercent = framePaddingLeftInPercent
		frames[0] = oneFrame
	}

	/**
	 * Builds the bordered second rectangle and a block over its right 30%, then publishes the
	 * block's edges as percentages in frames[1].
	 */
	private fun createBackSideHiddenFrames(width: Int, height: Int) {
		val left = getSize(width, secondFramePaddingLeftInPercent)
		val top = getSize(height, secondFramePaddingTopInPercent)
		val bottom = height - getSize(height, secondFramePaddingBottomInPercent)
		val right = width - getSize(width, secondFramePaddingRightInPercent)
		secondRect = RectF(left, top, right, bottom)

		val rectWidth = right - left
		val rectHeight = bottom - top

		// With left 100 and right 800, rectWidth is 700, so the block is 210 px wide and starts at
		// 100 + 490 = 590.
		val blurWidth = (rectWidth * 0.3).toInt()
		val blurHeight = rectHeight.toInt()
		val hiddenBitmap = createHiddenBitmap(blurWidth, blurHeight)

		val leftPoint = (left + (rectWidth * 0.7))
		// Shifting by half the stroke moves the block onto the border's center line: 590 becomes x
		// 587.
		val hiddenStartPoint = PointF((leftPoint - borderWidth / 2).toFloat(), top + borderWidth / 2)

		hiddenAreas[0] = HiddenArea(hiddenBitmap, hiddenStartPoint)

		// Converts the stroke to a percentage of width: 6 px in width 1000 is 0.6. The top and
		// bottom insets add this same width-based value.
		val borderInPercent = (100f / width) * borderWidth

		// add access to first frame
		val firstFrame = FramePadding()
		// Block x 587 in width 1000 gives 58.7%.
		firstFrame.leftInPercent = 100f / width * hiddenStartPoint.x
		firstFrame.rightInPercent = secondFramePaddingRightInPercent + borderInPercent
		firstFrame.topInPercent = secondFramePaddingTopInPercent + borderInPercent
		firstFrame.bottomInPercent = secondFramePaddingBottomInPercent + borderInPercent
		frames[1] = firstFrame
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
		val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
		setMeasuredDimension(widthSize, heightSize)
		initRect(widthSize, heightSize)

		if (cardSide == CardSide.BACK.ordinal) {
			// measuredWidth and measuredHeight equal the spec sizes just set, whatever the spec
			// mode.
			createBackSideHiddenFrames(measuredWidth, measuredHeight)
		} else if (cardSide == CardSide.FRONT.ordinal) {
			createFrontFrames(measuredWidth, measuredHeight)
		}
	}

	/**
	 * Bitmap.createBitmap throws when either size is zero or less, for example when opposite
	 * insets sum to 100% or more.
	 */
	private fun createHiddenBitmap(blurWidth: Int, blurHeight: Int): Bitmap {
		val hiddenBitmap = Bitmap.createBitmap(blurWidth, blurHeight, Bitmap.Config.ARGB_8888)
		val canvas = Canvas(hiddenBitmap)
		// The paint is replaced on each call, and onDraw draws the bitmap with the latest one, so
		// the same tint filter applies again.
		paintBlur = Paint(Paint.ANTI_ALIAS_FLAG)

		// SRC_IN keeps the source alpha but replaces its color with the given color.
		val colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.sdk_text_secondary_disabled), PorterDuff.Mode.SRC_IN)
		paintBlur.colorFilter = colorFilter

		// The bottom borderWidth rows stay transparent.
		canvas.drawRect(0f, 0f, blurWidth.toFloat(), blurHeight - borderWidth, paintBlur)
		return hiddenBitmap
	}

	/**
	 * Uses system density and truncates, so 10 dp at density 2.5 gives 25 px.
	 */
	private fun dpToPx(dp: Int): Int {
		val displayMetrics = Resources.getSystem().displayMetrics
		return (dp * displayMetrics.density).toInt()
	}

	private fun getStatusBarHeight(): Int {
		var result = 0
		// Looks up the platform dimension by name and returns 0 when it isn't found.
		val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
		if (resourceId > 0) {
			result = resources.getDimensionPixelSize(resourceId)
		}
		return result
	}

	/**
	 * mainFrameRect and the block only exist after onMeasure has run.
	 */
	override fun onDraw(canvas: Canvas) {
		// Fill the whole canvas with the overlay.
		canvas.drawColor(resources.getColor(R.color.sdk_bg_photo))

		// Clearing comes before the stroke so the border isn't erased.
		canvas.drawRect(mainFrameRect, paintClear)
		canvas.drawRect(mainFrameRect, paintBorder)

		if (cardSide == CardSide.BACK.ordinal) {
			// secondRect is only initialized on the BACK measure path, matching this branch.
			canvas.drawRect(secondRect, paintBorder)

			val dataHiddenBlur0 = hiddenAreas[0]
			// The position falls back to 0 when no block was stored.
			canvas.drawBitmap(dataHiddenBlur0?.hiddenBitmap, dataHiddenBlur0?.pointHidden?.x
					?: 0f, dataHiddenBlur0?.pointHidden?.y ?: 0f, paintBlur)
		} else if (cardSide == CardSide.FRONT.ordinal) {
			val dataHiddenBlur0 = hiddenAreas[0]
			canvas.drawBitmap(dataHiddenBlur0?.hiddenBitmap, dataHiddenBlur0?.pointHidden?.x
					?: 0f, dataHiddenBlur0?.pointHidden?.y ?: 0f, paintBlur)
		}
	}

	/**
	 * Takes a percentage of source, for example 12.5% of 1000 is 125f.
	 */
	private fun getSize(source: Int, percent: Float): Float {
		return (source.toFloat() / 100) * percent
	}
}
