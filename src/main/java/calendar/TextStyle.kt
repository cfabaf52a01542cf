/*
 * Holds four nullable style values that the setters fill and that the adapters read through
 * newTextView, which turns them into a ready cell view. Font and size are applied when the view is
 * made. Text colour and background are left to the adapter's bind, which can vary them per cell.
 */
package calendar

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * What the day cells and the month strip share of their style, set by CalendarView and read by
 * the adapters. A null value leaves the view's own default.
 */
open class TextStyle {
	internal var fontRes: Int? = null
	internal var textSize: Float? = null
	internal var textColorRes: Int? = null
	internal var backgroundRes: Int? = null
	
	fun setFontRes(fontRes: Int?) {
		this.fontRes = fontRes
	}
	
	fun setTextSize(textSize: Float?) {
		this.textSize = textSize
	}
	
	fun setTextColorRes(textColorRes: Int?) {
		this.textColorRes = textColorRes
	}
	
	fun setBackgroundRes(backgroundRes: Int?) {
		this.backgroundRes = backgroundRes
	}
	
	/**
	 * A centred TextView in this style's font and size, padded by 8dp above and below, and on
	 * both sides too when padSides is set. A font that cannot be loaded is logged and skipped.
	 */
	internal fun newTextView(context: Context, width: Int, padSides: Boolean): TextView {
		val view = TextView(context)
		// RecyclerView.LayoutParams, since these views become item views of a RecyclerView.
		view.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
		view.gravity = Gravity.CENTER
		// Converts dp to pixels: on a density 2.75 screen, 8dp gives 22 px, truncated toward zero.
		val padding: Int = (8 * context.resources.displayMetrics.density).toInt()
		val side: Int = if (padSides) padding else 0
		view.setPadding(side, padding, side, padding)
		fontRes?.let {
			try {
				view.typeface = ResourcesCompat.getFont(context, it)
			} catch (e: Exception) {
				Log.e("TextStyle", "$it not found!")
			}
		}
		textSize?.let {
			// Without a unit, the size is taken as sp.
			view.setTextSize(it)
		}
		return view
	}
}
