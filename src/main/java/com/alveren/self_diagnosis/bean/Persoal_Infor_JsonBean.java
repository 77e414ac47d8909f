/*
 * Holds a profile reply: a meta block with code and message, and a data object of fourteen string
 * fields covering names, contact details, id card, birthday, address, level data, image and three
 * uid values. Only the first seven data fields have setters, so code can change those after
 * parsing. Address, the level fields, image and the uids stay as received, and each is null when
 * absent.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 个人资料 (user/ownInfo)
 */
public class Persoal_Infor_JsonBean {

    private MetaEntity meta;
    private DataEntity data;

    public MetaEntity getMeta() {
        return meta;
    }

    public DataEntity getData() {
        return data;
    }

    public static class MetaEntity {

        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static class DataEntity {

        /**
         * Each of the seven fields from username to birthday has a matching getter and setter, so
         * callers can keep a parsed profile and change it after editing.
         */
        private String username;
        private String realname;
        private String gender;
        private String phone;
        private String email;
        private String id_card;
        private String birthday;
        private String address;
        /**
         * exp_level and exp_next are numbers held as text; any arithmetic between them needs
         * parsing first.
         */
        private String exp_level;
        private String exp_next;
        private String image;
        /**
         * The three uids are plain strings and null when absent; telling null from empty is up to
         * the caller.
         */
        private String qq_uid;
        private String wb_uid;
        private String wx_uid;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getAddress() {
            return address;
        }

        public String getExp_level() {
            return exp_level;
        }

        public String getExp_next() {
            return exp_next;
        }

        public String getImage() {
            return image;
        }

        public String getQq_uid() {
            return qq_uid;
        }

        public String getWb_uid() {
            return wb_uid;
        }

        public String getWx_uid() {
            return wx_uid;
        }
    }
}
