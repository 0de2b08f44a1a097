/*
 * One channel's serial and name, with its OtaStatBean figures.
 */
package com.syrorio.app.bean;

public class OtaChannelsBean {

    public String ota_sn;
    public String ota_name;
    public OtaStatBean ota_stat;
}
