/*
 * Adds the today text colour and the selected background to TextStyle; while these are null,
 * DayAdapter uses the plain text colour and background.
 */
package calendar

/**
 * Style of the day cells, read by DayAdapter.
 */
class DayCellStyle : TextStyle() {
	internal var todayTextColorRes: Int? = null
	internal var selectedBackgroundRes: Int? = null
	
	fun setTodayTextColorRes(todayTextColorRes: Int?) {
		this.todayTextColorRes = todayTextColorRes
	}
	
	fun setSelectedBackgroundRes(selectedBackgroundRes: Int?) {
		this.selectedBackgroundRes = selectedBackgroundRes
	}
}
