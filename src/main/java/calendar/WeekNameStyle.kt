package calendar

/**
 * Style of the month strip, set by CalendarView and read by WeekNameAdapter. A null value leaves
 * the item's own default.
 */
class WeekNameStyle {
	private var fontRes: Int? = null
	private var textSize: Float? = null
	private var textColorRes: Int? = null
	private var typefaceRes: Int? = null
	private var backgroundRes: Int? = null
	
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
	
	/**
	 * @param typefaceRes color resource of the shown month's name
	 */
	fun setTypefaceRes(typefaceRes: Int?) {
		this.typefaceRes = typefaceRes
	}
	
	fun getTypefaceRes(): Int? = typefaceRes
	
	/**
	 * Kept with the style only: CalendarView paints the strip's background itself.
	 */
	fun setBackgroundRes(backgroundRes: Int?) {
		this.backgroundRes = backgroundRes
	}
}
