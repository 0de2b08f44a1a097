package stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static stubserver.StubServer.obj;

/**
 * Stand-in backend (test/run helper, not app code): the chat endpoints of the stand-in server. A
 * conversation is between the landlord and one guest (the peer). Messages carry a sequence number;
 * the list cursors pre_time (newer than) and next_time (older than) are those numbers as strings,
 * so messages sent in the same second are never lost.
 */
class Chat {

    private final StubServer s;

    Chat(StubServer s) {
        this.s = s;
    }

    void routes() {
        s.route("/chat/msg/grouplist", true, r -> {
            List<Data.Conversation> mine = conversations(r);
            mine.sort((a, b) -> Long.compare(last(b).seq, last(a).seq));
            int unread = 0;
            List<Object> rows = new ArrayList<>();
            for (Data.Conversation c : mine) {
                unread += c.unread;
                rows.add(obj("user_group", c.user_group, "unread", String.valueOf(c.unread),
                        "from_user_avatar", c.peer_avatar, "msg", message(r, c, last(c))));
            }
            Map<String, Object> page = StubServer.paged(rows, r, 100);
            page.put("total_unread", String.valueOf(unread));
            return page;
        });
        s.route("/chat/msg/list", true, this::list);
        s.route("/chat/msg/send", true, r -> {
            Data.Conversation c = conversation(r, x -> x.peer_uid.equals(r.get("to_uid")));
            if (r.get("content").isEmpty()) {
                throw new StubServer.Fail("消息内容不能为空");
            }
            Data.Message m = new Data.Message();
            m.me = true;
            m.type = r.get("type").isEmpty() ? "text" : r.get("type");
            m.content = r.get("content");
            m.time = System.currentTimeMillis() / 1000;
            m.seq = ++s.data.seq;
            c.messages.add(m);
            return new StubServer.Ok("发送成功", obj("msg_id", String.valueOf(m.seq)));
        });
        s.route("/chat/heart/check", true, r -> obj("time", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /**
     * No cursor: the latest page. pre_time: the messages after that cursor (the user's own
     * included). next_time: the page before that cursor, or code 1005 when there is none. Each
     * page is oldest first; reading a conversation clears its unread count.
     */
    private Object list(StubServer.Request r) {
        Data.Conversation c = conversation(r, x -> x.user_group.equals(r.get("user_group")));
        int size = r.getInt("page_size", 15);
        if (size <= 0) {
            size = 15;
        }
        List<Data.Message> all = c.messages;
        List<Data.Message> page;
        String pre;
        String next;
        if (!r.get("pre_time").isEmpty()) {
            long after = cursor(r, "pre_time");
            page = new ArrayList<>();
            for (Data.Message m : all) {
                if (m.seq > after && page.size() < size) {
                    page.add(m);
                }
            }
            pre = page.isEmpty() ? String.valueOf(after) : String.valueOf(page.get(page.size() - 1).seq);
            next = page.isEmpty() ? "" : String.valueOf(page.get(0).seq);
        } else {
            int end = all.size();
            if (!r.get("next_time").isEmpty()) {
                long before = cursor(r, "next_time");
                end = 0;
                while (end < all.size() && all.get(end).seq < before) {
                    end++;
                }
                if (end == 0) {
                    throw new StubServer.Fail("1005", "没有更多历史记录");
                }
            }
            page = new ArrayList<>(all.subList(Math.max(0, end - size), end));
            pre = all.isEmpty() ? "0" : String.valueOf(all.get(all.size() - 1).seq);
            next = page.isEmpty() ? "0" : String.valueOf(page.get(0).seq);
        }
        c.unread = 0;
        List<Object> rows = new ArrayList<>();
        for (Data.Message m : page) {
            rows.add(message(r, c, m));
        }
        return obj("pre_time", pre, "next_time", next, "list", rows);
    }

    private static long cursor(StubServer.Request r, String name) {
        try {
            return Long.parseLong(r.get(name));
        } catch (NumberFormatException e) {
            throw new StubServer.Fail("参数错误：" + name);
        }
    }

    private List<Data.Conversation> conversations(StubServer.Request r) {
        List<Data.Conversation> list = new ArrayList<>();
        for (Data.Conversation c : s.data.conversations) {
            if (c.user_sn.equals(r.user.user_sn) && !c.messages.isEmpty()) {
                list.add(c);
            }
        }
        return list;
    }

    /** The user's last conversation that matches, or the failure "会话不存在". */
    private Data.Conversation conversation(StubServer.Request r, Predicate<Data.Conversation> matches) {
        Data.Conversation c = null;
        for (Data.Conversation x : conversations(r)) {
            if (matches.test(x)) {
                c = x;
            }
        }
        if (c == null) {
            throw new StubServer.Fail("会话不存在");
        }
        return c;
    }

    private static Data.Message last(Data.Conversation c) {
        return c.messages.get(c.messages.size() - 1);
    }

    /** A message as the app reads it (MsgBean): the landlord is from or to, the peer the other. */
    private Map<String, Object> message(StubServer.Request r, Data.Conversation c, Data.Message m) {
        Data.User u = r.user;
        String myName = u.user_name == null || u.user_name.isEmpty() ? u.phone : u.user_name;
        String myAvatar = u.avatar == null ? "syrorio" : u.avatar;
        return obj("msg_id", String.valueOf(m.seq),
                "type", m.type,
                "content", m.content,
                "obj", c.obj,
                "obj_id", c.obj_id,
                "from_uid", m.me ? u.user_sn : c.peer_uid,
                "from_uname", m.me ? myName : c.peer_name,
                "from_plat", m.me ? "syrorio" : c.peer_plat,
                "from_user_avatar", m.me ? myAvatar : c.peer_avatar,
                "to_uid", m.me ? c.peer_uid : u.user_sn,
                "to_uname", m.me ? c.peer_name : myName,
                "to_plat", m.me ? c.peer_plat : "syrorio",
                "to_user_avatar", m.me ? c.peer_avatar : myAvatar,
                "create_time", String.valueOf(m.time),
                "from_time", String.valueOf(m.time),
                "from_time_txt", timeText(m.time));
    }

    /** "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else "yyyy-MM-dd". */
    private static String timeText(long seconds) {
        ZonedDateTime t = Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault());
        LocalDate today = LocalDate.now();
        if (t.toLocalDate().equals(today)) {
            return t.format(DateTimeFormatter.ofPattern("HH:mm"));
        }
        if (t.toLocalDate().equals(today.minusDays(1))) {
            return "昨天";
        }
        if (t.getYear() == today.getYear()) {
            return t.format(DateTimeFormatter.ofPattern("MM-dd"));
        }
        return t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }
}
