/*
 * Full detail of one house. It is Serializable so it can pass through a Bundle, and its rental
 * periods and images are Serializable too.
 */
package com.syrorio.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HouseInfo implements Serializable {
    public String house_sn;
    public String landlord_sn;
    public String house_name;
    public String bedroom_count;
    public String house_area;
    public String recommended_guests;
    public String house_type;
    public String house_type_text;
    public String rental_unit;
    public String room_address;
    public String house_description;
    public String facility;
    public String able_share;
    public String collected;
    public String sales_rental;
    /**
     * Declared as Object, so its shape is left open. Serializing a HouseInfo succeeds only if the
     * object held here is itself Serializable or null.
     */
    public Object other_money;
    public String estimated_leave_time;
    public String estimated_arrive_time;
    public String landlord_tel;
    public String checkin_description;
    public ArrayList<HouseRentalBean> house_rental;
    public ArrayList<Image> images;
}
