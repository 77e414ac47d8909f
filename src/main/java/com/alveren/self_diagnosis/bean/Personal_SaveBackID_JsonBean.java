/*
 * Holds the reply to saving a result: a meta block with code and message, and a data object with
 * one string id.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 保存自诊结果返回的id (diagnosis/setp_4)
 */
public class Personal_SaveBackID_JsonBean {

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
         * Null if data lacked the key; check the meta code and null before using it.
         */
        private String id;

        public String getId() {
            return id;
        }
    }
}
