package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Swipe-record account books: each user's books, their marked days with notes; the help pages mobile/{id}. */
public class RecordApi {

    /** A book of one bank activity; a day (yyyy-MM-dd) in days is marked, with its note. */
    public static class Book {
        public String id;
        public String userid;
        public String bank;
        public String type;
        public String logo = "";
        public String inputtime;
        public String status = "0";
        public final Map<String, Note> days = new TreeMap<>();
    }

    public static class Note {
        public String merch = "";
        public String fee = "";
        public String remarks = "";
    }

    final StubServer s;
    public final Map<String, Book> books = Collections.synchronizedMap(new LinkedHashMap<String, Book>());

    RecordApi(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        RecordApi api = new RecordApi(s);
        s.record = api;
        s.route("api/index/create_account", api::create);
        s.route("api/index/accounts", api::list);
        s.route("api/index/delete_account", r -> {
            api.books.remove(api.book(r, "id").id);
            return StubServer.ok("删除成功", null);
        });
        s.route("api/index/comp_account", r -> {
            Book book = api.book(r, "id");
            if (book.status.equals("1")) {
                return StubServer.fail("该记账本已完成");
            }
            book.status = "1";
            return StubServer.ok("已完成", null);
        });
        s.route("api/index/calendar", api::calendar);
        s.route("api/index/mark", r -> {
            api.book(r, "accid").days.putIfAbsent(api.day(r), new Note());
            return StubServer.ok("标记成功", null);
        });
        s.route("api/index/del_note", r -> {
            Book book = api.book(r, "accid");
            if (book.days.remove(api.day(r)) == null) {
                return StubServer.fail("该日未标记");
            }
            return StubServer.ok("已取消标记", null);
        });
        s.route("api/index/mark_merch", api::merch);
        s.page("mobile", r -> {
            JsonObject page = s.seed.getAsJsonObject("mobile").getAsJsonObject(r.path.substring("mobile/".length()));
            return page == null ? StubServer.html("页面不存在", "")
                    : StubServer.html(page.get("title").getAsString(), page.get("body").getAsString());
        });
    }

    Object create(StubServer.Req r) {
        User user = r.user();
        Book book = new Book();
        book.bank = r.need("bank", "请输入银行名称");
        book.type = r.need("activity", "请输入活动名称");
        book.id = s.newId();
        book.userid = user.id;
        book.inputtime = StubServer.now();
        books.put(book.id, book);
        return StubServer.ok("创建成功", null);
    }

    /** The user's books of the status, newest first; the counts are of the books in progress. */
    Object list(StubServer.Req r) {
        User user = r.user();
        List<JsonObject> rows = new ArrayList<>();
        Set<String> banks = new HashSet<>();
        int count = 0;
        List<Book> all;
        synchronized (books) {
            all = new ArrayList<>(books.values());
        }
        for (Book b : all) {
            if (!b.userid.equals(user.id)) {
                continue;
            }
            if (b.status.equals("0")) {
                banks.add(b.bank);
                count++;
            }
            if (b.status.equals(r.get("status"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", b.id);
                row.addProperty("userid", b.userid);
                row.addProperty("bank", b.bank);
                row.addProperty("logo", b.logo);
                row.addProperty("type", b.type);
                row.addProperty("inputtime", b.inputtime);
                row.addProperty("com_status", b.status);
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        JsonObject data = StubServer.page(rows, r.get("page"), 50);
        data.addProperty("bankcount", String.valueOf(banks.size()));
        data.addProperty("count", String.valueOf(count));
        return StubServer.ok(data);
    }

    /** The month's grid from Sunday to Saturday: "1" other month, "2" a day, "3" marked, "4" today, "5" today marked. */
    Object calendar(StubServer.Req r) throws ParseException {
        Book book = book(r, "accid");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(r.get("month") + "-01"));
        } catch (ParseException e) {
            throw new StubServer.Refused("月份格式错误");
        }
        int month = c.get(Calendar.MONTH);
        c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
        String today = StubServer.today();
        JsonArray days = new JsonArray();
        while (c.get(Calendar.MONTH) == month || days.size() % 7 != 0 || days.size() == 0) {
            String key = f.format(c.getTime());
            Note note = c.get(Calendar.MONTH) == month ? book.days.get(key) : null;
            String color = c.get(Calendar.MONTH) != month ? "1" : key.equals(today) ? (note == null ? "4" : "5") : note == null ? "2" : "3";
            JsonObject day = new JsonObject();
            day.addProperty("day", String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
            day.addProperty("color", color);
            day.addProperty("fee", note == null ? "" : note.fee);
            day.add("note", note == null ? null : StubServer.tree(note));
            days.add(day);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        double fee = 0;
        for (Note n : book.days.values()) {
            fee += n.fee.isEmpty() ? 0 : Double.parseDouble(n.fee);
        }
        JsonObject data = StubServer.data();
        data.add("days", days);
        data.addProperty("count", book.days.size());
        data.addProperty("fee", fee);
        data.addProperty("accid", book.id);
        return StubServer.ok(data);
    }

    Object merch(StubServer.Req r) {
        Book book = book(r, "accid");
        String day = day(r);
        Note note = new Note();
        note.merch = r.get("merch").trim();
        note.fee = r.get("fee").trim();
        note.remarks = r.get("remarks").trim();
        if (note.merch.isEmpty() && note.fee.isEmpty() && note.remarks.isEmpty()) {
            return StubServer.fail("请填写商户、金额或备注");
        }
        if (!note.fee.matches("(\\d+(\\.\\d{1,2})?)?")) {
            return StubServer.fail("金额格式错误");
        }
        book.days.put(day, note);
        return StubServer.ok("保存成功", null);
    }

    /** The session user's book named by the parameter. */
    Book book(StubServer.Req r, String key) {
        User user = r.user();
        Book book = books.get(r.get(key));
        if (book == null || !book.userid.equals(user.id)) {
            throw new StubServer.Refused("记账本不存在");
        }
        return book;
    }

    /** The day parameter as yyyy-MM-dd, refused when it is in the future. */
    String day(StubServer.Req r) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        String day;
        try {
            day = f.format(f.parse(r.get("day")));
        } catch (ParseException e) {
            throw new StubServer.Refused("日期格式错误");
        }
        if (day.compareTo(f.format(new Date())) > 0) {
            throw new StubServer.Refused("不能标记未来的日期");
        }
        return day;
    }
}
