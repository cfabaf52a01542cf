/*
 * Gathers the resource ids the calendar reads into plain objects grouped by kind: layouts, view
 * ids, styleable attributes, colours, fonts and defaults. Each value is copied from R when its
 * object is first accessed.
 */
package calendar

import com.dalvetec.chamela.mind_math.brain_math_challenges.R

/**
 * Resource ids read by CalendarView, all from the calendar_* resource files.
 */
object LayoutIds {
	val calendarViewLayout: Int = R.layout.calendar_view
}

/**
 * View ids, all with the calendar_ prefix, for the views the calendar looks up by id.
 */
object ViewIds {
	val headerLayout: Int = R.id.calendar_header
	val navButton: Int = R.id.calendar_nav_button
	val titleView: Int = R.id.calendar_title
	val dayNamesLayout: Int = R.id.calendar_day_names
	val monthNamesList: Int = R.id.calendar_month_list
	val dayGrid: Int = R.id.calendar_day_grid
}

/**
 * calendarViewAttrs is the attribute array to pass to obtainStyledAttributes. Every other value
 * here is an index into the returned TypedArray, not an attribute id.
 */
object StyleableIds {
	val calendarViewAttrs: IntArray = R.styleable.CalendarView
	val titlePattern: Int = R.styleable.CalendarView_titlePattern
	val titleFont: Int = R.styleable.CalendarView_titleFont
	val titleTextColor: Int = R.styleable.CalendarView_titleTextColor
	val titleTextSize: Int = R.styleable.CalendarView_titleTextSize
	val navVisible: Int = R.styleable.CalendarView_navVisible
	val navIcon: Int = R.styleable.CalendarView_navIcon
	val background: Int = R.styleable.CalendarView_background
	val weekNameFont: Int = R.styleable.CalendarView_weekNameFont
	val weekNameTextSize: Int = R.styleable.CalendarView_weekNameTextSize
	val weekNameTextColor: Int = R.styleable.CalendarView_weekNameTextColor
	val weekNameTypeface: Int = R.styleable.CalendarView_weekNameTypeface
	val weekNameBackground: Int = R.styleable.CalendarView_weekNameBackground
	val dayFont: Int = R.styleable.CalendarView_dayFont
	val dayTextColor: Int = R.styleable.CalendarView_dayTextColor
	val dayRowBackground: Int = R.styleable.CalendarView_dayRowBackground
	val dayTextSize: Int = R.styleable.CalendarView_dayTextSize
	val dayCellBackground: Int = R.styleable.CalendarView_dayCellBackground
	val dayNameTextSize: Int = R.styleable.CalendarView_dayNameTextSize
	val dayCellFont: Int = R.styleable.CalendarView_dayCellFont
	val dayCellTextSize: Int = R.styleable.CalendarView_dayCellTextSize
	val selectedDayBackground: Int = R.styleable.CalendarView_selectedDayBackground
	val todayTextColor: Int = R.styleable.CalendarView_todayTextColor
	val dayCellTextColor: Int = R.styleable.CalendarView_dayCellTextColor
}

/**
 * Colour resource ids, which must be resolved through a Context to get colour values.
 */
object ColorResIds {
	val titleText: Int = R.color.calendar_title_text
	val weekNameHighlight: Int = R.color.calendar_week_name_highlight
	val dayCellText: Int = R.color.calendar_day_cell_text
	val rainbowFirst: Int = R.color.calendar_rainbow_first
	val rainbowSecond: Int = R.color.calendar_rainbow_second
	val rainbowThird: Int = R.color.calendar_rainbow_third
	val rainbowFourth: Int = R.color.calendar_rainbow_fourth
}

object FontResIds {
	val titleFont: Int = R.font.calendar_title_font
}

/**
 * Default drawable and colour resource ids.
 */
object DefaultResIds {
	val navIcon: Int = R.drawable.calendar_nav_icon
	val calendarBackground: Int = R.drawable.calendar_background
	val todayTextColor: Int = R.color.calendar_today_text
}
