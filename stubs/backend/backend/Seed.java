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
    /** The self-check's symptoms, each of one body part (tb_body_part.id of Bodypart.db). */
    public List<BodySymptom> bodySymptoms;
    /** The self-check's diseases (ids as the disease library's condition ids) and what weighs for them. */
    public List<DiagnosisDisease> diagnosisDiseases;
    /** The medication assistant's products, several per generic drug. */
    public List<Medicine> medicines;
    /** Health news: the main types, the sub-types of the Disease and Life tabs, and the news. */
    public NewsTypes newsTypes;
    public List<NewsItem> news;
    /** Disease library: each department id (tb_subject.id) to its condition ids, in tb_condition_subject order. */
    public Map<String, List<Integer>> subjectConditions;
    public List<Condition> conditions;
    /** First-aid topics in tb_aid order, with the likes they start with. */
    public List<Aid> aids;
    public List<HotWord> hotWords;
    /** The six tasks of the credits page, in the app's order; key names the deed that marks a task done today. */
    public List<CreditTask> creditTasks;
    /** The health quiz (the last task's page). */
    public List<QuizQuestion> quiz;
    /** What the credits mall offers. */
    public List<MallItem> mallItems;
    /** Gold the seed accounts earned and spent before, oldest first. */
    public List<CreditEntry> creditHistory;
    /** The personal centre: experience and levels, invite gold, feedback limit, and the seed accounts' records. */
    public Personal personal;

    CreditTask task(String key) {
        for (CreditTask t : creditTasks) {
            if (t.key.equals(key)) {
                return t;
            }
        }
        throw new IllegalStateException("no task " + key + " in the seed");
    }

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

    /** gender "1" men only, "0" women only, absent both; minAge/maxAge bound the person's age when set. */
    public static class BodySymptom {
        public String id;
        public int part;
        public String name;
        public String gender;
        public Integer minAge;
        public Integer maxAge;
        public List<Question> questions;
    }

    /** type "0" is multiple choice, "1" single choice; option ids are unique within the symptom. */
    public static class Question {
        public String question;
        public String type;
        public List<Option> options;
    }

    public static class Option {
        public String id;
        public String value;
    }

    public static class DiagnosisDisease {
        public String id;
        public String name;
        public String description;
        public List<Weight> symptoms;
    }

    /** What a symptom weighs for a disease, plus what each chosen answer (option id) adds. */
    public static class Weight {
        public String symptom;
        public int weight;
        public Map<String, Integer> answers;
    }

    /**
     * One product of a generic drug. dosage is the form's code (1 片剂, 2 胶囊, 3 丸剂, 4 针剂, 5 冲剂,
     * 6 口服液, 7 外用药, 8 其他类); ingredient_label 1 西药 / 2 中成药 / 3 其他; prescription 4 处方药 /
     * 5 OTC甲 / 6 OTC乙 / 7 未知; insurance 8 医保甲 / 9 医保乙 / 10 非医保 / 11 未知; diseases are level-2
     * names of Disease.db's tb_disease.
     */
    public static class Medicine {
        public int id;
        public String general_name;
        public String enterprise;
        public String number;
        public String ingredient;
        public String indication;
        public double price;
        public String dosage;
        public String ingredient_label;
        public String prescription;
        public String insurance;
        public List<String> diseases;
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

    /** credit: the gold the task gives; url: a path on this server, or "" when the app opens its own screen. */
    public static class CreditTask {
        public String key;
        public String title;
        public int credit;
        public String url;
    }

    public static class QuizQuestion {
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
