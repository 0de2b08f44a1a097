/*
 * A base's name and serial, with a list of RoomBean entries.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class HouseBean {
    public String base_name;
    public String base_sn;
    public ArrayList<RoomBean> room_list;
}
