/*
 * Holds an experience-record reply: a meta block with code and message, and a data block with an
 * integer total and a list of rows. Each row has a type, a time and a value, all strings.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 经验记录 (user/expRecord)
 */
public class Personal_dengji_Jsonbean {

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
        private List<RowsEntity> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public static class RowsEntity {

            private String type;
            private String time;
            /**
             * A number held as text, so summing rows means parsing each value and handling null or
             * non-numeric entries.
             */
            private String value;

            public String getType() {
                return type;
            }

            public String getTime() {
                return time;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
