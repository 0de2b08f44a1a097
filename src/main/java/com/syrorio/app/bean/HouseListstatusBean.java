/*
 * One status value tied to a date, both held as strings.
 */
package com.syrorio.app.bean;

public class HouseListstatusBean {
    public String status;
    public String status_date;
}
