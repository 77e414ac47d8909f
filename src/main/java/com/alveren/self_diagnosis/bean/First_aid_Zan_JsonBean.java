/*
 * Holds a count reply: a meta block with code and message, and a data object whose rows each carry
 * one count.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 急救点赞数 (aid/count)
 */
public class First_aid_Zan_JsonBean {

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

        private List<RowsEntity> rows;

        public List<RowsEntity> getRows() {
            return rows;
        }

        public static class RowsEntity {

            /**
             * Kept as text. Turning it into a number is the caller's job, which must handle null
             * or non-numeric values.
             */
            private String count;

            public String getCount() {
                return count;
            }
        }
    }
}
