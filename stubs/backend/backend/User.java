package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** An account of the stand-in server, kept in memory while it runs. */
public class User {

    public final int id;
    public String phone;
    /** Plain text; "" for an account made by a third-party login. */
    public String password = "";
    public String username;
    /** Path on the server or a URL; "" when the user has no face picture. */
    public String image = "";
    public final String inviteCode;
    public String email = "";
    /** As the app sends it: "1" man, "0" woman; "" when not known. */
    public String gender = "";
    /** The user id on each third-party platform this account signs in with; "" when none. */
    public String qq_uid = "", wb_uid = "", wx_uid = "";
    /** The family members (persons) kept for this account by user/synchro. */
    public final List<Person> family = new ArrayList<>();
    public int credits;
    public final List<Credit> creditLog = new ArrayList<>();
    /** Task name to the day (yyyy-MM-dd) it was last rewarded. */
    final Map<String, String> lastDone = new HashMap<>();

    /** One line of the gold record. */
    public static class Credit {
        public String credits;
        public String type;
        public String time;
    }

    /** A family member; id is the server's, gender "1" man, "0" woman. */
    public static class Person {
        public String id;
        public String name;
        public String age;
        public String gender;
        public String user_id;
    }

    User(int id, String phone, String password) {
        this.id = id;
        this.phone = phone;
        this.password = password;
        this.username = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        this.inviteCode = "RK" + (100000 + id);
    }

    void addCredits(int amount, String type) {
        credits += amount;
        Credit c = new Credit();
        c.credits = (amount > 0 ? "+" : "") + amount;
        c.type = type;
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        creditLog.add(0, c);
    }

    /** True the first time a task is done today, and marks it done. */
    boolean firstToday(String task) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return !today.equals(lastDone.put(task, today));
    }
}
