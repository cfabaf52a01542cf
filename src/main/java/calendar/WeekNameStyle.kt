/*
 * Holds one nullable resource id, which setTypefaceRes overwrites; it stays null until set.
 */
package calendar

/**
 * Style of the month strip, read by WeekNameAdapter. Its background is painted by CalendarView
 * itself.
 */
class WeekNameStyle : TextStyle() {
	/** Color resource of the shown month's name. */
	internal var typefaceRes: Int? = null
	
	fun setTypefaceRes(typefaceRes: Int?) {
		this.typefaceRes = typefaceRes
	}
}
