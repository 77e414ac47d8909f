/*
 * Holds an advert reply as a meta block with an integer code and a message, and a data block with
 * a total and a list of rows. Each row carries an image and a context string. Nothing in these
 * classes writes a field, so every value read here was put straight into the private fields.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 广告 (advert/find)
 */
public class Advert_Jsonbean {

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
         * Null, not empty, when the reply had no rows, so check before iterating.
         */
        private List<RowsEntity> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public static class RowsEntity {

            private String image;
            private String context;

            public String getImage() {
                return image;
            }

            public String getContext() {
                return context;
            }
        }
    }
}
