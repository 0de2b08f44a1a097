/*
 * A page of AccountBean records, with the total page and item counts held as strings.
 */
package com.syrorio.app.bean;

import java.util.ArrayList;

public class AccountListBean {
    public ArrayList<AccountBean> list;
    public String total_page;
    public String total_num;

}
