/*
 * A message list plus pre_time and next_time. Serializing it also serializes each MsgBean,
 * including that bean's content object.
 */
package com.syrorio.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChartAllObjectBean implements Serializable {

    public String pre_time;
    public String next_time;
    public ArrayList<MsgBean> list;
}
