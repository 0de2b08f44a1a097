package com.syrorio.app.bean;

import java.util.ArrayList;

/**
 * Balances, one per currency.
 */
public class QueryMoneyBean {
    /**
     * Gson leaves this null when the response has no list.
     */
    public ArrayList<MoneyBean> list;
}
