/*
 * Version record. version_code and version_code_required are ints, so they compare numerically
 * without parsing.
 */
package com.syrorio.app.bean;

public class AppVersionBean {
    public String updateDate;
    public String version_name;
    public int version_code;
    public String description;
    public String downloadUrl;
    public int version_code_required;
}
