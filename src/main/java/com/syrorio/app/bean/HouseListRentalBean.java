/*
 * One rental amount tied to a date, both held as strings.
 */
package com.syrorio.app.bean;

public class HouseListRentalBean {
    public String rental_date;
    public String rental;
}
