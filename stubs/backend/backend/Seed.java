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
    /** Health news: the main types, the sub-types of the Disease and Life tabs, and the news. */
    public NewsTypes newsTypes;
    public List<NewsItem> news;
    /** Disease library: each department id (tb_subject.id) to its condition ids, in tb_condition_subject order. */
    public Map<String, List<Integer>> subjectConditions;
    public List<Condition> conditions;
    /** First-aid topics in tb_aid order, with the likes they start with. */
    public List<Aid> aids;
    public List<HotWord> hotWords;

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

    public static class NewsTypes {
        public List<NewsType> types;
        public List<NewsType> diseases;
        public List<NewsType> lives;
    }

    public static class NewsType {
        public String id;
        public String name;
    }

    /** type is a main type id, sub a sub-type id ("" for none); condition the related disease (0 for none). */
    public static class NewsItem {
        public int id;
        public String type;
        public String sub;
        public String title;
        public String date;
        public String picture;
        public int praise;
        public int collection;
        public int condition;
        public String text;
    }

    public static class Condition {
        public int id;
        public String name;
        public String description;
        public int collection;
    }

    public static class Aid {
        public int id;
        public String name;
        public String summary;
        public int praise;
        public int collection;
    }

    public static class HotWord {
        public String word;
        public int count;
    }
}
