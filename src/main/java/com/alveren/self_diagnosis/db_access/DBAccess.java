/*
 * Wraps the app's local SQLite database with one method per read or write on its person,
 * MySymptoms, Questions, Medication, Disease, First_Aid and Pedometer tables. Each method gets a
 * database handle from the shared helper and runs a fixed SQL string with values bound to ?
 * placeholders. Query methods copy cursor rows into bean objects. Person rows are hidden rather
 * than removed through a delete_flag column that the show and single-person queries filter on.
 * MySymptoms keeps the chosen symptoms, and Questions keeps one row per answer option with an
 * if_select text; the two select-answer queries regroup those option rows into nested body,
 * symptom, question and answer beans.
 */
package com.alveren.self_diagnosis.db_access;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alveren.self_diagnosis.bean.MySymptom_bean;
import com.alveren.self_diagnosis.bean.PedometerBean;
import com.alveren.self_diagnosis.bean.Personal_Collect_bean;
import com.alveren.self_diagnosis.bean.SymptomCheck_Jsonbean;
import com.alveren.self_diagnosis.bean.SymptomCheck_postbean;
import com.alveren.self_diagnosis.bean.Symptom_MyQuestion_bean;
import com.alveren.self_diagnosis.bean.Symptom_Person_InfoBean;
import com.alveren.self_diagnosis.bean.Symptom_ShowMyQuestion_bean;
import com.alveren.self_diagnosis.common.THLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：操作SQLite DB数据库
 */
public class DBAccess {

    /**
     * Log tag passed to every THLog call in this class.
     */
    private static final String TAG = "DBAccess";
    /**
     * Source of every SQLiteDatabase handle in this class; insertCloudPerson and insertPerson
     * replace it with a new instance, so later calls use whichever helper was created last.
     */
    private MyDBhelper helper;
    /**
     * Kept so the insert methods can build a new helper from the same context.
     */
    private Context context;

    public DBAccess(Context context) {
        this.context = context;
        // On a new object the helper field is always null here, so every DBAccess builds its own
        // helper from the given context.
        if (helper == null) {
            helper = new MyDBhelper(context);
        }
    }

    /**
     * 插入用户
     *
     * @param name
     * @param age
     * @param sex
     * @param use_id
     * @param p_id
     */
    public void insertCloudPerson(String name, String age, String sex, String use_id, String p_id) {

        // Six placeholders are bound in order from the array below. delete_flag is always stored
        // as "0", one of the two values the show queries treat as visible.
        String sql = "insert into person( name, age, sex, delete_flag,user_id,p_id )values(?,?,?,?,?,?)";

        // Replaces the current helper with a new one from the stored context before writing.
        helper = new MyDBhelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        Object object[] = {name, age, sex, "0", use_id, p_id};
        // An SQLException from the insert is printed and swallowed, so the caller gets no signal
        // and the log line after the block runs either way.
        try {
            db.execSQL(sql, object);
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        THLog.e(TAG, "已经从服务器上获取数据插入本地数据库~~");
    }

    /**
     * 插入用户
     *
     * @param name
     * @param age
     * @param sex
     */
    public void insertPerson(String name, String age, String sex) {

        // Same insert as insertCloudPerson, but user_id and p_id are stored as empty strings; here
        // an SQLException is not caught and reaches the caller.
        String sql = "insert into person(name, age, sex, delete_flag,user_id,p_id)values(?,?,?,?,?,?)";

        helper = new MyDBhelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{name, age, sex, "0", "", ""});
        helper.close();
        db.close();
    }

