package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.StubServer.obj;
import static stubserver.StubServer.paged;
import static stubserver.StubServer.yuan;

/**
 * Stand-in backend (test/run helper, not app code): the landlord's endpoints of the stand-in server:
 * bases and rooms, the room calendar, houses, orders and their statistics, notices, and the wallet.
 * Every answer is computed from the state in Data and the request.
 */
class Api {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyy-M");
    private static final DateTimeFormatter MM_DD = DateTimeFormatter.ofPattern("MM-dd");
    private static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final Map<String, String> STATUS_TXT = new HashMap<>();

    static {
        STATUS_TXT.put("90", "待确认");
        STATUS_TXT.put("100", "待付款");
        STATUS_TXT.put("110", "已付款");
        STATUS_TXT.put("150", "已入住");
        STATUS_TXT.put("510", "业主取消");
        STATUS_TXT.put("520", "租客取消");
        STATUS_TXT.put("900", "已完成");
    }

    private final StubServer s;

    Api(StubServer s) {
        this.s = s;
    }

    void routes() {
        s.route("/api/base/list", true, r -> {
            List<Object> rows = new ArrayList<>();
            for (Data.Base b : bases(r)) {
                int houseCount = s.data.housesOfBase(b.base_sn).size();
                // The app lists houses by base: a base without houses isn't offered.
                if (houseCount == 0) {
                    continue;
                }
                rows.add(obj("base_sn", b.base_sn, "base_name", b.base_name,
                        "house_count", String.valueOf(houseCount)));
            }
            return paged(rows, r, 10);
        });
        s.route("/api/room/list", true, r -> {
            List<Data.Base> list = new ArrayList<>();
            if (r.get("base_sn").isEmpty()) {
                list.addAll(bases(r));
            } else {
                list.add(base(r));
            }
            List<Object> info = new ArrayList<>();
            for (Data.Base b : list) {
                List<Object> rooms = new ArrayList<>();
                for (Data.House h : s.data.housesOfBase(b.base_sn)) {
                    rooms.add(obj("room_sn", h.house_sn, "room_no", h.room_no, "house_name", h.house_name));
                }
                info.add(obj("base_name", b.base_name, "base_sn", b.base_sn, "room_list", rooms));
            }
            return info;
        });
        s.route("/api/calendar/days", true, this::calendarDays);
        s.route("/api/calendar/items", true, r -> {
            LocalDate from = date(r, "start_date");
            LocalDate to = date(r, "end_date");
            List<String> sns = Arrays.asList(r.get("house_sn").split(","));
            List<Data.Order> orders = orders(r);
            List<Object> info = new ArrayList<>();
            for (Data.House h : houses(r)) {
                if (!sns.contains(h.house_sn)) {
                    continue;
                }
                for (Data.Order o : orders) {
                    if (o.house_sn.equals(h.house_sn) && active(o) && overlaps(o, from, to)) {
                        info.add(calendarItem(o));
                    }
                }
            }
            return info;
        });
        s.route("/api/house/list", true, r -> {
            List<Object> rows = new ArrayList<>();
            for (Data.House h : houses(r)) {
                rows.add(houseRow(h));
            }
            Map<String, Object> page = paged(rows, r, 10);
            // This list's bean declares its totals as int.
            page.put("total_num", Integer.parseInt((String) page.get("total_num")));
            page.put("total_page", Integer.parseInt((String) page.get("total_page")));
            return page;
        });
        s.route("/api/house/detail", true, r -> houseDetail(house(r, r.get("house_sn"))));
        s.route("/api/order/list", true, this::orderList);
        s.route("/api/order/detail", true, r -> orderDetail(order(r)));
        s.route("/api/order/confirm", true, r -> {
            Data.Order o = order(r);
            if (!"90".equals(o.order_status)) {
                throw new StubServer.Fail("该订单当前状态为" + STATUS_TXT.get(o.order_status) + "，无法确认");
            }
            o.order_status = "100";
            return new StubServer.Ok("订单已确认", obj("order_sn", o.order_sn, "order_status", o.order_status));
        });
        s.route("/api/order/stat", true, this::orderStat);
        s.route("/api/notice/list", true, r -> {
            List<Data.Notice> sorted = new ArrayList<>(s.data.notices);
            sorted.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            List<Object> rows = new ArrayList<>();
            for (Data.Notice n : sorted) {
                rows.add(obj("notice_sn", n.notice_sn, "notice_title", n.notice_title, "notice_type", n.notice_type,
                        "image", s.abs(n.image), "summary", n.summary, "create_time", String.valueOf(n.createTime)));
            }
            return paged(rows, r, 10);
        });
        s.route("/api/money/query", true, r -> {
            List<Object> rows = new ArrayList<>();
            for (Data.Balance b : s.data.balances) {
                if (b.user_sn.equals(r.user.user_sn)) {
                    rows.add(obj("user_sn", b.user_sn, "currency", b.currency,
                            "money", String.valueOf(b.money), "availablemoney", String.valueOf(b.money)));
                }
            }
            return obj("list", rows);
        });
        s.route("/api/cashaccount/list", true, r -> {
            List<Object> rows = new ArrayList<>();
            for (Data.CashAccount a : s.data.cash_accounts) {
                if (a.user_sn.equals(r.user.user_sn)) {
                    rows.add(account(a));
                }
            }
            return paged(rows, r, 10);
        });
        s.route("/api/cashaccount/create", true, r -> {
            requireAccountFields(r);
            int max = 0;
            for (Data.CashAccount a : s.data.cash_accounts) {
                max = Math.max(max, Integer.parseInt(a.id));
            }
            Data.CashAccount a = new Data.CashAccount();
            a.id = String.valueOf(max + 1);
            a.user_sn = r.user.user_sn;
            a.pay_channel = r.get("pay_channel");
            a.pay_account_name = r.get("pay_account_name");
            a.pay_account = r.get("pay_account");
            s.data.cash_accounts.add(a);
            return new StubServer.Ok("添加成功", account(a));
        });
        s.route("/api/cashaccount/update", true, r -> {
            Data.CashAccount a = cashAccount(r, r.get("id"));
            requireAccountFields(r);
            a.pay_channel = r.get("pay_channel");
            a.pay_account_name = r.get("pay_account_name");
            a.pay_account = r.get("pay_account");
            return new StubServer.Ok("修改成功", account(a));
        });
        s.route("/api/cashapproval/create", true, this::withdraw);
        s.route("/api/accountlog/list", true, r -> {
            List<Data.LogEntry> mine = new ArrayList<>();
            for (Data.LogEntry l : s.data.account_log) {
                if (l.user_sn.equals(r.user.user_sn)) {
                    mine.add(l);
                }
            }
            mine.sort((a, b) -> a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime)
                    : Integer.compare(Integer.parseInt(b.id), Integer.parseInt(a.id)));
            List<Object> rows = new ArrayList<>();
            for (Data.LogEntry l : mine) {
                rows.add(obj("id", l.id, "meta_val", l.meta_val, "amount", String.valueOf(l.amount),
                        "currency", l.currency, "create_time", String.valueOf(l.createTime)));
            }
            return paged(rows, r, 10);
        });
    }

    // ---------------------------------------------------------------- the user's things

    private List<Data.Base> bases(StubServer.Request r) {
        List<Data.Base> list = new ArrayList<>();
        for (Data.Base b : s.data.bases) {
            if (b.landlord_sn.equals(r.user.user_sn)) {
                list.add(b);
            }
        }
        return list;
    }

    private Data.Base base(StubServer.Request r) {
        Data.Base b = s.data.base(r.get("base_sn"));
        if (b == null || !b.landlord_sn.equals(r.user.user_sn)) {
            throw new StubServer.Fail("基地不存在");
        }
        return b;
    }

    private List<Data.House> houses(StubServer.Request r) {
        List<Data.House> list = new ArrayList<>();
        for (Data.House h : s.data.houses) {
            if (r.user.user_sn.equals(s.data.owner(h))) {
                list.add(h);
            }
        }
        return list;
    }

    private Data.House house(StubServer.Request r, String sn) {
        Data.House h = s.data.house(sn);
        if (h == null || !r.user.user_sn.equals(s.data.owner(h))) {
            throw new StubServer.Fail("房源不存在");
        }
        return h;
    }

    private List<Data.Order> orders(StubServer.Request r) {
        List<Data.Order> list = new ArrayList<>();
        for (Data.Order o : s.data.orders) {
            Data.House h = s.data.house(o.house_sn);
            if (h != null && r.user.user_sn.equals(s.data.owner(h))) {
                list.add(o);
            }
        }
        return list;
    }

    private Data.Order order(StubServer.Request r) {
        for (Data.Order o : orders(r)) {
            if (o.order_sn.equals(r.get("order_sn"))) {
                return o;
            }
        }
        throw new StubServer.Fail("订单不存在");
    }

    private Data.CashAccount cashAccount(StubServer.Request r, String id) {
        for (Data.CashAccount a : s.data.cash_accounts) {
            if (a.id.equals(id) && a.user_sn.equals(r.user.user_sn)) {
                return a;
            }
        }
        throw new StubServer.Fail("收款账户不存在");
    }

    // ---------------------------------------------------------------- dates

    private static LocalDate date(StubServer.Request r, String name) {
        try {
            return LocalDate.parse(r.get(name), DAY);
        } catch (DateTimeParseException e) {
            throw new StubServer.Fail("日期格式错误：" + name);
        }
    }

    private static long seconds(LocalDate d, LocalTime t) {
        return d.atTime(t).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Cancelled orders free their room; all others hold it. */
    private static boolean active(Data.Order o) {
        return !"510".equals(o.order_status) && !"520".equals(o.order_status);
    }

    /** Whether one of the order's nights lies in [from, to]. */
    private static boolean overlaps(Data.Order o, LocalDate from, LocalDate to) {
        return !o.startDate.isAfter(to) && o.endDate.isAfter(from);
    }

    // ---------------------------------------------------------------- calendar

    private Object calendarDays(StubServer.Request r) {
        LocalDate from = date(r, "start_date");
        LocalDate to = date(r, "end_date");
        List<Data.House> rooms = s.data.housesOfBase(base(r).base_sn);
        List<Object> days = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            int free = rooms.size();
            for (Data.House h : rooms) {
                for (Data.Order o : s.data.orders) {
                    if (o.house_sn.equals(h.house_sn) && active(o) && overlaps(o, d, d)) {
                        free--;
                        break;
                    }
                }
            }
            days.add(obj("date", d.toString(), "date_txt", d.format(MM_DD),
                    "week", WEEK[d.getDayOfWeek().getValue() - 1], "room_num", String.valueOf(free)));
        }
        return obj("start_date", from.toString(), "start_date_txt", from.format(MM_DD),
                "end_date", to.toString(), "end_date_txt", to.format(MM_DD), "date_list", days);
    }

    private Map<String, Object> calendarItem(Data.Order o) {
        Data.House h = s.data.house(o.house_sn);
        Data.Channel c = s.data.channel(o.channel);
        return obj("house_sn", o.house_sn,
                "order_sn", o.order_sn,
                "order_status", o.order_status,
                "order_status_txt", STATUS_TXT.get(o.order_status),
                "order_start_date", o.startDate.toString(),
                "order_end_date", o.endDate.toString(),
                "order_guest_name", o.guest,
                "days", String.valueOf(o.nights),
                "room_no", h.room_no,
                "order_source", c.ota_name,
                "order_ota_sn", c.ota_sn,
                "order_ota_name", c.ota_name,
                "ota_tenant_phone", o.phone,
                "ota_guest_count", o.guest_count,
                "landlord_total_price", String.valueOf(landlordPrice(o)),
                "ota_total_price", String.valueOf(landlordPrice(o) + commission(o)),
                "channel_commission", yuan(commission(o)),
                "rental_unit", h.rental_unit,
                "pay_type", c.pay_type,
                "identity_number", o.identity_number == null ? "" : o.identity_number,
                "remark", o.remark == null ? "" : o.remark,
                "is_manual", "syrorio".equals(c.ota_sn) ? "1" : "0",
                "status", o.order_status);
    }

    // ---------------------------------------------------------------- houses

    private Map<String, Object> houseRow(Data.House h) {
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < h.images.size(); i++) {
            images.add(obj("url", s.abs(h.images.get(i)), "house_sn", h.house_sn,
                    "sort", String.valueOf(i + 1), "type", "1"));
        }
        return obj("house_sn", h.house_sn,
                "house_id", h.house_sn.replaceAll("\\D", ""),
                "base_sn", h.base_sn,
                "landlord_sn", s.data.owner(h),
                "house_name", h.house_name,
                "status", h.status,
                "status_txt", h.status_txt,
                "house_type", h.house_type,
                "house_type_txt", h.house_type_text,
                "house_rooms_txt", h.bedroom_count + "室" + h.livingroom_count + "厅" + h.bathroom_count + "卫",
                "bedroom_count", h.bedroom_count,
                "livingroom_count", h.livingroom_count,
                "kitchen_count", h.kitchen_count,
                "bathroom_count", h.bathroom_count,
                "recommended_guests", h.recommended_guests,
                "house_count", "1",
                "house_area", h.house_area,
                "area_unit", "㎡",
                "room_address", h.room_address,
                "province", h.province,
                "city", h.city,
                "country", h.country,
                "rental_unit", h.rental_unit,
                "house_description", h.house_description,
                "create_time", String.valueOf(h.createTime),
                "update_time", String.valueOf(h.createTime),
                "is_delete", "0",
                "approve_status", "1",
                "images", images);
    }

    private Map<String, Object> houseDetail(Data.House h) {
        List<Object> images = new ArrayList<>();
        for (int i = 0; i < h.images.size(); i++) {
            images.add(obj("url", s.abs(h.images.get(i)), "type", "1", "sort", String.valueOf(i + 1)));
        }
        JsonArray other = new JsonArray();
        for (Data.OtherMoney m : h.other_money) {
            JsonObject o = new JsonObject();
            o.addProperty("name", m.name);
            o.addProperty("price", m.price);
            other.add(o);
        }
        LocalDate today = s.data.today;
        Data.User owner = s.data.user(s.data.owner(h));
        return obj("house_sn", h.house_sn,
                "landlord_sn", owner.user_sn,
                "house_name", h.house_name,
                "bedroom_count", h.bedroom_count,
                "house_area", h.house_area,
                "recommended_guests", h.recommended_guests,
                "house_type", h.house_type,
                "house_type_text", h.house_type_text,
                "rental_unit", h.rental_unit,
                "room_address", h.room_address,
                "house_description", h.house_description,
                "facility", h.facility,
                "able_share", h.able_share,
                "collected", "0",
                "sales_rental", h.rental,
                // A JSON-encoded string: the app re-parses other_money.toString().
                "other_money", other.toString(),
                "estimated_arrive_time", h.estimated_arrive_time,
                "estimated_leave_time", h.estimated_leave_time,
                "landlord_tel", owner.phone,
                "checkin_description", h.checkin_description,
                "house_rental", Arrays.asList(obj("rental", h.rental, "rental_unit", h.rental_unit,
                        "start_time", String.valueOf(seconds(today, LocalTime.MIDNIGHT)),
                        "end_time", String.valueOf(seconds(today.plusDays(365), LocalTime.MIDNIGHT)))),
                "images", images);
    }

    // ---------------------------------------------------------------- orders

    private long landlordPrice(Data.Order o) {
        return Long.parseLong(s.data.house(o.house_sn).rental) * o.nights;
    }

    private long commission(Data.Order o) {
        return landlordPrice(o) * s.data.channel(o.channel).commission_rate / 100;
    }

    private Object orderList(StubServer.Request r) {
        List<String> statuses = r.get("order_status").isEmpty() ? null : Arrays.asList(r.get("order_status").split(","));
        List<String> houseSns = r.get("house_sn").isEmpty() ? null : Arrays.asList(r.get("house_sn").split(","));
        String baseSn = r.get("base_sn");
        LocalDate from = r.get("start_date").isEmpty() ? null : date(r, "start_date");
        LocalDate to = r.get("end_date").isEmpty() ? null : date(r, "end_date");
        List<Data.Order> list = new ArrayList<>();
        for (Data.Order o : orders(r)) {
            if (statuses != null && !statuses.contains(o.order_status)) {
                continue;
            }
            if (houseSns != null && !houseSns.contains(o.house_sn)) {
                continue;
            }
            if (!baseSn.isEmpty() && !s.data.house(o.house_sn).base_sn.equals(baseSn)) {
                continue;
            }
            if (!overlaps(o, from == null ? LocalDate.MIN : from, to == null ? LocalDate.MAX : to)) {
                continue;
            }
            list.add(o);
        }
        list.sort((a, b) -> a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime)
                : b.order_sn.compareTo(a.order_sn));
        List<Object> rows = new ArrayList<>();
        for (Data.Order o : list) {
            rows.add(orderRow(o));
        }
        return paged(rows, r, 10);
    }

    private Map<String, Object> orderRow(Data.Order o) {
        Data.House h = s.data.house(o.house_sn);
        Data.Channel c = s.data.channel(o.channel);
        return obj("order_sn", o.order_sn,
                "ota_order_sn", c.ota_sn.toUpperCase(Locale.ROOT) + o.order_sn.replaceAll("\\D", ""),
                "order_status", o.order_status,
                "order_status_txt", STATUS_TXT.get(o.order_status),
                "create_time", String.valueOf(o.createTime),
                "start_time", String.valueOf(seconds(o.startDate, LocalTime.of(14, 0))),
                "end_time", String.valueOf(seconds(o.endDate, LocalTime.of(12, 0))),
                "house_sn", o.house_sn,
                "house_name", h.house_name,
                "room_address", h.room_address,
                "landlord_sn", s.data.owner(h),
                "tenant_sn", "",
                "tenant_avatar", c.ota_sn,
                "ota_tenant_name", o.guest,
                "ota_tenant_phone", o.phone,
                "ota_guest_count", o.guest_count,
                "rental_unit", h.rental_unit,
                "price", h.rental,
                "landlord_total_price", String.valueOf(landlordPrice(o)),
                "ota_total_price", String.valueOf(landlordPrice(o) + commission(o)),
                "rent_overview_txt", o.nights + "晚 · " + o.guest_count + "人",
                "rent_period_txt", o.startDate.format(MM_DD) + " 至 " + o.endDate.format(MM_DD));
    }

    private Map<String, Object> orderDetail(Data.Order o) {
        Data.House h = s.data.house(o.house_sn);
        Data.Channel c = s.data.channel(o.channel);
        Map<String, Object> m = orderRow(o);
        m.put("total_price", m.get("ota_total_price"));
        m.put("ota_tenant_email", o.email == null ? "" : o.email);
        m.put("guest_count", o.guest_count);
        m.put("start_time_txt", o.startDate.toString());
        m.put("end_time_txt", o.endDate.toString());
        m.put("day", String.valueOf(o.nights));
        m.put("room_no", h.room_no);
        m.put("base_name", s.data.base(h.base_sn).base_name);
        m.put("order_source", c.ota_name);
        m.put("pay_type", c.pay_type);
        m.put("pay_type_txt", c.pay_type);
        m.put("channel_commission", yuan(commission(o)));
        m.put("price_unit", h.rental_unit);
        m.put("price_unit_symbol", "￥");
        m.put("overview_txt", m.get("rent_overview_txt"));
        m.put("estimated_arrive_time", h.estimated_arrive_time);
        m.put("estimated_leave_time", h.estimated_leave_time);
        m.put("identity_type", o.identity_number == null || o.identity_number.isEmpty() ? "" : "身份证");
        m.put("identity_number", o.identity_number == null ? "" : o.identity_number);
        m.put("remark", o.remark == null ? "" : o.remark);
        m.put("image", h.images.isEmpty() ? "" : s.abs(h.images.get(0)));
        return m;
    }

    /**
     * Month statistics of one base, from its active orders' nights in that month. Prices here are
     * yuan with two decimals (the screen shows them as they come, followed by 元).
     */
    private Object orderStat(StubServer.Request r) {
        YearMonth month;
        try {
            month = YearMonth.parse(r.get("month"), MONTH);
        } catch (DateTimeParseException e) {
            throw new StubServer.Fail("月份格式错误");
        }
        Data.Base b = base(r);
        LocalDate first = month.atDay(1);
        LocalDate last = month.atEndOfMonth();
        int rooms = s.data.housesOfBase(b.base_sn).size();
        long capacity = (long) rooms * month.lengthOfMonth();
        int orders = 0;
        long nights = 0;
        long price = 0;
        Map<String, long[]> perChannel = new HashMap<>();
        for (Data.Order o : s.data.orders) {
            if (!s.data.house(o.house_sn).base_sn.equals(b.base_sn) || !active(o) || !overlaps(o, first, last)) {
                continue;
            }
            LocalDate a = o.startDate.isBefore(first) ? first : o.startDate;
            LocalDate z = o.endDate.isAfter(last.plusDays(1)) ? last.plusDays(1) : o.endDate;
            long n = z.toEpochDay() - a.toEpochDay();
            // The price of an order that crosses the month is shared out by its nights.
            long p = landlordPrice(o) * n / o.nights;
            orders++;
            nights += n;
            price += p;
            long[] c = perChannel.get(o.channel);
            if (c == null) {
                c = new long[3];
                perChannel.put(o.channel, c);
            }
            c[0]++;
            c[1] += n;
            c[2] += p;
        }
        List<Object> channels = new ArrayList<>();
        for (Data.Channel c : s.data.ota_channels) {
            long[] v = perChannel.containsKey(c.ota_sn) ? perChannel.get(c.ota_sn) : new long[3];
            channels.add(obj("ota_sn", c.ota_sn, "ota_name", c.ota_name, "ota_stat", obj(
                    "order_num", String.valueOf(v[0]),
                    "total_nights", String.valueOf(v[1]),
                    "landlord_total_price", yuan(v[2]),
                    "order_rate", percent(v[0], orders))));
        }
        return obj("month", month.toString(),
                "base_sn", b.base_sn,
                "base_name", b.base_name,
                "landlord_total_price", yuan(price),
                "order_num", String.valueOf(orders),
                "total_nights", String.valueOf(nights),
                "occupancy_rate", percent(nights, capacity),
                "ota_channels", channels);
    }

    private static String percent(long part, long whole) {
        if (whole == 0) {
            return "0.0%";
        }
        return BigDecimal.valueOf(part * 100).divide(BigDecimal.valueOf(whole), 1, RoundingMode.HALF_UP) + "%";
    }

    // ---------------------------------------------------------------- wallet

    private static Map<String, Object> account(Data.CashAccount a) {
        String title = "AliPay".equals(a.pay_channel) ? "支付宝" : "WeiXin".equals(a.pay_channel) ? "微信" : a.pay_channel;
        return obj("id", a.id, "status", "1", "pay_channel", a.pay_channel, "pay_channel_title", title,
                "pay_account_name", a.pay_account_name, "pay_account", a.pay_account);
    }

    private static void requireAccountFields(StubServer.Request r) {
        if (r.get("pay_channel").isEmpty() || r.get("pay_account_name").isEmpty() || r.get("pay_account").isEmpty()) {
            throw new StubServer.Fail("请填写完整的账户信息");
        }
    }

    private Object withdraw(StubServer.Request r) {
        Data.CashAccount a = cashAccount(r, r.get("cash_account_id"));
        long money;
        try {
            money = new BigDecimal(r.get("money")).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw new StubServer.Fail("请输入正确的金额");
        }
        if (money <= 0) {
            throw new StubServer.Fail("提现金额必须大于0");
        }
        Data.Balance balance = null;
        for (Data.Balance b : s.data.balances) {
            if (b.user_sn.equals(r.user.user_sn) && b.currency.equals(r.get("currency"))) {
                balance = b;
            }
        }
        if (balance == null || money > balance.money) {
            throw new StubServer.Fail("余额不足");
        }
        balance.money -= money;
        int max = 0;
        for (Data.LogEntry l : s.data.account_log) {
            max = Math.max(max, Integer.parseInt(l.id));
        }
        Data.LogEntry l = new Data.LogEntry();
        l.id = String.valueOf(max + 1);
        l.user_sn = r.user.user_sn;
        l.meta_val = "提现";
        l.amount = -money;
        l.currency = balance.currency;
        l.createTime = System.currentTimeMillis() / 1000;
        s.data.account_log.add(l);
        return new StubServer.Ok("提现申请已提交", obj("approval_sn", "CA" + l.id, "cash_account_id", a.id,
                "currency", balance.currency, "money", String.valueOf(money),
                "availablemoney", String.valueOf(balance.money)));
    }
}
