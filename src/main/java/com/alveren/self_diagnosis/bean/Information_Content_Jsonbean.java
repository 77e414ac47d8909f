/*
 * Holds a news-list reply: a meta block with status code and message, and a data block with an
 * integer total and a list of rows. Each row describes one item with id, title, type name, date,
 * praise and collection counts, and a picture. Every row field is text.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 资讯列表 (news/find)
 */
public class Information_Content_Jsonbean {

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

        private int total;
        /**
         * Null, not empty, when absent, so paging code must check it before reading its size.
         */
        private List<RowsEntity> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public static class RowsEntity {

            private String id;
            private String title;
            private String type_name;
            /**
             * The date stays as received; any parsing or reformatting is up to the caller.
             */
            private String date;
            /**
             * praise and collection are counts held as strings, so showing or adding to them needs
             * parsing first.
             */
            private String praise;
            private String collection;
            private String picture;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getType_name() {
                return type_name;
            }

            public String getDate() {
                return date;
            }

            public String getPraise() {
                return praise;
            }

            public String getCollection() {
                return collection;
            }

            public String getPicture() {
                return picture;
            }
        }
    }
}