    /**
     * 查询有效的用户
     *
     * @return
     */
    public List<Symptom_Person_InfoBean> queryShowPerson() {
        List<Symptom_Person_InfoBean> list_person = new ArrayList<Symptom_Person_InfoBean>();
        // Keeps rows whose delete_flag is "0" or "2"; rows set to "1" by delete stay in the table
        // but are left out. An empty table gives an empty list.
        String sql = "select * from person where delete_flag in(?,? )";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{"0", "2"});
        while (cursor.moveToNext()) {
            // Columns are looked up by name, so the column order of select * does not matter to
            // this mapping.
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String age = cursor.getString(cursor.getColumnIndex("age"));
            String sex = cursor.getString(cursor.getColumnIndex("sex"));
            String choose = cursor.getString(cursor.getColumnIndex("choose"));
            String delete_flag = cursor.getString(cursor.getColumnIndex("delete_flag"));
            String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
            String p_id = cursor.getString(cursor.getColumnIndex("p_id"));
            list_person.add(new Symptom_Person_InfoBean(id, name, age, sex, choose, delete_flag, user_id, p_id));
        }
        cursor.close();
        db.close();
        helper.close();
        return list_person;
    }

    /**
     * 查询指定用户
     *
     * @param _id
     * @return
     */
    public Symptom_Person_InfoBean queryPerson(int _id) {
        // Matches one _id among visible rows (flag "0" or "2"); the int id is joined with "" to
        // give a string for binding.
        String sql = "select * from person where _id = ? and delete_flag in(?,? ) ";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{_id + "", "0", "2"});
        // Created before the loop, so when nothing matches (unknown id, or flag "1") the caller
        // gets this blank bean, not null. If several rows matched, the last one read would leave
        // its values here.
        Symptom_Person_InfoBean person_infoBean = new Symptom_Person_InfoBean();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String age = cursor.getString(cursor.getColumnIndex("age"));
            String sex = cursor.getString(cursor.getColumnIndex("sex"));
            String choose = cursor.getString(cursor.getColumnIndex("choose"));
            String delete_flag = cursor.getString(cursor.getColumnIndex("delete_flag"));
            String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
            String p_id = cursor.getString(cursor.getColumnIndex("p_id"));
            person_infoBean.setId(id);
            person_infoBean.setAge(age);
            person_infoBean.setName(name);
            person_infoBean.setGender(sex);
            person_infoBean.setChoose(choose);
            person_infoBean.setDelete_flag(delete_flag);
            person_infoBean.setUser_id(user_id);
            person_infoBean.setP_id(p_id);
        }
        cursor.close();
        db.close();
        helper.close();
        return person_infoBean;
    }

    /**
     * 查询所有用户
     *
     * @return
     */
    public List<Symptom_Person_InfoBean> queryAllPerson() {
        List<Symptom_Person_InfoBean> list_person = new ArrayList<Symptom_Person_InfoBean>();
        // No delete_flag filter, so soft-deleted rows are returned too.
        String sql = "select * from person";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            String age = cursor.getString(cursor.getColumnIndex("age"));
            String sex = cursor.getString(cursor.getColumnIndex("sex"));
            // sex is turned into a code: "女" becomes "0" and anything else, null included, becomes
            // "1"; for example a stored "男" yields "1". queryShowPerson and queryPerson return the
            // stored text unchanged.
            if ("女".equals(sex)) {
                sex = "0";
            } else {
                sex = "1";
            }
            String choose = cursor.getString(cursor.getColumnIndex("choose"));
            String delete_flag = cursor.getString(cursor.getColumnIndex("delete_flag"));
            String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
            String p_id = cursor.getString(cursor.getColumnIndex("p_id"));
            list_person.add(new Symptom_Person_InfoBean(id, name, age, sex, choose, delete_flag, user_id, p_id));
        }
        cursor.close();
        db.close();
        helper.close();
        return list_person;
    }

    /**
     * 修改person选中
     *
     * @param person_infoBean
     * @param choose
     */
    public void update(Symptom_Person_InfoBean person_infoBean, String choose) {
        // Writes only the choose column of the row whose _id equals the bean's id; the bean's
        // other fields are not saved.
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("choose", choose);
        db.update("person", values, "_id=?", new String[]{person_infoBean.getId() + ""});
        db.close();
    }

    /**
     * 修改person信息
     *
     * @param name
     * @param sex
     * @param age
     */
    public void updatePersonInfo(String name, String sex, String age, String _id) {
        // Overwrites name, sex and age and sets delete_flag to "2", a value the show queries still
        // include, so an edited person stays visible.
        String sql = "update person set name = ?,sex= ?,age =? ,delete_flag=? where _id= ?";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{name, sex, age, "2", _id});
        THLog.e(TAG,"upte修改个人信息成功");
        db.close();
    }

    /**
     * 删除person设置删除的flag
     */
    public void delete(int id) {
        // Soft delete: delete_flag "1" is excluded by queryShowPerson and queryPerson, while
        // queryAllPerson still returns the row.
        String sql = "update  person set  delete_flag = ? where _id = ?";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{"1", String.valueOf(id)});
        THLog.e(TAG, "~~删除了--"+id);
        db.close();
    }

    /**
     * 删除全部自诊用户
     */
    public void deleteAllperson() {
        // Removes every person row whatever its flag, unlike delete(int), which only marks one.
        String sql = "delete  from person";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql);
        helper.close();
        db.close();
        THLog.e(TAG, "删除全部自诊用户信息");
    }

    /*-----------------------------MySymptoms------------------------------------*/

    /**
     * 插入症状信息
     *
     * @param mySymptom_bean
     * @return
     */
    public boolean insertSymptom(MySymptom_bean mySymptom_bean) {

        // Stores one chosen symptom; this table has no flag, and rows leave it only through
        // deleteMySymptomsDate or deleteAllMySymptomsDate.
        String sql = "insert into MySymptoms( body_id, body_name, symptom_id ,symptom_name,question_count)values(?,?,?,?,?)";

        SQLiteDatabase db = helper.getWritableDatabase();
        Object object[] = {mySymptom_bean.getBody_id(),
                mySymptom_bean.getBody_name(),
                mySymptom_bean.getSymptom_id(),
                mySymptom_bean.getSymptom_name(),
                mySymptom_bean.getQuestion_count()
        };
        // Returns true only when execSQL completes; an SQLException is printed, logged with the
        // body and symptom names, and reported as false.
        try {
            db.execSQL(sql, object);
            THLog.e(TAG, "添加我的症状~~~" + mySymptom_bean.getBody_name() + "~~~~" + mySymptom_bean.getSymptom_name() + "成功~！！！！！！！");
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();

            THLog.e(TAG, "添加失败~~~" + mySymptom_bean.getBody_name() + "~~~~" + mySymptom_bean.getSymptom_name() + "失败~！");
            return false;
        }
        return true;
    }

    /**
     * 查询全部一级标题部位部位
     *
     * @return
     */
    public ArrayList<String> queryAll_body_name() {
        ArrayList<String> list_MySymptom = new ArrayList<String>();
        // distinct gives each body name once; for example two symptoms stored under one body_name
        // yield a single entry.
        String sql = "select distinct body_name from MySymptoms";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String body_name = cursor.getString(cursor.getColumnIndex("body_name"));
            list_MySymptom.add(body_name);
            THLog.e(TAG, "查找到---一级标题--部位---" + body_name);
        }
        cursor.close();
        db.close();
        return list_MySymptom;
    }

    /**
     * 查询全部我的症状二级标题症状
     *
     * @param body_name
     * @return
     */
    public ArrayList<Symptom_ShowMyQuestion_bean> queryMySymptom(String body_name) {
        ArrayList<Symptom_ShowMyQuestion_bean> list_MySymptom = new ArrayList<Symptom_ShowMyQuestion_bean>();
        // Filters by the body_name text, the same strings queryAll_body_name returns, so each name
        // from there selects its symptoms here.
        String sql = "select * from MySymptoms where body_name=?";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{body_name});
        while (cursor.moveToNext()) {
            String symptom_name = cursor.getString(cursor.getColumnIndex("symptom_name"));
            String question_count = cursor.getString(cursor.getColumnIndex("question_count"));
            String symptom_id = cursor.getString(cursor.getColumnIndex("symptom_id"));
            String body_id = cursor.getString(cursor.getColumnIndex("body_id"));
            list_MySymptom.add(new Symptom_ShowMyQuestion_bean(symptom_name, question_count, symptom_id, body_id));
            THLog.e(TAG, "查找到--二级标题症状--" + symptom_name + "--symptom_id--" + symptom_id + "--body_id--" + body_id);
        }
        cursor.close();
        db.close();
        return list_MySymptom;
    }

    /**
     * 查询全部我的症状
     *
     * @return
     */
    public ArrayList<MySymptom_bean> queryAllMySymptom() {
        ArrayList<MySymptom_bean> list_MySymptom = new ArrayList<MySymptom_bean>();
        // Whole table, no filter; each row becomes a MySymptom_bean with the five fields
        // insertSymptom writes.
        String sql = "select * from MySymptoms ";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String symptom_name = cursor.getString(cursor.getColumnIndex("symptom_name"));
            String question_count = cursor.getString(cursor.getColumnIndex("question_count"));
            String body_id = cursor.getString(cursor.getColumnIndex("body_id"));
            String body_name = cursor.getString(cursor.getColumnIndex("body_name"));
            String symptom_id = cursor.getString(cursor.getColumnIndex("symptom_id"));
            list_MySymptom.add(new MySymptom_bean(body_id, body_name, symptom_id, symptom_name, question_count));
            THLog.e(TAG, "查找到MySymptoms--症状--" + symptom_name);
        }
        cursor.close();
        db.close();
        return list_MySymptom;
    }

    /**
     * 根据部位信息、症状id查询症状
     *
     * @param bodyID    部位id
     * @param symptomID 症状id
     * @return
     */
    public ArrayList<MySymptom_bean> queryOneMySymptom(String bodyID, String symptomID) {
        ArrayList<MySymptom_bean> list_MySymptom = new ArrayList<MySymptom_bean>();
        // Both ids must match. A caller can test the returned list for emptiness to learn whether
        // this body and symptom pair is already stored.
        String sql = "select * from MySymptoms where body_id=? and symptom_id=?";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{bodyID, symptomID});
        while (cursor.moveToNext()) {
            String symptom_name = cursor.getString(cursor.getColumnIndex("symptom_name"));
            String question_count = cursor.getString(cursor.getColumnIndex("question_count"));
            String body_id = cursor.getString(cursor.getColumnIndex("body_id"));
            String body_name = cursor.getString(cursor.getColumnIndex("body_name"));
            String symptom_id = cursor.getString(cursor.getColumnIndex("symptom_id"));
            list_MySymptom.add(new MySymptom_bean(body_id, body_name, symptom_id, symptom_name, question_count));
            THLog.e(TAG, "查找到MySymptoms--症状--" + symptom_name);
        }
        cursor.close();
        db.close();
        return list_MySymptom;
    }

    /**
     * 清空全部的症状
     */
    public void deleteAllMySymptomsDate() {
        // Clears every stored symptom; the option rows in Questions are left as they are and are
        // cleared by deleteAllQuestion or deleteOneQuestion.
        String sql = "DELETE FROM MySymptoms";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql);
        db.close();
        helper.close();
        THLog.e(TAG, "MySymptoms数据已经清除");
    }

    /**
     * 根据部位id 症状id 删除指定症状
     *
     * @param symptom_id
     * @param body_id
     */
    public void deleteMySymptomsDate(String symptom_id, String body_id) {
        // Both ids must match; the arguments are bound symptom_id first, then body_id, as the
        // placeholders are ordered.
        String sql = "DELETE FROM  MySymptoms WHERE symptom_id =?  and body_id=?";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{symptom_id, body_id});
        db.close();
        THLog.e(TAG, "删除MySymptoms~" + symptom_id + "----body_id--" + body_id);
    }


    /*-------------------表Questions相关方法开始------------------------------------*/

    /**
     * 缓存症状对应的问题和答案
     *
     * @param myQ_bean
     */
    public void insertQuestion(Symptom_MyQuestion_bean myQ_bean) {

        // Nine columns are bound in order from the array. if_select is filled from getIs_select,
        // and both select-answer queries later count a row as chosen only when that text is
        // "true".
        String sql = "insert into Questions( body_id,body_name,symptom_id,symptom_name ,q_id,q_value,question,q_type,if_select)" +
                "values(?,?,?,?,?,?,?,?,?)";
        SQLiteDatabase db = helper.getWritableDatabase();
        Object object[] = {myQ_bean.getBody_id(), myQ_bean.getBody_name(),
                myQ_bean.getSymptom_id(), myQ_bean.getSymptom_name(),
                myQ_bean.getQ_id(), myQ_bean.getQ_value(),
                myQ_bean.getQuestion(), myQ_bean.getQ_type(),
                myQ_bean.getIs_select()};
        // An SQLException is printed and swallowed; the method has no return value to report it.
        try {
            db.execSQL(sql, object);
            THLog.e(TAG, "添加我的症状~~身体部位ID~" + myQ_bean.getBody_id() + "--bodyname--" +
                    myQ_bean.getBody_name() + "--Symptom_id--" + myQ_bean.getSymptom_id() +
                    "--symptomname--" + myQ_bean.getSymptom_name() +
                    "~~~问题名字(多个选择性)~" + myQ_bean.getQuestion() + "-选项-" + myQ_bean.getQ_value());
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据症状id查询问题和答案
     *
     * @param symptom_id
     * @return
     */
    public List<Symptom_MyQuestion_bean> queryQuestion(String symptom_id) {
        List<Symptom_MyQuestion_bean> list_MyQ_bean = new ArrayList<Symptom_MyQuestion_bean>();
        // Filters by symptom_id only, so option rows of this symptom under any body_id are all
        // returned.
        String sql = "select * from Questions where symptom_id=?";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{symptom_id});
        while (cursor.moveToNext()) {
            String body_id = cursor.getString(cursor.getColumnIndex("body_id"));
            String sympto_id = cursor.getString(cursor.getColumnIndex("symptom_id"));
            String body_name = cursor.getString(cursor.getColumnIndex("body_name"));
            String sympto_name = cursor.getString(cursor.getColumnIndex("symptom_name"));
            String q_id = cursor.getString(cursor.getColumnIndex("q_id"));
            String q_value = cursor.getString(cursor.getColumnIndex("q_value"));
            String question = cursor.getString(cursor.getColumnIndex("question"));
            String q_type = cursor.getString(cursor.getColumnIndex("q_type"));
            String if_select = cursor.getString(cursor.getColumnIndex("if_select"));
            list_MyQ_bean.add(new Symptom_MyQuestion_bean(body_id, body_name, sympto_id, sympto_name, q_id, q_value, question, q_type, if_select));
            THLog.e(TAG, "queryQuestion查找到--症状--" + question + "---问题ID" + q_id);
        }
        cursor.close();
        db.close();
        return list_MyQ_bean;
    }


    /**
     * 查询我的症状问题标题
     *
     * @param symptom_id 症状ID
     * @return
     */
    public ArrayList<String> queryMySymp_QuesTitle(String symptom_id, String body_id) {
        ArrayList<String> list_MySymp_QuesTitle = new ArrayList<String>();
        // distinct gives each question text once, though the text is stored on every option row; a
        // question with four options yields one title.
        String sql = "select distinct question from Questions where symptom_id=? and body_id=?";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{symptom_id, body_id});
        while (cursor.moveToNext()) {
            String question = cursor.getString(cursor.getColumnIndex("question"));
            list_MySymp_QuesTitle.add(question);
        }
        cursor.close();
        db.close();
        return list_MySymp_QuesTitle;
    }

    /**
     * 展示所有选择的答案
     */
    public List<SymptomCheck_Jsonbean> querySelectQuestion2() {
        // Builds one SymptomCheck_Jsonbean per distinct question and symptom_id pair. The outer
        // cursor lists the pairs, cursor2 reads the option rows of each pair, and cursor3 fetches
        // symptom and body names from MySymptoms for each selected option. A pair with no selected
        // option still adds a bean, with an empty symptom list.
        List<SymptomCheck_Jsonbean> list_SymptomCheck_Jsonbean = new ArrayList<SymptomCheck_Jsonbean>();
        // Declared outside the loop, so these keep their last assigned values across pairs until
        // reassigned; body_id is reassigned from every option row, the two names only when a
        // selected option finds a MySymptoms row.
        String body_id = "", body_name = "";
        String symptom_name = "";
        String sql = "select distinct question, symptom_id from Questions ";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String question2 = cursor.getString(cursor.getColumnIndex("question"));
            String Msymptom_id = cursor.getString(cursor.getColumnIndex("symptom_id"));
            String sql2 = "select * from Questions where question= ? and symptom_id=?";
            Cursor cursor2 = db.rawQuery(sql2, new String[]{question2, Msymptom_id});
            // New lists for each pair, so answers of different questions never share a list.
            List<SymptomCheck_Jsonbean.SymptomsEntity.QuestionsEntity> list_questionsEntity = new ArrayList<>();
            List<SymptomCheck_Jsonbean.SymptomsEntity> list_SymptomsEntity = new ArrayList<>();
            List<SymptomCheck_Jsonbean.SymptomsEntity.QuestionsEntity.AnswersEntity> list_AnswersEntity = new ArrayList<>();
            while (cursor2.moveToNext()) {
                String symptom_id = cursor2.getString(cursor2.getColumnIndex("symptom_id"));
                body_id = cursor2.getString(cursor2.getColumnIndex("body_id"));
                String question = cursor2.getString(cursor2.getColumnIndex("question"));
                String if_select = cursor2.getString(cursor2.getColumnIndex("if_select"));
                // if_select is compared as text with "true", matching the text bound by
                // querySelectQuestion.
                if ("true".equals(if_select)) {
                    String q_id = cursor2.getString(cursor2.getColumnIndex("q_id"));
                    String q_value = cursor2.getString(cursor2.getColumnIndex("q_value"));
                    SymptomCheck_Jsonbean.SymptomsEntity.QuestionsEntity.AnswersEntity answersEntity = new SymptomCheck_Jsonbean.SymptomsEntity.QuestionsEntity.AnswersEntity(q_id, q_value);
                    // Every selected option of the pair joins one answer list. For example, two
                    // selected options give one SymptomsEntity with one QuestionsEntity holding
                    // both answers.
                    list_AnswersEntity.add(answersEntity);
                    // Looked up by body_id and symptom_id; when several MySymptoms rows match, the
                    // last one read supplies the names, and when none match, the earlier values
                    // remain.
                    String sql3 = "select * from MySymptoms where body_id=? and symptom_id=?";
                    Cursor cursor3 = db.rawQuery(sql3, new String[]{body_id, symptom_id});
                    while (cursor3.moveToNext()) {
                        symptom_name = cursor3.getString(cursor3.getColumnIndex("symptom_name"));
                        body_name = cursor3.getString(cursor3.getColumnIndex("body_name"));
                    }
                    cursor3.close();
                    // The pair's question and symptom entries are made with its first selected
                    // option only.
                    if (list_AnswersEntity.size() == 1) {
                        list_questionsEntity.add(new SymptomCheck_Jsonbean.SymptomsEntity.QuestionsEntity(question, list_AnswersEntity));
                        list_SymptomsEntity.add(new SymptomCheck_Jsonbean.SymptomsEntity(symptom_id, symptom_name, list_questionsEntity));
                    }

                }
            }
            cursor2.close();

            // Added once per pair after cursor2 is closed, carrying the body_id of the last option
            // row read.
            SymptomCheck_Jsonbean checkJsonbean = new SymptomCheck_Jsonbean(body_id, body_name, list_SymptomsEntity);
            list_SymptomCheck_Jsonbean.add(checkJsonbean);
        }

        cursor.close();
        db.close();
        return list_SymptomCheck_Jsonbean;
    }

    /**
     * 展示所有选择的答案
     */
    public List<SymptomCheck_postbean> querySelectQuestion() {
        List<SymptomCheck_postbean> list_SymptomCheck_Postbean = new ArrayList<SymptomCheck_postbean>();
        // Regroups Questions through four nested cursors: distinct body pairs, the distinct
        // symptoms under each body, the distinct question texts of each symptom, then the selected
        // options of each question. A question with no selected option is kept with an empty
        // answer list; one body with one symptom and two questions, one with two options chosen,
        // yields one body bean, one symptom bean and two questions holding two and zero answers.
        String sql = "select distinct body_id, body_name from Questions";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String body_id = cursor.getString(cursor.getColumnIndex("body_id"));
            String body_name = cursor.getString(cursor.getColumnIndex("body_name"));
            String sql2 = "select distinct symptom_id, symptom_name from Questions where body_id = ?";
            Cursor cursor2 = db.rawQuery(sql2, new String[]{body_id});
            List<SymptomCheck_postbean.SymptomsEntity> list_SymptomsEntity = new ArrayList<>();
            while (cursor2.moveToNext()) {
                List<SymptomCheck_postbean.SymptomsEntity.QuestionsEntity> list_QuestionsEntity = new ArrayList<>();
                String symptom_id = cursor2.getString(cursor2.getColumnIndex("symptom_id"));
                String symptom_name = cursor2.getString(cursor2.getColumnIndex("symptom_name"));
                // Questions are filtered by symptom_id alone, so a symptom stored under two bodies
                // gets the questions of both under each body.
                String sql3 = "select distinct question from Questions where symptom_id =?";
                Cursor cursor3 = db.rawQuery(sql3, new String[]{symptom_id});
                while (cursor3.moveToNext()) {
                    String question = cursor3.getString(cursor3.getColumnIndex("question"));
                    List<SymptomCheck_postbean.SymptomsEntity.QuestionsEntity.AnswersEntity> list_AnswersEntity = new ArrayList<>();
                    String sql4 = "select q_id, q_value from Questions where question = ? and symptom_id =? and if_select = ?";
                    // String.valueOf(true) binds the text "true", so only options stored with
                    // exactly that text are returned.
                    Cursor cursor4 = db.rawQuery(sql4, new String[]{question, symptom_id, String.valueOf(true)});
                    while (cursor4.moveToNext()) {
                        String q_id = cursor4.getString(cursor4.getColumnIndex("q_id"));
                        String q_value = cursor4.getString(cursor4.getColumnIndex("q_value"));
                        // This AnswersEntity constructor takes q_value first and q_id second, the
                        // reverse of the argument order used for SymptomCheck_Jsonbean's
                        // AnswersEntity.
                        list_AnswersEntity.add(new SymptomCheck_postbean.SymptomsEntity.QuestionsEntity.AnswersEntity(q_value, q_id));
                    }
                    cursor4.close();
                    list_QuestionsEntity.add(new SymptomCheck_postbean.SymptomsEntity.QuestionsEntity(question, list_AnswersEntity));
                }
                cursor3.close();
                list_SymptomsEntity.add(new SymptomCheck_postbean.SymptomsEntity(symptom_id, symptom_name, list_QuestionsEntity));
            }
            cursor2.close();
            list_SymptomCheck_Postbean.add(new SymptomCheck_postbean(body_id, body_name, list_SymptomsEntity));
        }
        cursor.close();
        db.close();
        return list_SymptomCheck_Postbean;
    }

    /**
     * 查询指定问题
     *
     * @param question_text
     * @return
     */
    public List<Symptom_MyQuestion_bean> quaryShowQuestion(String question_text, String body_id, String symptom_id) {
        // Returns every option row of one question for one body and symptom, each with its
        // if_select text.
        List<Symptom_MyQuestion_bean> list_MyQ_bean = new ArrayList<Symptom_MyQuestion_bean>();
        // question_text is compared with the question column, which holds the question text, not
        // with q_id.
        String sql = "select * from Questions where question=? and body_id=? and symptom_id=?";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{question_text, body_id, symptom_id});
        while (cursor.moveToNext()) {
            String body__id = cursor.getString(cursor.getColumnIndex("body_id"));
            String sympto_id = cursor.getString(cursor.getColumnIndex("symptom_id"));
            String body_name = cursor.getString(cursor.getColumnIndex("body_name"));
            String sympto_name = cursor.getString(cursor.getColumnIndex("symptom_name"));
            String q_id = cursor.getString(cursor.getColumnIndex("q_id"));
            String q_value = cursor.getString(cursor.getColumnIndex("q_value"));
            String question = cursor.getString(cursor.getColumnIndex("question"));
            String q_type = cursor.getString(cursor.getColumnIndex("q_type"));
            String if_select = cursor.getString(cursor.getColumnIndex("if_select"));
            list_MyQ_bean.add(new Symptom_MyQuestion_bean(body__id, body_name, sympto_id, sympto_name, q_id, q_value, question, q_type, if_select));
            THLog.e(TAG, "quaryShowQuestion查找到--症状--body_id--" + body__id + "--sympto_id--" + sympto_id + "--question--" + question + "-q_id--" + q_id + "--if_select-" + if_select);
        }
        cursor.close();
        db.close();
        return list_MyQ_bean;
    }

    /**
     * 修改指定问题的选项
     *
     * @param question_id
     * @param select      选择情况
     */
    public void upteQuestion(String select, String question_id, String body__id, String symptom_id) {

        // Changes the if_select of one option, found by q_id within the body and symptom. The
        // value is stored exactly as passed, and only the text "true" counts as chosen in the two
        // select-answer queries.
        String sql = "update Questions set if_select = ?  where q_id= ? and  body_id= ? and symptom_id= ?";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{select, question_id, body__id, symptom_id});
        THLog.e(TAG, "upteQuestion 执行--body__id--" + body__id + "--symptom_id--" + symptom_id + "--select--" + select + "question_id--" + question_id);
        db.close();
    }

    /**
     * 清除单个症状的问卷信息
     */
    public void deleteOneQuestion(String sympm_id, String body_id) {

        // Removes all option rows of one symptom under one body, matching what
        // deleteMySymptomsDate removes from MySymptoms.
        String sql = "DELETE FROM Questions where symptom_id = ? and body_id=?";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{sympm_id, body_id});
        db.close();
        THLog.e(TAG, sympm_id + "--symid--bodyid--" + body_id + "---Questions数据已经清除");
    }

    /**
     * 清除Questions数据库
     */
    public void deleteAllQuestion() {

        // Removes every option row for every symptom.
        String sql = "DELETE FROM Questions";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql);
        helper.close();
        THLog.e(TAG, "Questions所有数据已经清除");
    }
    public void add_Medicaiton_Collect(String medicaiton_id, String name) {
        // Adds one collected medication; an SQLException is printed and swallowed.
        String sql = "insert into Medication(medicaiton_id,name)values(?,?)";
        SQLiteDatabase db = helper.getWritableDatabase();
        Object object[] = {medicaiton_id, name};
        try {
            db.execSQL(sql, object);
            THLog.e(TAG, "增加药品收藏~~~" + medicaiton_id + "~~~~" + name + "成功~！！！！");
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取收藏药品
     * @return
     */
    public List<Personal_Collect_bean> queryMedication_Collect() {

        List<Personal_Collect_bean> collect_beans = new ArrayList<>();
        // Returns each Medication row as a Personal_Collect_bean of id and name; an empty table
        // gives an empty list.
        String sql = "select * from Medication";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("medicaiton_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            collect_beans.add(new Personal_Collect_bean(id, name));
            THLog.e(TAG, "查找到--药品收藏--" + id + "---" + name);
        }
        cursor.close();
        db.close();
        return collect_beans;
    }

    /**
     *  取消收藏
     * @param medicaiton_id
     */

    public void deleteMedication_Collect(String medicaiton_id) {
        // Removes every Medication row that carries this id.
        String sql = "DELETE FROM Medication where medicaiton_id=?";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{medicaiton_id});
        db.close();
        THLog.e(TAG, medicaiton_id + "--Medicationid--已经清除");
    }
    /**
     * 获取收藏疾病
     * @return
     */
    public List<Personal_Collect_bean> queryDisease_Collect() {
        List<Personal_Collect_bean> collect_beans = new ArrayList<>();
        // Same mapping as queryMedication_Collect, reading disease_id as the id.
        String sql = "select * from Disease";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("disease_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            collect_beans.add(new Personal_Collect_bean(id, name));
            THLog.e(TAG, "查找到--疾病收藏--" + id + "---" + name);
        }
        cursor.close();
        db.close();
        return collect_beans;
    }
    /**
     *  取消收藏
     * @param disease_id
     */

    public void deleteDisease_Collect(String disease_id) {
        // Removes every Disease row that carries this id.
        String sql = "DELETE FROM Disease where disease_id=?";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{disease_id});
        db.close();
        THLog.e(TAG, disease_id + "--disease_id--已经删除");
    }
    /**
     * 添加急救常识
     * @param first_id
     * @param name
     */
    public void add_FirstAid_Collect(String first_id ,String name){
        // Same pattern as add_Medicaiton_Collect, writing to First_Aid; errors are printed and
        // swallowed.
        String sql = "insert into First_Aid(first_id,name)values(?,?)";
        SQLiteDatabase db = helper.getWritableDatabase();
        Object object[] = {first_id, name};
        try {
            db.execSQL(sql, object);
            THLog.e(TAG, "增加急救常识收藏~~~" + first_id + "~~~~" + name + "成功~！！！！");
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取收藏急救常识
     * @return
     */
    public List<Personal_Collect_bean> queryFirst_Aid_Collect() {

        List<Personal_Collect_bean> collect_beans = new ArrayList<>();
        // Reads first_id and name from every First_Aid row.
        String sql = "select * from First_Aid";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("first_id"));
            String name = cursor.getString(cursor.getColumnIndex("name"));
            collect_beans.add(new Personal_Collect_bean(id, name));
            THLog.e(TAG, "查找到--急救常识--" + id + "---" + name);
        }
        cursor.close();
        db.close();
        return collect_beans;
    }

    /**
     *  取消收藏
     * @param first_id
     */

    public void deleteFirstAid_Collect(String first_id) {
        // Removes every First_Aid row that carries this first_id.
        String sql = "DELETE FROM First_Aid where first_id=?";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{first_id});
        db.close();
        THLog.e(TAG, first_id + "--first_id--已经删除");
    }

    public void insertPedometer(int stepCount, String date) {
        // Adds a row with stepCount and date only; systemStepCount is written afterwards by
        // updatePedometerSystemCount on the same date.
        String sql = "insert into Pedometer(stepCount,date)values(?,?)";
        SQLiteDatabase db = helper.getWritableDatabase();
        Object object[] = {stepCount, date};
        try {
            db.execSQL(sql, object);
            THLog.e(TAG, "插入步数~~~" + stepCount + "~~~~" + date + "成功~！！！！");
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updatePedometer(int stepCount, String date) {
        // Rows are found by the date text, so it must be the same string used at insert; when no
        // row has that date nothing changes. The count is joined with "" to give a string for
        // binding.
        String sql = "update Pedometer set stepCount = ? where date= ?";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{stepCount + "", date});
        THLog.e(TAG,"update计步数"+stepCount);
        db.close();
    }

    public void updatePedometerSystemCount(int systemCount, String date) {
        // Writes systemStepCount for the date, separate from the stepCount column that
        // updatePedometer writes.
        String sql = "update Pedometer set systemStepCount = ? where date= ?";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql, new String[]{systemCount + "", date});
        THLog.e(TAG,"update系统计步数"+systemCount);
        db.close();
    }

    public List<PedometerBean> queryPedometer() {

        List<PedometerBean> list = new ArrayList<>();
        // Returns every stored row; with no ORDER BY the order is whatever SQLite gives.
        String sql = "select * from Pedometer";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("pedometer_id"));
            int stepCount = cursor.getInt(cursor.getColumnIndex("stepCount"));
            String date = cursor.getString(cursor.getColumnIndex("date"));
            int systemStepCount = cursor.getInt(cursor.getColumnIndex("systemStepCount"));
            THLog.e(TAG, "查找到--步数--" + stepCount + "---" + date);
            PedometerBean pedometerBean = new PedometerBean(id, stepCount,systemStepCount, date);
            list.add(pedometerBean);
        }
        cursor.close();
        db.close();
        return list;
    }

    public PedometerBean queryPedometer(String time) {

        // Returned as they are when no row has this date: id and counts 0 and date null, so a
        // missing day shows as a null date.
        int id = 0;
        int stepCount = 0;
        int systemStepCount = 0;
        String date = null;

        String sql = "select * from Pedometer where date=?";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{time});
        // If several rows share the date, the last one read fills the result.
        while (cursor.moveToNext()) {
            id = cursor.getInt(cursor.getColumnIndex("pedometer_id"));
            stepCount = cursor.getInt(cursor.getColumnIndex("stepCount"));
            date = cursor.getString(cursor.getColumnIndex("date"));
            systemStepCount = cursor.getInt(cursor.getColumnIndex("systemStepCount"));
            THLog.e(TAG, "查找" + time + "--步数--" + stepCount + "---" + date);
        }
        cursor.close();
        db.close();
        return new PedometerBean(id, stepCount, systemStepCount, date);
    }

    public String queryPedometerDate() {

        // Stays empty when the table has no rows.
        String date = "";
        // Ordering by pedometer_id descending with limit 0,1 (offset 0, one row) picks the date of
        // the row with the largest pedometer_id.
        String sql = "select date from Pedometer order by pedometer_id  desc limit 0,1";
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            date = cursor.getString(cursor.getColumnIndex("date"));
        }
        cursor.close();
        db.close();
        return date;
    }

    /**
     * 清空全部计步
     */
    public void deletePedometer() {
        // Removes all step rows.
        String sql = "delete  from Pedometer";
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql);
        helper.close();
        db.close();
        THLog.e(TAG, "删除全部计步");
    }
}
