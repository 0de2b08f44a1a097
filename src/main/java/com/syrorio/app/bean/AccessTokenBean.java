/*
 * Holds the access token string carried in a token response's info.
 */
package com.syrorio.app.bean;

public class AccessTokenBean {
    public String access_token;
}
