/*
 * Envelope carrying a calendar range in info, beside status, code and msg.
 */
package com.syrorio.app.bean;

public class CalendarHouseObjectBean {
    public String status;
    public String code;
    public String msg;
    public CalendarHouseBean info;
}
