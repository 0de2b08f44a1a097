package com.syrorio.app.bean;

/**
 * Response wrapper whose info holds the service phone number.
 */
public class TelObjectBean {
    public String status;
    public String code;
    public String msg;
    /**
     * "1001" means the session expired; Apputils.reLogin checks for it.
     */
    public TelBean info;
}
