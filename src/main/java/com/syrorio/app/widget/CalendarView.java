/*
 * Wraps a KCalendar month grid with a year-month label and previous/next arrows, all inflated from
 * one layout by the attribute constructor. A click on a day of the month before or after the shown
 * one pages the grid there. A click on a day of the shown month highlights it and posts it on the
 * default EventBus. Each page change the grid reports updates the label and the stored year and
 * month, and setDate re-highlights a day without paging.
 */
package com.syrorio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrorio.app.R;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarView extends LinearLayout {
  private Context context;
  private Date thisday = new Date();
  String date = null;
  private KCalendar calendar;
  private ImageView popupwindow_calendar_last_month;
  private ImageView popupwindow_calendar_next_month;
  private List<String> timeList1 = new ArrayList<String>();
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
  private Date clickDate = new Date();
  private Date nowDate = new Date();
  private Calendar calendar2 = new GregorianCalendar();
  private List<String> timeList2 = new ArrayList<String>();
  private int calendarYear;
  private int calendarMonth;

  public CalendarView(Context context) {
    super(context);
  }

  public CalendarView(final Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = mLayoutInflater.inflate(R.layout.popupwindow_calendar,this);
    final TextView popupwindow_calendar_month = (TextView) view.findViewById(R.id.popupwindow_calendar_month);
    calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
    // The label joins year and month with a hyphen and no zero padding, so month 3 reads as 3, not
    // 03.
    popupwindow_calendar_month.setText(calendar.getCalendarYear() + "-" + calendar.getCalendarMonth());
    if(date != null) {
      int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
      int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
      popupwindow_calendar_month.setText(years + "-" + month);
      calendar.showCalendar(years, month);
      calendar.setCalendarDayBgColor(date, R.color.bg1);
    }

    popupwindow_calendar_last_month = (ImageView) view.findViewById(R.id.popupwindow_calendar_last_month);
    popupwindow_calendar_next_month = (ImageView) view.findViewById(R.id.popupwindow_calendar_next_month);
    calendar2.setTime(nowDate);
    calendar2.add(Calendar.DATE, -2);
    nowDate = calendar2.getTime();
    calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
      public void onCalendarClick(int row, int col, String dateFormat) {
        // The month is the text between the first and last hyphen, so a yyyy-MM-dd string yields
        // its MM part, and parseInt turns 03 into 3.
        int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

        // A difference of 1 means the day lies in the previous month, and -11 covers the year
        // boundary: with month 1 shown and a month 12 day clicked, 1 - 12 = -11. Paging this way
        // does not select the day.
        if (calendar.getCalendarMonth() - month == 1
                || calendar.getCalendarMonth() - month == -11) {
          calendar.lastMonth();
        } else if (month - calendar.getCalendarMonth() == 1
                || month - calendar.getCalendarMonth() == -11) {
          calendar.nextMonth();
        } else {
          // Clearing every mark before marking the clicked day keeps at most one day highlighted.
          calendar.removeAllBgColor();
          calendar.setCalendarDayBgColor(dateFormat, R.mipmap.dianjixiaoguo);
          // Subscribers tell this event apart by the dateselect suffix after the date string.
          EventBus.getDefault().post(dateFormat + "dateselect");
          date = dateFormat;
        }

      }
    });

    calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
      public void onCalendarDateChanged(int year, int month) {
        popupwindow_calendar_month.setText(year + "-" + month);
        calendarYear =year;
        calendarMonth =month;
      }
    });

    popupwindow_calendar_last_month.setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        calendar.lastMonth();
      }
    });

    popupwindow_calendar_next_month.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        calendar.nextMonth();
      }
    });
  }

  public CalendarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Needs a view built by the attribute constructor, the only one that sets calendar. The day is
   * marked on the current page without paging to its month.
   */
  public void setDate(String dateFormat){
    calendar.removeAllBgColor();
    calendar.setCalendarDayBgColor(dateFormat, R.mipmap.dianjixiaoguo);
  }

}
