/*
 * Holds one first-aid entry as thirteen String fields: an id, English and Chinese names, a
 * call-for-help field, up to seven ordered action steps, a related-disease link and remarks. It is
 * filled either by the thirteen-argument constructor or by the empty constructor followed by
 * setters. Values are read back through getters and printed field by field by toString.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 急救信息
 */

public class FirstAid_bean {

    /**
     * The id is kept as text rather than a number, so comparisons must use equals, not ==.
     */
    private String id ;
    private String e_name ;//英文名称
    private String c_name ;//中文名称
    /**
     * Kept as free text rather than a boolean; nothing in this class parses or checks it.
     */
    private String makecall ;//是否拨打急救电话
    /**
     * Steps sit in seven fixed slots, do_step1 through do_step7, rather than in a list. An entry
     * with fewer steps leaves the later slots holding whatever was passed, such as null or an
     * empty string. A guide with more than seven steps has no slot for the extra ones.
     */
    private String do_step1;//步骤1
    private String do_step2;
    private String do_step3;
    private String do_step4;
    private String do_step5;
    private String do_step6;
    private String do_step7;
    private String go_doctor ;//链接相关疾病
    private String remarks;//备注

    /**
     * Leaves all thirteen fields null.
     */
    public FirstAid_bean() {
    }

    /**
     * All thirteen parameters are Strings in field order. A shifted argument, such as a step
     * passed in the remarks position, still compiles and silently lands in the wrong field.
     */
    public FirstAid_bean(String id, String e_name, String c_name, String makecall, String do_step1, String do_step2, String do_step3, String do_step4, String do_step5, String do_step6, String do_step7, String go_doctor, String remarks) {
        this.id = id;
        this.e_name = e_name;
        this.c_name = c_name;
        this.makecall = makecall;
        this.do_step1 = do_step1;
        this.do_step2 = do_step2;
        this.do_step3 = do_step3;
        this.do_step4 = do_step4;
        this.do_step5 = do_step5;
        this.do_step6 = do_step6;
        this.do_step7 = do_step7;
        this.go_doctor = go_doctor;
        this.remarks = remarks;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getE_name() {
        return e_name;
    }

    public void setE_name(String e_name) {
        this.e_name = e_name;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    public String getMakecall() {
        return makecall;
    }

    public void setMakecall(String makecall) {
        this.makecall = makecall;
    }

    public String getDo_step1() {
        return do_step1;
    }

    public void setDo_step1(String do_step1) {
        this.do_step1 = do_step1;
    }

    public String getDo_step2() {
        return do_step2;
    }

    public void setDo_step2(String do_step2) {
        this.do_step2 = do_step2;
    }

    public String getDo_step3() {
        return do_step3;
    }

    public void setDo_step3(String do_step3) {
        this.do_step3 = do_step3;
    }

    public String getDo_step4() {
        return do_step4;
    }

    public void setDo_step4(String do_step4) {
        this.do_step4 = do_step4;
    }

    public String getDo_step5() {
        return do_step5;
    }

    public void setDo_step5(String do_step5) {
        this.do_step5 = do_step5;
    }

    public String getDo_step6() {
        return do_step6;
    }

    public void setDo_step6(String do_step6) {
        this.do_step6 = do_step6;
    }

    public String getDo_step7() {
        return do_step7;
    }

    public void setDo_step7(String do_step7) {
        this.do_step7 = do_step7;
    }

    public String getGo_doctor() {
        return go_doctor;
    }

    public void setGo_doctor(String go_doctor) {
        this.go_doctor = go_doctor;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public String toString() {
        // Prints all thirteen fields in declaration order, each in single quotes; a null field
        // shows as 'null'.
        return "FirstAid_bean{" +
                "id='" + id + '\'' +
                ", e_name='" + e_name + '\'' +
                ", c_name='" + c_name + '\'' +
                ", makecall='" + makecall + '\'' +
                ", do_step1='" + do_step1 + '\'' +
                ", do_step2='" + do_step2 + '\'' +
                ", do_step3='" + do_step3 + '\'' +
                ", do_step4='" + do_step4 + '\'' +
                ", do_step5='" + do_step5 + '\'' +
                ", do_step6='" + do_step6 + '\'' +
                ", do_step7='" + do_step7 + '\'' +
                ", go_doctor='" + go_doctor + '\'' +
                ", remarks='" + remarks + '\'' +
                '}';
    }
}
