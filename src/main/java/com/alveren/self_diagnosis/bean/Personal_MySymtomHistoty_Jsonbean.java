/*
 * Holds a self-diagnosis history reply: a meta block with code and message, and a data block with
 * an integer total and a list of rows. Each row has eight string fields: id, name, flag, grade,
 * estimated, age, gender and time.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 我的自诊记录 (diagnosis/record)
 */
public class Personal_MySymtomHistoty_Jsonbean {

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
         * Null rather than empty when the reply lacks rows, so list code must check before use.
         */
        private List<RowsEntity> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public static class RowsEntity {

            /**
             * Even id is text here; passing it on as a number needs parsing.
             */
            private String id;
            private String name;
            private String flag;
            /**
             * grade and estimated are kept exactly as received, with no range check.
             */
            private String grade;
            private String estimated;
            /**
             * age and gender are strings, so code comparing ages must parse and handle null or
             * blank.
             */
            private String age;
            private String gender;
            /**
             * time is raw text, left for the caller to parse or format.
             */
            private String time;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getFlag() {
                return flag;
            }

            public String getGrade() {
                return grade;
            }

            public String getEstimated() {
                return estimated;
            }

            public String getAge() {
                return age;
            }

            public String getGender() {
                return gender;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
