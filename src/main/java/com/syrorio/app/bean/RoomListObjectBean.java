package com.syrorio.app.bean;

import java.util.ArrayList;

/**
 * Response wrapper whose info holds bases with their rooms.
 */
public class RoomListObjectBean {
    public String status;
    public String code;
    public String msg;
    /**
     * info here is a list of bases, not a single object like the other wrappers.
     */
    public ArrayList<HouseBean> info;
}
