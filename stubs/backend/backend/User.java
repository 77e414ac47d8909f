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
    /** Profile fields as user/updateInfo stores them; birthday yyyy-MM-dd. */
    public String realname = "", id_card = "", birthday = "", address = "";
    /** The face picture as uploaded (JPEG bytes), served at image; null when none. */
    public byte[] face;
    /** Experience and the record of what earned it, newest first. */
    public int exp;
    public final List<Exp> expLog = new ArrayList<>();
    /** The friend's invite code this account entered; "" until it does (once). */
    public String invitedWith = "";
    /** What the user collected in any area (medicines, diseases, first aid, news), newest last. */
    public final List<Collect> collections = new ArrayList<>();
    /** The user's saved self-diagnoses, newest last. */
    public final List<Diagnosis> diagnoses = new ArrayList<>();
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

    /** One line of the experience record. */
    public static class Exp {
        public String type;
        public String time;
        public int value;
    }

    /**
     * A collected item. type "1" medicine, "2" disease, "3" first aid, "4" news; collect_id is the
     * item's own id; id (unique on the server, from nextId) is the collection's.
     */
    public static class Collect {
        public String id, type, collect_id, subject_id = "", name, disease = "", time;
    }

    /**
     * A saved self-diagnosis: who (name, age, gender "1" man / "0" woman), the symptoms told
     * (question), the ranked diseases (result: id, name, weight "0.00".."1.00"), and the user's
     * rating (grade such as "4.0", estimated the comment; "" until rated). id from nextId.
     */
    public static class Diagnosis {
        public String id, name, age, gender, question, time, grade = "", estimated = "";
        public List<Map<String, String>> result = new ArrayList<>();
    }

    private static int lastId;

    /** A new id for a collection or a saved diagnosis, unique on this server. */
    static synchronized String nextId() {
        return String.valueOf(++lastId);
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

    void addExp(int amount, String type) {
        exp += amount;
        Exp e = new Exp();
        e.value = amount;
        e.type = type;
        e.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        expLog.add(0, e);
    }

    /** True the first time a task is done today, and marks it done. */
    boolean firstToday(String task) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        return !today.equals(lastDone.put(task, today));
    }
}
