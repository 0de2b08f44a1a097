/*
 * A page of log entries, with the total count and page count as strings.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class AccountlogListBean {
    public ArrayList<AccountlogBean> list;
    public String total_num;
    public String total_page;
}
