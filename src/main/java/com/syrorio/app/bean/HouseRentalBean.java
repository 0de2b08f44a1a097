package com.syrorio.app.bean;

/**
 * One rent period. The unit is kept beside the amount.
 */
public class HouseRentalBean {
    public String rental;
    public String rental_unit;
    public String start_time;
    public String end_time;
}
