/*
 * Holds a reply giving one item's collection and praise values. Unlike the list replies, data is a
 * single object rather than rows.
 */
package com.alveren.self_diagnosis.bean;

/**
 * 资讯收藏和点赞数 (news/getInfo)
 */
public class Information_GetNewsInfo_Jsonbean {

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
         * Both values are strings, so a caller adding one to a count must parse first and handle
         * null.
         */
        private String collection;
        private String praise;

        public String getCollection() {
            return collection;
        }

        public String getPraise() {
            return praise;
        }
    }
}
