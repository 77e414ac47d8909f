package backend;

import java.util.List;
import java.util.Map;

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
    /** The personal centre: experience and levels, invite gold, feedback limit, and the seed accounts' records. */
    public Personal personal;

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

    /**
     * levels: the experience each level starts at (level 1 at the first); experience: what each
     * action earns; the records belong to the seed account of that phone.
     */
    public static class Personal {
        public List<Integer> levels;
        public Map<String, Integer> experience;
        public int inviteGold;
        public int feedbackLimit;
        public List<ExpRecord> expRecords;
        public List<Collected> collections;
        public List<Diagnosed> diagnoses;
    }

    public static class ExpRecord extends User.Exp {
        public String phone;
    }

    public static class Collected extends User.Collect {
        public String phone;
    }

    public static class Diagnosed extends User.Diagnosis {
        public String phone;
    }
}
