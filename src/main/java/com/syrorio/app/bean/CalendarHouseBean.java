/*
 * A start and end date, each held both raw and as display text, plus a list of DateBean entries.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class CalendarHouseBean {
    public String start_date;
    public String start_date_txt;
    public String end_date;
    public String end_date_txt;
    public ArrayList<DateBean> date_list;
}
