package com.syrorio.app.bean;

/**
 * A room of a base. room_no is the name shown in the calendar's room column.
 */
public class RoomBean {
    public String room_sn;
    /**
     * CustomAdapter writes room_no and house_name as is into the left column cell.
     */
    public String room_no;
    public String house_name;
}
