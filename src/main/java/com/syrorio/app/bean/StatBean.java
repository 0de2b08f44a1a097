package com.syrorio.app.bean;

import java.util.ArrayList;

/**
 * One month's order statistics, with a breakdown per channel. The totals are strings because
 * they go straight to setText.
 */
public class StatBean {
    public String landlord_total_price;
    public String order_num;
    public String total_nights;
    public String occupancy_rate;
    /**
     * Gson leaves this null when the response has no channels.
     */
    public ArrayList<OtaChannelsBean> ota_channels;
}
