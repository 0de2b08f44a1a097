package com.syrorio.app.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syrorio.app.bean.ContentBean;
import com.syrorio.app.bean.OrderBean;
import com.syrorio.app.bean.RoomBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析返回的 JSON
 * The getters read the top-level envelope fields as strings and give "" for bad JSON or a
 * missing field.
 */
public class JsonHelp {

    public static String getJsonStatus(String json) {
        return getString(json, "status");
    }

    public static String getJsonMsg(String json) {
        return getString(json, "msg");
    }

    public static String getJsonCode(String json) {
        return getString(json, "code");
    }

    private static String getString(String json, String name) {
        try {
            JsonElement e = JsonParser.parseString(json).getAsJsonObject().get(name);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            // Numbers and booleans come back as their text, e.g. 200 as "200"; objects and arrays
            // come back as their JSON text.
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 聊天中的房源卡片 {"house_name","rental","rental_unit"}
     */
    public static ContentBean getHouseContent(String json) {
        try {
            ContentBean bean = new Gson().fromJson(json, ContentBean.class);
            // Never returns null: Gson gives null for empty input, and an empty bean is returned
            // instead.
            return bean != null ? bean : new ContentBean();
        } catch (Exception e) {
            return new ContentBean();
        }
    }

    /**
     * 房态日历：把订单放进空白表格 cells[房间][日期]。
     * info is an array of orders; an order covers the nights from order_start_date up to, not
     * including, order_end_date (the check-out day). Its row is the room whose room_sn equals the
     * order's house_sn; day index 0 is start. isStart marks the order's first night, notEnd every
     * night that another night of the same order follows.
     */
    public static List<List<OrderBean>> getOrderBeans(String json, Calendar start, Calendar end,
                                                      List<List<OrderBean>> cells, List<RoomBean> rooms) {
        JsonArray orders;
        try {
            orders = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("info");
        } catch (Exception e) {
            return cells;
        }
        if (orders == null) {
            return cells;
        }
        Map<String, Integer> rowOf = new HashMap<>();
        for (int i = 0; i < rooms.size(); i++) {
            // A room_sn listed twice maps to its last row.
            rowOf.put(rooms.get(i).room_sn, i);
        }
        // The shown days, start..end, as yyyy-MM-dd keys.
        String endKey = Apputils.calendarToString(end);
        // Works on a copy so the caller's start is not moved.
        Calendar day = Calendar.getInstance();
        day.setTime(start.getTime());
        ArrayList<String> days = new ArrayList<>();
        String key = Apputils.calendarToString(day);
        // Both ends are included. String comparison follows date order because the keys are
        // fixed-width yyyy-MM-dd.
        while (key.compareTo(endKey) <= 0) {
            days.add(key);
            day.add(Calendar.DATE, 1);
            key = Apputils.calendarToString(day);
        }
        // The day after the last shown one, to tell whether the last shown night continues.
        String afterLast = key;

        Gson gson = new Gson();
        for (JsonElement element : orders) {
            if (!element.isJsonObject()) {
                continue;
            }
            JsonObject order = element.getAsJsonObject();
            OrderBean sample = gson.fromJson(order, OrderBean.class);
            Integer row = rowOf.get(getMember(order, "house_sn"));
            if (row == null || row >= cells.size() || sample.order_start_date == null || sample.order_end_date == null) {
                continue;
            }
            List<OrderBean> rowCells = cells.get(row);
            for (int d = 0; d < days.size() && d < rowCells.size(); d++) {
                String night = days.get(d);
                // With day indices: an order from day 2 to day 5 fills nights 2, 3 and 4. isStart
                // is set only on 2, and notEnd on 2 and 3.
                if (night.compareTo(sample.order_start_date) < 0 || night.compareTo(sample.order_end_date) >= 0) {
                    continue;
                }
                String next = d + 1 < days.size() ? days.get(d + 1) : afterLast;
                // Each night gets its own bean because isStart and notEnd differ per night; sample
                // only supplies the dates.
                OrderBean cell = gson.fromJson(order, OrderBean.class);
                cell.isStart = night.equals(sample.order_start_date);
                cell.notEnd = next.compareTo(sample.order_end_date) < 0;
                // When orders in one room overlap, the later one in info takes the cell.
                rowCells.set(d, cell);
            }
        }
        return cells;
    }

    private static String getMember(JsonObject object, String name) {
        JsonElement e = object.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
