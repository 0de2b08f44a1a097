/*
 * Holds the server addresses as public static strings, each built by concatenation when the class
 * is first loaded: host first, then httpHost and chartHost from it, then every endpoint from one
 * of those two. Because the values are computed once, assigning host later changes none of the
 * derived addresses; each would need reassigning too. The remaining fields are a preferences key
 * and shared image-loading options.
 */
package com.syrorio.app.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 接口地址与常量
 * The backend's address is a setting, the system property "syrorio.server"; it defaults to a
 * server on this machine.
 */
public class Benum {

    public static String host = System.getProperty("syrorio.server", "http://127.0.0.1:8080/");
    /**
     * Base for the REST endpoints below; chartHost is the base for the chat endpoints, so the two
     * sets differ only in the api/ or chat/ segment.
     */
    public static String httpHost = host + "api/";
    //聊天服务
    public static String chartHost = host + "chat/";

    //版本、登录、用户
    public static String httpAppVersion = httpHost + "app/version";
    public static String httpAccessToken = httpHost + "token/get";
    public static String httpTelPath = httpHost + "service/tel";
    public static String httpLoginPath = httpHost + "user/login";
    public static String httpLogoutPath = httpHost + "user/logout";
    public static String httpUserinfoPath = httpHost + "user/info";
    public static String httpWorldalllist = httpHost + "area/list";
    //注册、找回密码
    public static String httpSendsms = httpHost + "sms/send";
    public static String httpSmsverify = httpHost + "sms/verify";
    public static String httpRegister = httpHost + "user/register";
    public static String httpForgetpwdupdate = httpHost + "user/forgetpwd";
    //房态日历
    public static String httpBaseListPath = httpHost + "base/list";
    public static String httpRoomListPath = httpHost + "room/list";
    public static String httpCalendarHouseListPath = httpHost + "calendar/days";
    public static String httpCalendarItemlistPath = httpHost + "calendar/items";
    //房源
    public static String httpHouseListPath = httpHost + "house/list";
    public static String httpHouseDetailPath = httpHost + "house/detail";
    //订单
    public static String httpOrderListPath = httpHost + "order/list";
    public static String httpOrderDetailPath = httpHost + "order/detail";
    public static String httpOrderConfirmPath = httpHost + "order/confirm";
    public static String httpOrederStatPath = httpHost + "order/stat";
    //钱包
    public static String httpQueryMoney = httpHost + "money/query";
    public static String httpAccountListPath = httpHost + "cashaccount/list";
    public static String httpCashaccountCreate = httpHost + "cashaccount/create";
    public static String httpCashaccountUpdate = httpHost + "cashaccount/update";
    public static String httpCashapprovalCreate = httpHost + "cashapproval/create";
    public static String httpaccountlogLlist = httpHost + "accountlog/list";
    //公告
    public static String httpNoticeList = httpHost + "notice/list";
    //消息
    public static String httpMsgGroupList = chartHost + "msg/grouplist";
    /**
     * The message and heartbeat addresses are built from chartHost rather than httpHost.
     */
    public static String httpMsgList = chartHost + "msg/list";
    public static String httpMsgSend = chartHost + "msg/send";
    public static String httpHeartCheck = chartHost + "heart/check";

    //SharedPreferences 中保存用户编号的键
    public static String user_sn = "user_sn";

    //公告图片
    public static DisplayImageOptions options2 = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
