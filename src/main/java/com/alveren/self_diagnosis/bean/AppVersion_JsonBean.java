/*
 * Holds a version reply: a meta block with a status code and message, and a data object with three
 * string fields.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 版本信息 (app/getVersion)
 */
public class AppVersion_JsonBean {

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
         * versionCode and version_no are both text, so any numeric comparison needs parsing by the
         * caller.
         */
        private String versionCode;
        private String flag;
        private String version_no;

        public String getVersionCode() {
            return versionCode;
        }

        public String getFlag() {
            return flag;
        }

        public String getVersion_no() {
            return version_no;
        }
    }
}
