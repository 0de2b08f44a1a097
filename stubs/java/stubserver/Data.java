package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend (test/run helper, not app code): the state of the stand-in server, read from the
 * plain data file (stubs/data/landlord.json). Field names follow the file. Days in the file are
 * offsets from today and are turned into real dates when the file is loaded, so the data always
 * sits around the current date.
 */
class Data {

    String service_tel;
    Version app_version;
    List<Area> area_codes = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Channel> ota_channels = new ArrayList<>();
    List<Base> bases = new ArrayList<>();
    List<House> houses = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Conversation> conversations = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Balance> balances = new ArrayList<>();
    List<CashAccount> cash_accounts = new ArrayList<>();
    List<LogEntry> account_log = new ArrayList<>();

    /** The day the offsets were counted from. */
    transient LocalDate today;
    /** Last message sequence number handed out (the chat cursors). */
    transient long seq;

    static class Version {
        int version_code;
        int version_code_required;
        String version_name;
        String description;
        String downloadUrl;
        String update;
        transient long updateTime;
    }

    static class Area {
        String country_name;
        String phone_code;
    }

    static class User {
        String user_sn;
        String country_code;
        String phone;
        String password;
        String user_name;
        String email;
        String sex;
        String avatar;
        String created;
        transient long createTime;
    }

    static class Channel {
        String ota_sn;
        String ota_name;
        /** Percent of the landlord's price the channel takes on top. */
        int commission_rate;
        String pay_type;
    }

    static class Base {
        String base_sn;
        String landlord_sn;
        String base_name;
    }

    static class House {
        String house_sn;
        String base_sn;
        String room_no;
        String house_name;
        String house_type;
        String house_type_text;
        String bedroom_count;
        String livingroom_count;
        String kitchen_count;
        String bathroom_count;
        String recommended_guests;
        String house_area;
        String room_address;
        String province;
        String city;
        String country;
        String house_description;
        String facility;
        String checkin_description;
        String estimated_arrive_time;
        String estimated_leave_time;
        /** Price of one night in hundredths. */
        String rental;
        String rental_unit;
        List<OtherMoney> other_money = new ArrayList<>();
        String able_share;
        String status;
        String status_txt;
        List<String> images = new ArrayList<>();
        String created;
        transient long createTime;
    }

    static class OtherMoney {
        String name;
        String price;
    }

    static class Order {
        String order_sn;
        String house_sn;
        String order_status;
        String channel;
        /** First night, as a day offset; the stay lasts nights nights. */
        int start;
        int nights;
        String guest;
        String guest_count;
        String phone;
        String email;
        String identity_number;
        String remark;
        String created;
        transient LocalDate startDate;
        transient LocalDate endDate;
        transient long createTime;
    }

    static class Conversation {
        String user_group;
        String user_sn;
        String peer_uid;
        String peer_name;
        String peer_plat;
        String peer_avatar;
        String obj;
        String obj_id;
        int unread;
        List<Message> messages = new ArrayList<>();
    }

    static class Message {
        /** True when the landlord wrote it. */
        boolean me;
        /** Minutes relative to the load time (negative: in the past). */
        int min;
        String type;
        String text;
        /** For a house card: the house it shows. */
        String house_sn;
        transient long seq;
        transient long time;
        transient String content;
    }

    static class Notice {
        String notice_sn;
        String notice_title;
        String notice_type;
        String image;
        String summary;
        String created;
        transient long createTime;
    }

    static class Balance {
        String user_sn;
        String currency;
        /** Hundredths. */
        long money;
    }

    static class CashAccount {
        String id;
        String user_sn;
        String pay_channel;
        String pay_account_name;
        String pay_account;
    }

    static class LogEntry {
        String id;
        String user_sn;
        String meta_val;
        /** Hundredths, negative for money going out. */
        long amount;
        String currency;
        String created;
        transient long createTime;
    }

    /** Reads the data file and turns its day offsets into dates around today. */
    static Data load(String file) {
        Data d;
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            d = new Gson().fromJson(in, Data.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stub data " + file, e);
        }
        d.today = LocalDate.now();
        long now = System.currentTimeMillis() / 1000;
        if (d.app_version != null) {
            d.app_version.updateTime = d.at(d.app_version.update);
        }
        for (User u : d.users) {
            u.createTime = d.at(u.created);
        }
        for (House h : d.houses) {
            h.createTime = d.at(h.created);
        }
        for (Order o : d.orders) {
            o.startDate = d.today.plusDays(o.start);
            o.endDate = o.startDate.plusDays(o.nights);
            o.createTime = d.at(o.created);
        }
        for (Notice n : d.notices) {
            n.createTime = d.at(n.created);
        }
        for (LogEntry l : d.account_log) {
            l.createTime = d.at(l.created);
        }
        // Messages are numbered in time order across all conversations.
        List<Message> all = new ArrayList<>();
        for (Conversation c : d.conversations) {
            for (Message m : c.messages) {
                m.time = now + m.min * 60L;
                if (m.type == null) {
                    m.type = "text";
                }
                m.content = "text".equals(m.type) ? m.text : d.houseCard(m.house_sn);
                all.add(m);
            }
        }
        all.sort((a, b) -> Long.compare(a.time, b.time));
        for (Message m : all) {
            m.seq = ++d.seq;
        }
        for (Conversation c : d.conversations) {
            c.messages.sort((a, b) -> Long.compare(a.seq, b.seq));
        }
        return d;
    }

    /** "D HH:mm": D days from today at that local time, as Unix seconds. */
    long at(String when) {
        if (when == null) {
            return 0;
        }
        String[] p = when.trim().split("\\s+");
        LocalTime t = p.length > 1 ? LocalTime.parse(p[1]) : LocalTime.of(10, 0);
        return today.plusDays(Integer.parseInt(p[0])).atTime(t).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The JSON-encoded content of a house card message. */
    String houseCard(String houseSn) {
        House h = house(houseSn);
        JsonObject o = new JsonObject();
        o.addProperty("house_name", h == null ? "" : h.house_name);
        o.addProperty("rental", h == null ? "" : StubServer.yuan(Long.parseLong(h.rental)));
        o.addProperty("rental_unit", h == null ? "" : h.rental_unit);
        return o.toString();
    }

    User user(String userSn) {
        for (User u : users) {
            if (u.user_sn.equals(userSn)) {
                return u;
            }
        }
        return null;
    }

    Base base(String baseSn) {
        for (Base b : bases) {
            if (b.base_sn.equals(baseSn)) {
                return b;
            }
        }
        return null;
    }

    House house(String houseSn) {
        for (House h : houses) {
            if (h.house_sn.equals(houseSn)) {
                return h;
            }
        }
        return null;
    }

    Channel channel(String otaSn) {
        for (Channel c : ota_channels) {
            if (c.ota_sn.equals(otaSn)) {
                return c;
            }
        }
        return null;
    }

    /** The landlord who owns a house, through its base. */
    String owner(House h) {
        Base b = base(h.base_sn);
        return b == null ? null : b.landlord_sn;
    }

    List<House> housesOfBase(String baseSn) {
        List<House> list = new ArrayList<>();
        for (House h : houses) {
            if (h.base_sn.equals(baseSn)) {
                list.add(h);
            }
        }
        return list;
    }
}
