/*
 * Read-only lookups into five bundled SQLite files: disease, body part, disease library, first aid
 * and area. Each method opens its file read-only, runs one raw query, turns each cursor row into a
 * bean or a string, closes the cursor and the database, and returns the result. Nothing is cached,
 * so every call opens a new connection. Some methods feed others: level-1 disease ids become the
 * parent_id for queryMedicaitonDisease, subject ids feed queryDiseaseLibary, and province ids feed
 * query_city, whose ids in turn feed query_district.
 */
package com.alveren.self_diagnosis.db_access;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alveren.self_diagnosis.bean.Disease_ConditionSubject_bean;
import com.alveren.self_diagnosis.bean.Disease_Details_bean;
import com.alveren.self_diagnosis.bean.Disease_LibarySubject_bean;
import com.alveren.self_diagnosis.bean.Diseaselib_bean;
import com.alveren.self_diagnosis.bean.FirstAid_bean;
import com.alveren.self_diagnosis.bean.First_Aid_bean;
import com.alveren.self_diagnosis.bean.Medication_DiseaseBean;
import com.alveren.self_diagnosis.bean.Medication_detaiList_Jsonbean;
import com.alveren.self_diagnosis.bean.Personal_address_bean;
import com.alveren.self_diagnosis.common.THLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @包名:com.alveren.self_diagnosis.db_access
 * @类名: DiseasequeryUtils
 * @描述: 查询数据库的工具类
 */

public class DiseasequeryUtils {
    /**
     * 数据库通用的路径
     */
    public static String diseasePath = "data/data/com.alveren.self_diagnosis/files/Disease.db";
    /**
     * These path fields are public and not final, so assigning a new value changes which file
     * every later call opens.
     */
    public static String bodypartPath = "data/data/com.alveren.self_diagnosis/files/Bodypart.db";
    public static String diseaseLibPath = "data/data/com.alveren.self_diagnosis/files/DiseaseLib.db";
    public static String firstAidPath = "data/data/com.alveren.self_diagnosis/files/FirstAid.db";
    public static String areaPath = "data/data/com.alveren.self_diagnosis/files/Area.db";

    /**
     * Log tag shared by every THLog.e call in this class.
     */
    private static final String TAG = "DiseasequeryUtils";


    /**
     * 查询用药助手的onelevel的父级疾病
     *
     * @return 一级疾病列表
     */
    public static List<Medication_DiseaseBean> queryMedicationDiseaseName() {
        List<Medication_DiseaseBean> list_disease = new ArrayList<>();

        // Because the file is opened with OPEN_READONLY, a missing file makes openDatabase throw
        // instead of creating an empty database.
        SQLiteDatabase database = SQLiteDatabase.openDatabase(diseasePath, null, SQLiteDatabase.OPEN_READONLY);
        // Only top-level rows are returned; their id values are what queryMedicaitonDisease
        // expects as parent_id.
        String sql = "select * from tb_disease where level = 1";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // Columns are looked up by name on every row. A name the table lacks gives index -1,
            // and the getter then fails.
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int parent_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));
            list_disease.add(new Medication_DiseaseBean(id, parent_id, level, name));
            THLog.e(TAG, "查询得到用药助手的疾病  id" + id + "parent_id--" + parent_id + "level--" + level + "name--" + name);
        }
        database.close();
        cursor.close();

        return list_disease;
    }

    /**
     * 根据onelevel  用药助手的父级id 去查询子级疾病
     *
     * @param parent_id
     * @return
     */
    public static List<Medication_DiseaseBean> queryMedicaitonDisease(int parent_id) {
        List<Medication_DiseaseBean> list_disease = new ArrayList<>();

        SQLiteDatabase database = SQLiteDatabase.openDatabase(diseasePath, null, SQLiteDatabase.OPEN_READONLY);

        // Returns only level-2 children of the given parent. A parent id with no children, or an
        // unknown one, gives an empty list.
        String sql = "select * from tb_disease where parent_id=? and level = 2";
        // The int is bound as text, for example 5 becomes "5", and SQLite compares it against the
        // parent_id column.
        Cursor cursor = database.rawQuery(sql, new String[]{parent_id + ""});
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int paren_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
            int level = cursor.getInt(cursor.getColumnIndex("level"));

            list_disease.add(new Medication_DiseaseBean(id, paren_id, level, name));
            // The log prints the method argument parent_id rather than paren_id; the two are equal
            // because the WHERE clause matches on it.
            THLog.e(TAG, "查询得到用药助手的疾病2级目录  id" + id + "parent_id--" + parent_id + "level--" + level + "name--" + name);
        }
        cursor.close();
        database.close();

        return list_disease;
    }

    /**
     * @param Vague 模糊搜索的参数
     */
    public static List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> query_symptomlike(String Vague) {
        // Null and empty input both become a single space. The pattern is then "% %", so only
        // level-2 names containing a space match, not every name. The "".equals check comes first,
        // so a null argument never throws here.
        if ("".equals(Vague) || Vague == null) {
            Vague = " ";
        }
        List<Medication_detaiList_Jsonbean.DataEntity.RowsEntity> list_cname = new ArrayList<>();

        String sql = "select name from tb_disease where name like ? and level = 2";
        // The term is bound as a parameter rather than spliced into the SQL, but any % or _ inside
        // it still acts as a LIKE wildcard. SQLite's LIKE ignores case only for ASCII letters.
        String[] selectionArgs = new String[]{"%" + Vague + "%"};
        THLog.e(TAG, Vague + "!!");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(diseasePath, null, SQLiteDatabase.OPEN_READONLY);
        // Only name is selected, so no other column of tb_disease is read here.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {
            //获取查搜索得到的疾病
            String disease_name = cursor.getString(cursor.getColumnIndex("name"));

            list_cname.add(new Medication_detaiList_Jsonbean.DataEntity.RowsEntity(disease_name,""));
            THLog.e(TAG, "查找到--症状名称--" + disease_name + "---");
        }

        cursor.close();
        db.close();
        return list_cname;
    }

