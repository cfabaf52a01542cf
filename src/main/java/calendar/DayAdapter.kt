/*
 * Binds each date in cells to a TextView built by the style, deciding its colour, underline and
 * background afresh on every bind so that recycled cells keep nothing from earlier dates. The
 * selection lives only in selectedPosition, an index into cells. A tap moves it, rebinds the old
 * and new cells, then tells the listener. cells, events, monthNumber and today are fixed at
 * construction.
 */
package calendar

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet

/**
 * The day grid: one TextView with the day number per cell. Days of the neighbouring months are
 * faded, today has its own text color, event days are underlined and a tapped day gets the
 * selected background and is reported to the listener.
 *
 * @param cells       the dates to show, in grid order
 * @param events      dates to mark; only the day counts, not the time
 * @param monthNumber the shown month, 0 for January
 * @param today       the date drawn in the today color
 */
class DayAdapter(
	private val context: Context,
	private val cells: ArrayList<Calendar>,
	private val events: HashSet<Calendar>?,
	private var listener: CalendarCallbacks.CalendarEventListener?,
	private val style: DayCellStyle,
	private val monthNumber: Int,
	private val today: Calendar
) : RecyclerView.Adapter<DayAdapter.DayViewHolder>() {
	/** Alpha of the text of days outside the shown month. */
	private val otherMonthAlpha: Int = 0x61
	
	/**
	 * No cell is selected until the first tap.
	 */
	private var selectedPosition: Int = RecyclerView.NO_POSITION
	
	class DayViewHolder(val dayView: TextView) : RecyclerView.ViewHolder(dayView) {
		/** The TextView's own color, used when the style has none. */
		val defaultTextColor: Int = dayView.currentTextColor
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DayViewHolder {
		val dayView: TextView = style.newTextView(context, ViewGroup.LayoutParams.MATCH_PARENT, false)
		return DayViewHolder(dayView)
	}
	
	override fun onBindViewHolder(holder: DayViewHolder, position: Int) {
		val day: Calendar = cells[position]
		val dayView: TextView = holder.dayView
		dayView.text = day[Calendar.DAY_OF_MONTH].toString()
		
		val colorRes: Int? =
			if (isSameDay(day, today)) style.todayTextColorRes else style.textColorRes
		// The style's colour is tried first, then the view's own; today falling in a neighbouring
		// month still gets faded below.
		var color: Int = colorRes?.let { ContextCompat.getColor(context, it) } ?: holder.defaultTextColor
		if (day[Calendar.MONTH] != monthNumber) {
			// 0x61 of 0xFF leaves about 38% opacity, and it replaces any alpha the colour had.
			color = ColorUtils.setAlphaComponent(color, otherMonthAlpha)
		}
		dayView.setTextColor(color)
		
		// A linear scan per bound cell, matching on year and day of year so the time of day is
		// ignored.
		val isEvent: Boolean = events?.any { isSameDay(it, day) } ?: false
		// The flag is cleared as well as set because a recycled view may still carry the underline
		// of an event day.
		dayView.paintFlags =
			if (isEvent) dayView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
			else dayView.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
		
		val backgroundRes: Int? =
			if (position == selectedPosition) style.selectedBackgroundRes else style.backgroundRes
		if (backgroundRes != null) {
			dayView.setBackgroundResource(backgroundRes)
		} else {
			dayView.background = null
		}
		
		dayView.setOnClickListener {
			// Read at tap time, as the bound position may have shifted since the bind.
			selectDay(holder.bindingAdapterPosition, it)
		}
	}
	
	override fun getItemCount(): Int = cells.size
	
	/**
	 * @param listener  told of tapped days
	 * @param callbacks the calendar; day taps need only the listener
	 */
	fun setEventListener(
		listener: CalendarCallbacks.CalendarEventListener,
		callbacks: CalendarCallbacks
	) {
		this.listener = listener
	}
	
	private fun selectDay(position: Int, view: View) {
		// NO_POSITION while the grid is being rebuilt.
		if (position == RecyclerView.NO_POSITION) {
			return
		}
		val previous: Int = selectedPosition
		selectedPosition = position
		// Both the old and new cells are rebound, so only one shows the selected background.
		// Tapping the selected cell again rebinds it twice and it stays selected.
		if (previous != RecyclerView.NO_POSITION) {
			notifyItemChanged(previous)
		}
		notifyItemChanged(position)
		listener?.onDaySelected(view, cells[position])
	}
	
	private fun isSameDay(first: Calendar, second: Calendar): Boolean {
		// Two dates match when they share year and day of year, whatever their time.
		return first[Calendar.YEAR] == second[Calendar.YEAR] &&
				first[Calendar.DAY_OF_YEAR] == second[Calendar.DAY_OF_YEAR]
	}
}
