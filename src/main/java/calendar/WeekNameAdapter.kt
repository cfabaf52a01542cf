/*
 * Binds month names to TextViews made by the style and reports taps through
 * CalendarCallbacks.onMonthChanged. The list index is passed as the month number, so names must be
 * in month order with January at 0. The highlighted month is a constructor value, so the strip
 * highlights a different month only through a new adapter.
 */
package calendar

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

/**
 * The horizontal strip of month names. The shown month is drawn in the style's typeface color
 * and a tapped name is reported to the calendar with its position as the month number.
 *
 * @param names       month names, January first
 * @param monthNumber the shown month, 0 for January
 */
class WeekNameAdapter(
	private val context: Context,
	private val callbacks: CalendarCallbacks,
	private val style: WeekNameStyle,
	private val names: ArrayList<String>,
	private val monthNumber: Int
) : RecyclerView.Adapter<WeekNameAdapter.NameViewHolder>() {
	class NameViewHolder(val nameView: TextView) : RecyclerView.ViewHolder(nameView) {
		/** The TextView's own color, used when the style has none. */
		val defaultTextColor: Int = nameView.currentTextColor
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NameViewHolder {
		val nameView: TextView = style.newTextView(context, ViewGroup.LayoutParams.WRAP_CONTENT, true)
		return NameViewHolder(nameView)
	}
	
	override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
		val nameView: TextView = holder.nameView
		nameView.text = names[position]
		
		val colorRes: Int? =
			if (position == monthNumber) style.typefaceRes else style.textColorRes
		nameView.setTextColor(
			colorRes?.let { ContextCompat.getColor(context, it) } ?: holder.defaultTextColor
		)
		
		nameView.setOnClickListener {
			val month: Int = holder.bindingAdapterPosition
			// NO_POSITION while the strip is being rebuilt.
			if (month != RecyclerView.NO_POSITION) {
				// The name is read by position at tap time, so it matches the month number passed
				// with it.
				callbacks.onMonthChanged(it, names[month], month)
			}
		}
	}
	
	override fun getItemCount(): Int = names.size

}
