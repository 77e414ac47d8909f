/*
 * Holds a basic-info reply: a meta block with code and message, and a data object with seven
 * read-only strings: id, username, phone, password_exist, inviteCode, inviteMsg and image.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 用户基本信息 (user/basicInfo)
 */
public class Personal_BaseInfo_JsonBean {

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

        private String id;
        private String username;
        private String phone;
        /**
         * A flag carried as text, not a boolean, so callers compare its string value and must also
         * handle null.
         */
        private String password_exist;
        /**
         * inviteCode and inviteMsg are separate strings, and either may be null while the other is
         * set.
         */
        private String inviteCode;
        private String inviteMsg;
        private String image;

        public String getId() {
            return id;
        }

        public String getUsername() {
            return username;
        }

        public String getPhone() {
            return phone;
        }

        public String getPassword_exist() {
            return password_exist;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getInviteMsg() {
            return inviteMsg;
        }

        public String getImage() {
            return image;
        }
    }
}
