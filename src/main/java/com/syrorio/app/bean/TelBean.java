package com.syrorio.app.bean;

/**
 * The service phone number, possibly with dashes.
 */
public class TelBean {
    /**
     * Dashes are kept, so Apputils.isNumeric returns false for such a number.
     */
    public String tel;
}
