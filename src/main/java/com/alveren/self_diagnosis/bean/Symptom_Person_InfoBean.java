/*
 * Mutable record of one person with an integer id and seven string fields, each with a getter and
 * setter. equals and hashCode compare all eight fields, so two instances match only when every
 * field agrees.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 自诊人员 (personInfo.db person); 字段名即上传 family 的 JSON 键
 */
public class Symptom_Person_InfoBean {

    private int id;
    private String name;
    private String age;
    private String gender;
    private String choose;
    private String delete_flag;
    private String user_id;
    private String p_id;

    /**
     * Leaves id at 0 and every string null.
     */
    public Symptom_Person_InfoBean() {
    }

    /**
     * Stores all eight values as given, without checks.
     */
    public Symptom_Person_InfoBean(int id, String name, String age, String gender, String choose, String delete_flag, String user_id, String p_id) {
        this.id = id;
        this.name = name;
        this.age = age;
        this.gender = gender;
        this.choose = choose;
        this.delete_flag = delete_flag;
        this.user_id = user_id;
        this.p_id = p_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getChoose() {
        return choose;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }

    public String getDelete_flag() {
        return delete_flag;
    }

    public void setDelete_flag(String delete_flag) {
        this.delete_flag = delete_flag;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals an instance
        // of this class.
        if (o == null || getClass() != o.getClass()) return false;
        Symptom_Person_InfoBean that = (Symptom_Person_InfoBean) o;
        // id is compared first because it is the cheapest check; rows that differ only in choose
        // or delete_flag are still unequal.
        if (id != that.id) return false;
        // Each string field matches only if both are null or both are equal text; null never
        // equals an empty string.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (age != null ? !age.equals(that.age) : that.age != null) return false;
        if (gender != null ? !gender.equals(that.gender) : that.gender != null) return false;
        if (choose != null ? !choose.equals(that.choose) : that.choose != null) return false;
        if (delete_flag != null ? !delete_flag.equals(that.delete_flag) : that.delete_flag != null) return false;
        if (user_id != null ? !user_id.equals(that.user_id) : that.user_id != null) return false;
        return p_id != null ? p_id.equals(that.p_id) : that.p_id == null;
    }

    @Override
    public int hashCode() {
        // Worked example: id 1 with all strings null gives 1, 31, 961 and so on up to 31 to the
        // seventh, which wraps in int arithmetic to 1742810335. The result matches equals, because
        // both use the same eight fields.
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (age != null ? age.hashCode() : 0);
        result = 31 * result + (gender != null ? gender.hashCode() : 0);
        result = 31 * result + (choose != null ? choose.hashCode() : 0);
        result = 31 * result + (delete_flag != null ? delete_flag.hashCode() : 0);
        result = 31 * result + (user_id != null ? user_id.hashCode() : 0);
        result = 31 * result + (p_id != null ? p_id.hashCode() : 0);
        // Because the hash covers mutable fields, changing any of them while the object is a key
        // in a HashMap or HashSet makes it unfindable there.
        return result;
    }
}
