package backend;

import java.util.List;

/** The fixed data of the stand-in server, read by Gson from stubs/backend/seed.json; fields are the file's keys. */
public class Seed {

    public Version version;
    /** The open-screen ad; none when absent. */
    public Advert popupAdvert;
    public List<Advert> adverts;
    public Credits credits;
    public String inviteMsg;
    /** Accounts there at start (password plain text). */
    public List<Account> accounts;
    /** The user agreement page: a title and its clauses. */
    public Agreement agreement;
    /** The six tasks of the credits page, in the app's order; key names the deed that marks a task done today. */
    public List<CreditTask> creditTasks;
    /** The health quiz (the last task's page). */
    public List<Question> quiz;
    /** What the credits mall offers. */
    public List<MallItem> mallItems;
    /** Gold the seed accounts earned and spent before, oldest first. */
    public List<CreditEntry> creditHistory;

    /** versionCode is a numeric string; flag "0" lets the user put the update off. */
    public static class Version {
        public String versionCode;
        public String flag;
        public String version_no;
    }

    /** image and context/url are paths on this server (or full URLs); links are the ad page's buttons. */
    public static class Advert {
        public int id;
        public String title;
        public String image;
        public String context;
        public String url;
        public String text;
        public List<Link> links;
    }

    public static class Link {
        public String text;
        public String href;
    }

    /** Gold given for each task. */
    public static class Credits {
        public int share;
    }

    public static class Account {
        public String phone;
        public String password;
        public String email;
        public String username;
    }

    public static class Agreement {
        public String title;
        public List<String> clauses;
    }

    /** credit: the gold the task gives; url: a path on this server, or "" when the app opens its own screen. */
    public static class CreditTask {
        public String key;
        public String title;
        public int credit;
        public String url;
    }

    public static class Question {
        public String question;
        public List<String> options;
    }

    public static class MallItem {
        public int id;
        public String name;
        public int credits;
        public String image;
    }

    /** credits: gold earned (positive) or spent (negative); time "yyyy-MM-dd HH:mm:ss". */
    public static class CreditEntry {
        public String phone;
        public int credits;
        public String type;
        public String time;
    }
}
