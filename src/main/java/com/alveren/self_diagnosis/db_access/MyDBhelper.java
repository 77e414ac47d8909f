/*
 * Creates and versions the app's writable personInfo.db through Android's SQLiteOpenHelper. The
 * first time the file is opened, onCreate makes seven tables and stores DB_VERSION under
 * "DBversion" in preferences. For an older file, onUpgrade only logs, and the helper then records
 * the new version, so existing tables keep their old columns.
 */
package com.alveren.self_diagnosis.db_access;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.common.THLog;

public class MyDBhelper extends SQLiteOpenHelper {
    /**
     * Kept so that onCreate can write the version into preferences through SPUtils.
     */
    private Context context;

    public static final  String DB_NAME="personInfo.db";
    /**
     * Raising this makes the helper call onUpgrade for existing files, not onCreate.
     */
    public static final int DB_VERSION = 3;

    public MyDBhelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context =context;
    }
    //person表 存储个人信息.user_id验证账号登录的，p_id表示这个人信息用到的ID
    @Override
    public void onCreate(SQLiteDatabase db) {
        THLog.e("MyDBhelper", "onCreate");
        String sql = " create table if not exists person(_id integer primary key autoincrement, name varchar(20), sex varchar(20),age varchar(20),choose varchar(20),delete_flag varchar(20),user_id varchar(20),p_id varchar(20))";
        // The composite key (body_id, symptom_id) lets one symptom appear once per body part. A
        // second plain insert of the same pair fails with a constraint error.
        String sql2 = " create table if not exists MySymptoms(body_id varchar(20) , body_name varchar(20) , symptom_id varchar(20), symptom_name varchar(20), question_count varchar(100), primary key(body_id, symptom_id))";
        // Questions has no primary key, so identical rows can be stored more than once.
        String sql3 = " create table if not exists Questions(body_id varchar(20) , body_name varchar(20) ,  symptom_id varchar(20), symptom_name varchar(20),q_id varchar(20), q_value varchar(100), question varchar(50),q_type varchar(20), if_select varchar(20) )";
        // Medication, Disease and First_Aid are each keyed by their id column, so an id can be
        // stored only once per table.
        String sql4 = " create table if not exists Medication(name varchar(50), medicaiton_id varchar(20) primary key )";
        String sql5 = " create table if not exists Disease(name varchar(50) ,  disease_id varchar(20) primary key )";
        String sql6 = " create table if not exists First_Aid(name varchar(50) , first_id varchar(20) primary key )";
        // pedometer_id is generated by autoincrement. Every other column, including the step
        // counts, is stored as varchar text.
        String sql7 = " create table if not exists Pedometer(date varchar(50) ,stepCount varchar(20) , systemStepCount varchar(20),pedometer_id integer primary key autoincrement)";
        // SQLiteOpenHelper runs onCreate inside a transaction, so if any statement fails, the
        // tables already created are rolled back. The "if not exists" clauses also let these
        // statements run safely against tables that are already present.
        db.execSQL(sql);
        THLog.e("MyDBhelper", "sql--person");
        db.execSQL(sql2);
        THLog.e("MyDBhelper", "sql2--MySymptoms");
        db.execSQL(sql3);
        THLog.e("MyDBhelper", "sql3--Questions");
        db.execSQL(sql4);
        THLog.e("MyDBhelper", "sql4--Medication");
        db.execSQL(sql5);
        THLog.e("MyDBhelper", "sql5--Disease");
        db.execSQL(sql6);
        THLog.e("MyDBhelper", "sql6--First_Aid");
        db.execSQL(sql7);
        THLog.e("MyDBhelper", "sql7--Pedometer");
      // The stored "DBversion" is the schema version.
      SPUtils.put(context,"DBversion",DB_VERSION);
    }

    /**
     * Only logs the call. No table is altered or recreated when DB_VERSION grows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        THLog.e("MyDBhelper", "onUpgrade oldVersion  "+oldVersion +"  oldVersion  "+oldVersion);

    }

}
