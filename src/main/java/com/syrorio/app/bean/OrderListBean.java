/*
 * Wraps a list of orders; unlike the other list beans, it has no page counts.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class OrderListBean {
    public ArrayList<OListBean> list;
}
