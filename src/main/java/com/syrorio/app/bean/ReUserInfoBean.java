package com.syrorio.app.bean;

import java.io.Serializable;

/**
 * Sign-up and password-reset details collected across screens; passed between them in a Bundle.
 */
public class ReUserInfoBean implements Serializable {
    /**
     * These fields must stay Serializable types for a Bundle to carry the object.
     */
    public String user_name;
    public String email;
    public String mobile;
    public String country_code;
    public String sms_code;
}
