/*
 * User profile fields: two name parts, user_sn, phone, email, sex, avatar and status.
 */
package com.syrorio.app.bean;

public class LoginBean {
    public String last_name;
    public String family_name;
    public String user_sn;
    public String phone;
    public String email;
    public String sex;
    public String avatar;
    public String status;
}
