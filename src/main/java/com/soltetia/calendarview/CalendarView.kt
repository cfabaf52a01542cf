package com.soltetia.calendarview

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet

import calendar.CalendarCallbacks
import calendar.ColorResIds
import calendar.CalendarStrings
import calendar.DayAdapter
import calendar.DayCellStyle
import calendar.DefaultResIds
import calendar.FontResIds
import calendar.LayoutIds
import calendar.StyleableIds
import calendar.ViewIds
import calendar.WeekNameAdapter
import calendar.WeekNameStyle

class CalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
	CalendarCallbacks {
	val TAG: String = "CalendarView"
	
	/**
	 * Six weeks of seven days. This covers any month: a 31-day month starting on Saturday needs 6
	 * leading days + 31 = 37 cells, more than five rows hold.
	 */
	private val dayCount: Int = 42
	
	private val defaultTitlePattern: String = "yyyy"
	private val defaultTitleColorRes: Int = ColorResIds.titleText
	private val defaultTitleTextSize: Float = 16f
	private val defaultTitleFontRes: Int = FontResIds.titleFont
	private val defaultNavVisible: Boolean = true
	private val defaultNavIconRes: Int = DefaultResIds.navIcon
	private val defaultBackgroundRes: Int = DefaultResIds.calendarBackground
	
	private val defaultWeekNameFontRes: Int = defaultTitleFontRes
	private val defaultWeekNameTextSize: Float = 16f
	private val defaultWeekNameTextColorRes: Int = defaultTitleColorRes
	private val defaultWeekNameTypefaceRes: Int = ColorResIds.weekNameHighlight
	private val defaultWeekNameBackgroundRes: Int = android.R.color.transparent
	
	private val defaultDayFontRes: Int = defaultWeekNameFontRes
	private val defaultDayTextColorRes: Int = defaultWeekNameTextColorRes
	private val defaultDayRowBackgroundRes: Int = android.R.color.transparent
	private val defaultDayTextSize: Float = 16f
	
	private val defaultDayCellBackgroundRes: Int = defaultDayRowBackgroundRes
	private val defaultDayNameTextSize: Float = 14f
	private val defaultSelectedBackgroundRes: Int = android.R.color.transparent
	private val defaultDayCellFontRes: Int = defaultDayFontRes
	private val defaultDayCellTextSize: Float = 14f
	
	private val defaultDayCellTextColorRes: Int = ColorResIds.dayCellText
	private val defaultTodayTextColorRes: Int = DefaultResIds.todayTextColor
	
	// These are the Objects used
	// And internal variables
	private var headerLayout: RelativeLayout? = null;
	private var navButton: ImageView? = null;
	private var titleView: TextView? = null;
	private var dayNamesLayout: LinearLayout? = null;
	private var dayGrid: RecyclerView? = null;
	private var monthNamesList: RecyclerView? = null;
	private var dayAdapter: DayAdapter? = null;
	private var monthNamesAdapter: WeekNameAdapter? = null;
	private var navVisible: Boolean? = null;
	private val displayedMonth: Calendar = Calendar.getInstance();
	/**
	 * Captured once at construction and never updated, so "today" stays the construction date.
	 */
	private var todayCalendar: Calendar = Calendar.getInstance();
	private var eventListener: CalendarCallbacks.CalendarEventListener? = null;
	var monthSeason: IntArray = intArrayOf(2, 2, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2)
	/**
	 * Starts at the current month; onMonthChanged keeps it in step with displayedMonth.
	 */
	var monthNumber: Int = displayedMonth[Calendar.MONTH];
	var events: HashSet<Calendar>? = HashSet();
	var rainbow: IntArray = intArrayOf(
		ColorResIds.rainbowFirst,
		ColorResIds.rainbowSecond,
		ColorResIds.rainbowThird,
		ColorResIds.rainbowFourth
	);
	
	private var navIconRes: Int? = null
	private var titlePattern: String? = null
	private var titleFontRes: Int? = null
	private var titleTextColorRes: Int? = null
	private var titleTextSize: Float? = null
	private var backgroundRes: Int? = null
	private var weekNameFontRes: Int? = null
	private var weekNameTextSize: Float? = null
	private var weekNameTextColorRes: Int? = null
	private var weekNameTypefaceRes: Int? = null
	private var weekNameBackgroundRes: Int? = null
	private var dayFontRes: Int? = null
	private var dayTextColorRes: Int? = null
	private var dayRowBackgroundRes: Int? = null
	private var dayTextSize: Float? = null
	private var dayCellBackgroundRes: Int? = null
	private var dayNameTextSize: Float? = null
	private var selectedDayBackgroundRes: Int? = null
	private var dayCellFontRes: Int? = null
	private var dayCellTextSize: Float? = null
	private var dayCellTextColorRes: Int? = null
	private var todayTextColorRes: Int? = null
	private var dayCellStyle: DayCellStyle = DayCellStyle()
	private var weekNameStyle: WeekNameStyle = WeekNameStyle()
	
	init {
		init(context, attrs)
	}
	
	private fun init(context: Context, attr: AttributeSet?) {
		// Order matters here. The layout must be inflated before the views can be found, the
		// attributes must be read before bindViews applies them, and refreshCalendar needs the
		// grid and the title view bound.
		val inflater: LayoutInflater =
			context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		inflater.inflate(LayoutIds.calendarViewLayout, this);
		readAttributes(attr);
		bindViews()
		refreshCalendar()
	}
	
	private fun readAttributes(attributeSet: AttributeSet?) {
		val attributes: TypedArray =
			context.obtainStyledAttributes(attributeSet, StyleableIds.calendarViewAttrs)
		// Text sizes are kept in sp, as setTextSize takes them; getDimension gives pixels.
		val sp = resources.displayMetrics.scaledDensity
		try {
			titlePattern =
				attributes.getString(StyleableIds.titlePattern)
			titleFontRes =
				attributes.getResourceId(StyleableIds.titleFont, defaultTitleFontRes)
			titleTextColorRes =
				attributes.getResourceId(StyleableIds.titleTextColor, defaultTitleColorRes)
			titleTextSize =
				attributes.getDimension(StyleableIds.titleTextSize, defaultTitleTextSize * sp) / sp
			navVisible =
				attributes.getBoolean(StyleableIds.navVisible, defaultNavVisible)
			navIconRes =
				attributes.getResourceId(StyleableIds.navIcon, defaultNavIconRes)
			backgroundRes =
				attributes.getResourceId(StyleableIds.background, defaultBackgroundRes)
			
			weekNameFontRes =
				attributes.getResourceId(StyleableIds.weekNameFont, defaultWeekNameFontRes)
			weekNameTextSize =
				attributes.getDimension(StyleableIds.weekNameTextSize, defaultWeekNameTextSize * sp) / sp
			weekNameTextColorRes =
				attributes.getResourceId(StyleableIds.weekNameTextColor, defaultWeekNameTextColorRes)
			weekNameTypefaceRes =
				attributes.getResourceId(StyleableIds.weekNameTypeface, defaultWeekNameTypefaceRes)
			weekNameBackgroundRes =
				attributes.getResourceId(StyleableIds.weekNameBackground, defaultWeekNameBackgroundRes)
			
			dayFontRes = attributes.getResourceId(StyleableIds.dayFont, defaultDayFontRes)
			dayTextColorRes =
				attributes.getResourceId(StyleableIds.dayTextColor, defaultDayTextColorRes)
			dayRowBackgroundRes =
				attributes.getResourceId(StyleableIds.dayRowBackground, defaultDayRowBackgroundRes)
			dayTextSize = attributes.getDimension(StyleableIds.dayTextSize, defaultDayTextSize * sp) / sp
			
			dayCellBackgroundRes =
				attributes.getResourceId(StyleableIds.dayCellBackground, defaultDayCellBackgroundRes)
			dayNameTextSize =
				attributes.getDimension(StyleableIds.dayNameTextSize, defaultDayNameTextSize * sp) / sp
			dayCellFontRes = attributes.getResourceId(StyleableIds.dayCellFont, defaultDayCellFontRes)
			dayCellTextSize =
				attributes.getDimension(StyleableIds.dayCellTextSize, defaultDayCellTextSize * sp) / sp
			selectedDayBackgroundRes =
				attributes.getResourceId(StyleableIds.selectedDayBackground, defaultSelectedBackgroundRes)
			todayTextColorRes =
				attributes.getResourceId(StyleableIds.todayTextColor, defaultTodayTextColorRes)
			dayCellTextColorRes =
				attributes.getResourceId(StyleableIds.dayCellTextColor, defaultDayCellTextColorRes)
		} finally {
			// Recycled in finally so the TypedArray is released even if reading an attribute
			// throws.
			attributes.recycle()
		}
	}
	
	private fun bindViews() {
		headerLayout =
			findViewById(ViewIds.headerLayout)
		navButton =
			findViewById(ViewIds.navButton)
		dayNamesLayout =
			findViewById(ViewIds.dayNamesLayout)
		titleView =
			findViewById(ViewIds.titleView)
		dayGrid =
			findViewById(ViewIds.dayGrid)
		dayGrid!!.setHasFixedSize(true);
		// Seven columns turn the 42 cells into six rows, with Sunday in the first column to match
		// the first day of week used in refreshCalendar.
		dayGrid!!.setLayoutManager(GridLayoutManager(context, 7));
		
		monthNamesList =
			findViewById(ViewIds.monthNamesList)
		monthNamesList!!.setHasFixedSize(true);
		monthNamesList!!.setLayoutManager(
			LinearLayoutManager(
				context,
				LinearLayoutManager.HORIZONTAL,
				false
			)
		);
		
		setNavigation(navVisible, navIconRes)
		setTitleStyle(titlePattern, titleTextColorRes, titleTextSize, titleFontRes)
		
		setWeekNameStyle(
			weekNameFontRes,
			weekNameTextSize,
			weekNameTextColorRes,
			weekNameTypefaceRes,
			weekNameBackgroundRes,
			CalendarStrings.getMonthNames()
		)
		setDayStyle(
			dayFontRes,
			dayTextColorRes,
			dayTextSize,
			dayRowBackgroundRes,
			CalendarStrings.getDayNames()
		)
		setDayCellStyle(
			dayCellBackgroundRes,
			dayCellFontRes,
			dayCellTextSize,
			dayCellTextColorRes,
			todayTextColorRes,
			selectedDayBackgroundRes
		)
		
		// readAttributes always supplies a value, either the attribute or the default.
		backgroundRes?.let {
			setBackgroundResource(backgroundRes!!)
		}
	}
	
	override fun onMonthChanged(view: View?, month: String, monthNumber: Int) {
		// monthNumber is stored before refreshing because refreshCalendar passes it to both new
		// adapters.
		this.monthNumber = monthNumber
		// Day 1 first, so a day of month that the new month lacks never rolls the title over.
		displayedMonth[Calendar.DAY_OF_MONTH] = 1;
		displayedMonth[Calendar.MONTH] = monthNumber;
		refreshCalendar();
		if (eventListener != null) {
			eventListener!!.onMonthSelected(view, month, monthNumber)
		}
	}
	
	/**
	 * Refreshes the whole calendar library
	 *
	 * @return this view
	 */
	fun refreshCalendar(): CalendarView {
		val cells = ArrayList<Calendar>()
		// Works on a copy so that walking through the grid dates never moves the displayed month.
		val calendar = displayedMonth.clone() as Calendar
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		calendar[Calendar.DAY_OF_MONTH] = 1;
		// Day 1 is set on the clone, so walking the grid never moves displayedMonth.
		val daysInPreviousMonth: Int =
			calendar[Calendar.DAY_OF_WEEK] - calendar.firstDayOfWeek
		// Steps back to the Sunday on or before the 1st. For a month starting on Wednesday
		// (DAY_OF_WEEK 4) this is 4 - 1 = 3 leading days from the previous month. It is never
		// negative because Sunday is the lowest DAY_OF_WEEK value.
		calendar.add(Calendar.DAY_OF_MONTH, -daysInPreviousMonth);
		
		while (cells.size < dayCount) {
			// A new Calendar for each cell is needed because the walking calendar is changed in
			// place. Adding it directly would make every cell end on the same date.
			val cell = Calendar.getInstance()
			cell.setTime(calendar.time);
			cells.add(cell);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// A new adapter is built on every refresh from the current events, listener, style and
		// month. Style setters take visible effect once this runs again.
		dayAdapter = DayAdapter(
			context,
			cells,
			events,
			eventListener,
			dayCellStyle,
			monthNumber,
			todayCalendar
		);
		dayGrid!!.setAdapter(dayAdapter);
		
		monthNamesAdapter = WeekNameAdapter(
			context,
			this,
			weekNameStyle,
			CalendarStrings.getMonthNames(),
			monthNumber
		);
		monthNamesList!!.setAdapter(monthNamesAdapter);
		
		// getString returns null when the attribute is absent, so the title falls back to the
		// year-only pattern.
		val titleFormat =
			if (titlePattern != null) SimpleDateFormat(titlePattern!!) else SimpleDateFormat(
				defaultTitlePattern
			);
		titleView!!.setText(titleFormat.format(displayedMonth.time));
		return this
	}
	
	/**
	 * Sets the navigation to visible/invisible, and sets the navigation icon
	 *
	 * @param visible whether displays the navigation
	 * @param iconRes icon resource to be used in navigation
	 * @return this view
	 */
	fun setNavigation(visible: Boolean?, iconRes: Int?): CalendarView {
		iconRes?.let {
			navButton!!.setImageResource(iconRes)
		}
		// A null value leaves the visibility unchanged. INVISIBLE keeps the button's space in the
		// header.
		visible?.let { it ->
			if (it) {
				navButton!!.setVisibility(View.VISIBLE)
			} else {
				navButton!!.setVisibility(View.INVISIBLE)
			}
		}
		
		// The listener is set again on every call and replaces the previous one. eventListener is
		// read at click time, so a listener set later is still used.
		navButton!!.setOnClickListener {
			onNavClick(this, it)
		}
		return this

	}
	
	companion object {
		private fun onNavClick(calendarView: CalendarView, view: View) {
			// Clicks before a listener is set are ignored.
			if (calendarView.eventListener != null) {
				calendarView.eventListener!!.onNavigationClick(view);
			}
		}
	}
	
	/**
	 * Sets the style of day cell
	 *
	 * @param dayCellBackgroundRes day cell background resource
	 * @param dayCellFontRes       day cell font resource
	 * @param dayCellTextSize      day cell text size
	 * @param dayCellTextColorRes  day cell text color resource
	 * @param todayTextColorRes    today's cell text color resource
	 * @param selectedDayBgRes     selected day cell background resource
	 * @return this view
	 */
	fun setDayCellStyle(
		dayCellBackgroundRes: Int?,
		dayCellFontRes: Int?,
		dayCellTextSize: Float?,
		dayCellTextColorRes: Int?,
		todayTextColorRes: Int?,
		selectedDayBgRes: Int?
	): CalendarView {
		this.dayCellBackgroundRes = dayCellBackgroundRes;
		this.dayCellFontRes = dayCellFontRes;
		this.dayCellTextSize = dayCellTextSize;
		this.dayCellTextColorRes = dayCellTextColorRes;
		this.todayTextColorRes = todayTextColorRes;
		this.selectedDayBackgroundRes = selectedDayBgRes;
		
		// This only changes dayCellStyle. No redraw happens until refreshCalendar builds a new
		// DayAdapter with it.
		dayCellStyle.setFontRes(this.dayCellFontRes)
		dayCellStyle.setSelectedBackgroundRes(this.selectedDayBackgroundRes)
		dayCellStyle.setTextColorRes(this.dayCellTextColorRes)
		dayCellStyle.setTodayTextColorRes(this.todayTextColorRes)
		dayCellStyle.setBackgroundRes(this.dayCellBackgroundRes)
		dayCellStyle.setTextSize(this.dayCellTextSize)
		return this
		
	}
	
	/**
	 * @param weekNameFontRes weekName font resource
	 * @param weekNameTextSize weekName text size
	 * @param weekNameTextColorRes weekName text color resource
	 * @param typeFaceRes weekName the typeface
	 * @param bgRes weekName the background resource
	 * @param weekNameStrings weekName Strings that to be displayed
	 * @return this view
	 */
	fun setWeekNameStyle(
		weekNameFontRes: Int?,
		weekNameTextSize: Float?,
		weekNameTextColorRes: Int?,
		typeFaceRes: Int?,
		bgRes: Int?,
		weekNameStrings: ArrayList<String>?
	): CalendarView {
		this.weekNameFontRes = weekNameFontRes;
		this.weekNameTextSize = weekNameTextSize;
		this.weekNameTextColorRes = weekNameTextColorRes;
		this.weekNameTypefaceRes = typeFaceRes;
		this.weekNameBackgroundRes = bgRes;
		
		// A non-null list replaces the shared month names in CalendarStrings. refreshCalendar
		// hands those names to the WeekNameAdapter.
		weekNameStrings?.let {
			CalendarStrings.setMonthNames(it)
		}
		//Sets the weekName
		weekNameStyle.setBackgroundRes(this.weekNameBackgroundRes)
		weekNameStyle.setTextColorRes(this.weekNameTextColorRes)
		weekNameStyle.setTypefaceRes(this.weekNameTypefaceRes)
		weekNameStyle.setFontRes(this.weekNameFontRes)
		weekNameStyle.setTextSize(this.weekNameTextSize)
		
		//Sets the row background
		this.weekNameBackgroundRes?.let { bgRes ->
			monthNamesList!!.setBackground(
				ContextCompat.getDrawable(
					context,
					bgRes
				)
			);
		}
		return this
	}
	
	/**
	 * Sets the style of day row
	 *
	 * @param dayFontRes       day font resource
	 * @param dayTextColorRes  day text color resource
	 * @param dayTextSize      day text size
	 * @param dayRowBackground day background resource
	 * @param dayNameStrings   String array of day of the week
	 * @return this view
	 */
	fun setDayStyle(
		dayFontRes: Int?,
		dayTextColorRes: Int?,
		dayTextSize: Float?,
		dayRowBackground: Int?,
		dayNameStrings: ArrayList<String>?
	): CalendarView {
		// The names are replaced before the loop so the loop below reads the new ones.
		dayNameStrings?.let {
			CalendarStrings.setDayNames(it)
		}
		
		this.dayFontRes = dayFontRes
		this.dayTextColorRes = dayTextColorRes
		this.dayTextSize = dayTextSize
		this.dayRowBackgroundRes = dayRowBackground
		
		var dayNumber: Int = 0
		// Every child of dayNamesLayout must be a TextView, and there must be no more children
		// than day names; otherwise the cast or the index throws. Font failures are caught and
		// logged, but a missing color resource is not.
		for (v: View in dayNamesLayout!!.children) {
			this@CalendarView.dayFontRes?.run {
				try {
					(v as TextView).setTypeface(
						ResourcesCompat.getFont(context, this)
					)
				} catch (e: Exception) {
					Log.e(TAG, "$this not found!")
				}
			}
			this@CalendarView.dayTextColorRes?.run {
				(v as TextView).setTextColor(
					
					ContextCompat.getColor(
						context,
						this
					)
				);
			}
			
			this@CalendarView.dayTextSize?.run {
				(v as TextView).setTextSize(this)
			}
			(v as TextView).setText(CalendarStrings.getDayNames()[dayNumber++]);
		}
		this.dayRowBackgroundRes?.run {
			// A color resource is expected here, not a drawable.
			dayNamesLayout!!.setBackgroundColor(this.let { ContextCompat.getColor(context, it) });
		}
		return this
	}
	
	/**
	 * Sets the calendar title style
	 *
	 * @param titlePattern   title to be displayed ,a string pattern
	 * @param titleColorRes  title text color resource
	 * @param titleTextSize  title text size
	 * @param titleFontResId title font resource
	 * @return this view
	 */
	fun setTitleStyle(
		titlePattern: String?,
		titleColorRes: Int?,
		titleTextSize: Float?,
		titleFontResId: Int?
	): CalendarView {
		// The pattern is only stored here; the title text changes on the next refreshCalendar.
		this.titlePattern = titlePattern;
		
		titleTextSize?.let {
			titleView!!.setTextSize(it)
		}
		titleColorRes?.let {
			titleView!!.setTextColor(ContextCompat.getColor(context, it));
		}
		
		// A font that cannot be loaded is logged and the current typeface is kept.
		titleFontResId?.run {
			try {
				titleView!!.setTypeface(
					ResourcesCompat.getFont(context, this)
				);
			} catch (e: Exception) {
				Log.e(TAG, "$titleFontResId not found!")
			}
		}
		return this
	}
	
	/**
	 * Sets the event handler listeners to handle the events
	 *
	 * @param eventListener listener notified of month changes and navigation clicks
	 */
	fun setEventHandler(eventListener: CalendarCallbacks.CalendarEventListener?) {
		this.eventListener = eventListener;
		// This must be called after construction, once dayAdapter exists, and with a non-null
		// listener; otherwise it throws. Later refreshes pass the stored listener to each new
		// adapter.
		dayAdapter!!.setEventListener(eventListener!!, this);
	}
}
