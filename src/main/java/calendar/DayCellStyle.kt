package calendar

/**
 * Style of the day cells, set by CalendarView and read by DayAdapter. A null value leaves the
 * cell's own default.
 */
class DayCellStyle {
	private var fontRes: Int? = null
	private var textSize: Float? = null
	private var textColorRes: Int? = null
	private var todayTextColorRes: Int? = null
	private var backgroundRes: Int? = null
	private var selectedBackgroundRes: Int? = null
	
	fun setFontRes(fontRes: Int?) {
		this.fontRes = fontRes
	}
	
	fun getFontRes(): Int? = fontRes
	
	fun setTextSize(textSize: Float?) {
		this.textSize = textSize
	}
	
	fun getTextSize(): Float? = textSize
	
	fun setTextColorRes(textColorRes: Int?) {
		this.textColorRes = textColorRes
	}
	
	fun getTextColorRes(): Int? = textColorRes
	
	fun setTodayTextColorRes(todayTextColorRes: Int?) {
		this.todayTextColorRes = todayTextColorRes
	}
	
	fun getTodayTextColorRes(): Int? = todayTextColorRes
	
	fun setBackgroundRes(backgroundRes: Int?) {
		this.backgroundRes = backgroundRes
	}
	
	fun getBackgroundRes(): Int? = backgroundRes
	
	fun setSelectedBackgroundRes(selectedBackgroundRes: Int?) {
		this.selectedBackgroundRes = selectedBackgroundRes
	}
	
	fun getSelectedBackgroundRes(): Int? = selectedBackgroundRes
}