//----------------------------一下是------------我的身体评测用到的查询工具类---------------

    /**
     * 查询数据库tb_body_part里面每个症状对应的所有身体部位
     */

    public static List<Disease_Details_bean> queryPosition(String parent) {
        List<Disease_Details_bean> list_disease = new ArrayList<>();

        SQLiteDatabase database = SQLiteDatabase.openDatabase(bodypartPath, null, SQLiteDatabase.OPEN_READONLY);

        // parent must match the column text exactly, and a null parent is rejected when the
        // argument is bound. No match gives an empty list.
        String sql = "select * from tb_body_part where parent=?";
        Cursor cursor = database.rawQuery(sql, new String[]{parent});
        while (cursor.moveToNext()) {

            // Only name and id are set; the bean's other fields keep their defaults.
            Disease_Details_bean Disease_Details_bean1 = new Disease_Details_bean();
            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));

            Disease_Details_bean1.setName(name);
            Disease_Details_bean1.setId(id);

            list_disease.add(Disease_Details_bean1);

        }
        database.close();
        cursor.close();

        return list_disease;
    }

//-------------------疾病科目

    /**
     * 查询所有的疾病科目
     *
     * @return
     */
    public static List<Disease_LibarySubject_bean> queryAllSubjectName() {
        List<Disease_LibarySubject_bean> list_subject = new ArrayList<>();

        SQLiteDatabase database = SQLiteDatabase.openDatabase(diseaseLibPath, null, SQLiteDatabase.OPEN_READONLY);

        // The list follows the sort column, not id, so callers get subjects in that stored order.
        String sql = "select *  from tb_subject order by sort";
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            Disease_LibarySubject_bean disease_LibarySubject_bean = new Disease_LibarySubject_bean();
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String number = cursor.getString(cursor.getColumnIndex("number"));
            String subject_name = cursor.getString(cursor.getColumnIndex("subject_name"));
            disease_LibarySubject_bean.setId(id);
            disease_LibarySubject_bean.setNumber(number);
            disease_LibarySubject_bean.setSubject_name(subject_name);

            list_subject.add(disease_LibarySubject_bean);
        }

        cursor.close();
        database.close();
        return list_subject;
    }

    /**
     * 传入科目id 得到与subject对应的所有疾病
     *
     * @param subject_id
     * @return
     */
    public static List<Disease_ConditionSubject_bean> queryDiseaseLibary(int subject_id) {

        List<Disease_ConditionSubject_bean> list_disease = new ArrayList<>();

        SQLiteDatabase database = SQLiteDatabase.openDatabase(diseaseLibPath, null, SQLiteDatabase.OPEN_READONLY);

        // subject_id is expected to be an id returned by queryAllSubjectName. An unknown id gives
        // an empty list.
        String sql = "select * from tb_condition_subject where subject_id=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(subject_id)});
        while (cursor.moveToNext()) {

            Disease_ConditionSubject_bean conditionSubject_bean = new Disease_ConditionSubject_bean();

            String condition_name = cursor.getString(cursor.getColumnIndex("condition_name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int condition_id = cursor.getInt(cursor.getColumnIndex("condition_id"));
            int subjec_id = cursor.getInt(cursor.getColumnIndex("subject_id"));

            conditionSubject_bean.setCondition_name(condition_name);
            conditionSubject_bean.setId(id);
            conditionSubject_bean.setCondition_id(condition_id);
            conditionSubject_bean.setSubject_id(subjec_id);

            list_disease.add(conditionSubject_bean);
        }

        cursor.close();
        database.close();
        return list_disease;
    }


    /**
     * @param Vague 模糊搜索
     */
    public static List<Diseaselib_bean> query_diseaseLiblike(String Vague) {
        // Unlike query_symptomlike, null or empty input becomes the literal text "null". The
        // pattern "%null%" then matches only rows whose query_words or condition_name contain
        // those four letters.
        if ("".equals(Vague) || Vague == null) {
            Vague = "null";
        }

        List<Diseaselib_bean> list_Details_bean = new ArrayList<>();

        // A row matches on either its keywords or its name. GROUP BY condition_name collapses rows
        // that share a name, such as one condition listed under two subjects, into one result. For
        // the other bare columns SQLite takes the values of some row in the group, so id and
        // subject_id come from only one of the duplicates.
        String sql = "select  * from tb_condition_subject where query_words like ? or condition_name like ? group by condition_name order by id";
        // There are two placeholders, so the same pattern is passed twice, once for each LIKE.
        String[] selectionArgs = new String[]{"%" + Vague + "%", "%" + Vague + "%"};
        THLog.e(TAG, Vague + "===Vague==!!");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(diseaseLibPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {

            String condition_name = cursor.getString(cursor.getColumnIndex("condition_name"));
            String query_words = cursor.getString(cursor.getColumnIndex("query_words"));
            int conditin_id = cursor.getInt(cursor.getColumnIndex("condition_id"));
            int subject_id = cursor.getInt(cursor.getColumnIndex("subject_id"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));

            list_Details_bean.add(new Diseaselib_bean(id, conditin_id, condition_name, subject_id, query_words));

            THLog.e(TAG, "疾病库  模糊搜索  查找到--症状名称--" + condition_name + "---");
        }

        cursor.close();
        db.close();
        return list_Details_bean;
    }




//------------------------------------------下面是--查询急救助手的数据------------------------------------------------------------

    /**
     * 查询所有的急救助手的标题 用于 显示 急救助手
     */
    public static List<First_Aid_bean> query_FirstAid() {
        List<First_Aid_bean> list_First_Aid_bean = new ArrayList<>();

        // There is no ORDER BY, so titles come back in whatever order SQLite scans the table.
        String sql = "select * from tb_aid ";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(firstAidPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {

            String c_name = cursor.getString(cursor.getColumnIndex("c_name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            // Only id and c_name go into each item. query_First loads the full record later using
            // the c_name shown here.
            list_First_Aid_bean.add(new First_Aid_bean(id, c_name));


            THLog.e(TAG, "查找到--标题--" + c_name + "---");
        }
        cursor.close();
        db.close();


        return list_First_Aid_bean;

    }


    /**
     * 根据标题查询急救助手的详细内容
     *
     * @param title 急救标题
     * @return
     */

    public static FirstAid_bean query_First(String title) {
        // The bean is created before the query, so a title with no match still returns a non-null
        // bean whose fields are left at their defaults.
        FirstAid_bean first_aid = new FirstAid_bean();

        String sql = "select * from tb_aid where c_name=?";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(firstAidPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, new String[]{title});
        // Each matching row overwrites every field. If two rows share the same c_name, the last
        // row read is the one returned.
        while (cursor.moveToNext()) {
            // The integer id is turned into text by concatenating it with an empty string before
            // it is stored.
            String id = cursor.getInt(cursor.getColumnIndex("id")) + "";
            String e_name = cursor.getString(cursor.getColumnIndex("e_name"));
            String c_name = cursor.getString(cursor.getColumnIndex("c_name"));
            String makecall = cursor.getString(cursor.getColumnIndex("makecall"));
            String do_step1 = cursor.getString(cursor.getColumnIndex("do_step1"));
            String do_step2 = cursor.getString(cursor.getColumnIndex("do_step2"));
            String do_step3 = cursor.getString(cursor.getColumnIndex("do_step3"));
            String do_step4 = cursor.getString(cursor.getColumnIndex("do_step4"));
            String do_step5 = cursor.getString(cursor.getColumnIndex("do_step5"));
            String do_step6 = cursor.getString(cursor.getColumnIndex("do_step6"));
            String do_step7 = cursor.getString(cursor.getColumnIndex("do_step7"));
            String go_doctor = cursor.getString(cursor.getColumnIndex("go_doctor"));
            String remarks = cursor.getString(cursor.getColumnIndex("remarks"));


            first_aid.setId(id);
            first_aid.setE_name(e_name);
            first_aid.setC_name(c_name);
            first_aid.setMakecall(makecall);
            first_aid.setDo_step1(do_step1);
            first_aid.setDo_step2(do_step2);
            first_aid.setDo_step3(do_step3);
            first_aid.setDo_step4(do_step4);
            first_aid.setDo_step5(do_step5);
            first_aid.setDo_step6(do_step6);
            first_aid.setDo_step7(do_step7);
            first_aid.setGo_doctor(go_doctor);
            first_aid.setRemarks(remarks);


            THLog.e(TAG, "查找到----" + first_aid.toString() + "---");


        }
        cursor.close();
        db.close();


        return first_aid;

    }


    /**
     * 模糊查询查询标题
     *
     */
    public static List<String> query_VagueAid(String Vague) {
        List<String> list_cname = new ArrayList<>();

        // Seven columns are searched: c_name, makecall, do_step1 to do_step4 and go_doctor. Text
        // found only in do_step5 to do_step7, e_name or remarks is not found. Each matching row
        // adds its title once.
        String sql = "select c_name from tb_aid where c_name like ? or makecall like ? or do_step1 like ? " +
                "or do_step2 like ? " +
                "or do_step3 like ? " +
                "or do_step4 like ? " +
                "or go_doctor like ? ";

        // The seven arguments must stay in step with the seven placeholders. The trailing comma
        // adds no element. A null Vague turns into the pattern "%null%" through string
        // concatenation.
        String[] selectionArgs = new String[]{"%" + Vague + "%", "%" + Vague + "%", "%" + Vague + "%", "%" + Vague + "%", "%" + Vague + "%", "%" + Vague + "%", "%" + Vague + "%",};
        SQLiteDatabase db = SQLiteDatabase.openDatabase(firstAidPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        while (cursor.moveToNext()) {

            String c_name = cursor.getString(cursor.getColumnIndex("c_name"));

            list_cname.add(c_name);
            THLog.e(TAG, "查找到--标题--" + c_name + "---");
        }
        cursor.close();

        db.close();
        return list_cname;
    }


    //----------------------下面：个人信息里面地址数据库的--查询--------------


    public static List<Personal_address_bean> query_Allprovice() {
        List<Personal_address_bean> list_city_cname = new ArrayList<>();

        // Every province row is returned. Each id is the parentId that query_city expects.
        String sql = "select * from tb_area_province ";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(areaPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {

            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            list_city_cname.add(new Personal_address_bean(id, name));


            THLog.e(TAG, "查找到--标题--" + name + id + "---");
        }
        cursor.close();
        db.close();


        return list_city_cname;

    }


    //查询city


    public static List<Personal_address_bean> query_city(int parentId) {
        List<Personal_address_bean> list_city_cname = new ArrayList<>();

        // Cities whose parent_id equals the province id. Their id values are then passed to
        // query_district.
        String sql = "select * from tb_area_city where parent_id =?";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(areaPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, new String[]{parentId + ""});
        while (cursor.moveToNext()) {

            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            list_city_cname.add(new Personal_address_bean(id, name));


            THLog.e(TAG, "查找到--标题--" + name + id + "---");
        }
        cursor.close();
        db.close();


        return list_city_cname;

    }

    //查询区

    public static List<Personal_address_bean> query_district(int parentId) {
        List<Personal_address_bean> list_city_cname = new ArrayList<>();

        // Districts under the given city id. An id with no districts, or any other id, gives an
        // empty list.
        String sql = "select * from tb_area_district where parent_id =?";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(areaPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(sql, new String[]{parentId + ""});
        while (cursor.moveToNext()) {

            String name = cursor.getString(cursor.getColumnIndex("name"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            list_city_cname.add(new Personal_address_bean(id, name));


            THLog.e(TAG, "查找到--标题--" + name + id + "---");
        }
        cursor.close();
        db.close();


        return list_city_cname;

    }
}
