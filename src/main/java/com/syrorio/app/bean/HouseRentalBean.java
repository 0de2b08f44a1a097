package com.syrorio.app.bean;

import java.io.Serializable;

/**
 * One rent period. The unit is kept beside the amount. Serializable, because HouseInfo holds a
 * list of these.
 */
public class HouseRentalBean implements Serializable {
    public String rental;
    public String rental_unit;
    public String start_time;
    public String end_time;
}
