/*
 * Two callback contracts for the calendar. The month strip talks to the calendar through
 * onMonthChanged, and the calendar passes month, navigation and day events on to the app through
 * CalendarEventListener.
 */
package calendar

import android.view.View
import java.util.Calendar

/**
 * Implemented by CalendarView: the month strip reports a tapped month through it.
 */
interface CalendarCallbacks {
	fun onMonthChanged(view: View?, month: String, monthNumber: Int)
	
	/**
	 * Implemented by the app to hear about the calendar.
	 */
	interface CalendarEventListener {
		/**
		 * @param monthNumber 0 for January, as in Calendar.MONTH
		 */
		fun onMonthSelected(view: View?, month: String, monthNumber: Int)
		
		fun onNavigationClick(view: View)
		
		/**
		 * @param day the tapped cell's date; it may lie in the previous or next month
		 */
		fun onDaySelected(view: View?, day: Calendar)
	}
}
