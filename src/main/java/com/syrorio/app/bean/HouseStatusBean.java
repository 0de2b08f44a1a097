/*
 * A status with the start and end times of its span, all strings.
 */
package com.syrorio.app.bean;

public class HouseStatusBean {
    public String start_time;
    public String end_time;
    public String status;
}
