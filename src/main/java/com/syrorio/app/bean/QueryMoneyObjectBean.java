package com.syrorio.app.bean;

/**
 * Response wrapper whose info holds the balances.
 */
public class QueryMoneyObjectBean {
    public String status;
    /**
     * "1001" means the session expired; Apputils.reLogin checks for it.
     */
    public String code;
    public String msg;
    public QueryMoneyBean info;
}
