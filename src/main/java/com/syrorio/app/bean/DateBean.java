/*
 * One day: raw date, display text, room count and weekday, all strings.
 */
package com.syrorio.app.bean;

public class DateBean {
    public String date;
    public String date_txt;
    public String room_num;
    public String week;
}
