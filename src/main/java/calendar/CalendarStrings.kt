/*
 * Keeps the month and day names as lists built on first use from the default locale. A setter may
 * replace either list at any time, and a list that is set is returned as given, with no check of
 * its length.
 */
package calendar

import java.text.DateFormatSymbols
import java.util.ArrayList
import java.util.Calendar

/**
 * Month and day names shown by CalendarView. Until they are set, the names of the default
 * locale are used.
 */
object CalendarStrings {
	private var monthNames: ArrayList<String>? = null
	private var dayNames: ArrayList<String>? = null
	
	/**
	 * @return twelve month names, January first
	 */
	fun getMonthNames(): ArrayList<String> {
		if (monthNames == null) {
			// getMonths has a thirteenth entry, empty for the Gregorian calendar.
			monthNames = ArrayList(DateFormatSymbols.getInstance().months.take(12))
		}
		// The same list object is returned on every call, so a caller that changes it changes the
		// names for every reader.
		return monthNames!!
	}
	
	fun setMonthNames(monthNames: ArrayList<String>) {
		this.monthNames = monthNames
	}
	
	/**
	 * @return seven short day names, Sunday first
	 */
	fun getDayNames(): ArrayList<String> {
		if (dayNames == null) {
			// getShortWeekdays is indexed by Calendar.SUNDAY (1) to Calendar.SATURDAY (7).
			val weekdays: Array<String> = DateFormatSymbols.getInstance().shortWeekdays
			// Mapping 1 to 7 skips the unused index 0, so Sunday comes first.
			dayNames = ArrayList((Calendar.SUNDAY..Calendar.SATURDAY).map { weekdays[it] })
		}
		return dayNames!!
	}
	
	fun setDayNames(dayNames: ArrayList<String>) {
		this.dayNames = dayNames
	}
}
