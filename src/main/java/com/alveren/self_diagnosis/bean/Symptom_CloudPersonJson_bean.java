/*
 * Holds a cloud-sync reply: a meta block with code and message, and a data object wrapping a list
 * of rows, each describing one person by id, name, age, gender and user_id. With no total field,
 * the list size is the only count.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 云端档案 (user/synchro)
 */
public class Symptom_CloudPersonJson_bean {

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
         * Null when the reply had no rows, so sync code must test it before iterating.
         */
        private List<RowsEntity> rows;

        public List<RowsEntity> getRows() {
            return rows;
        }

        public static class RowsEntity {

            /**
             * All five row fields are strings, even id and age. Turning them into a local record
             * with an integer id needs parsing, which fails on non-numeric text.
             */
            private String id;
            private String name;
            private String age;
            private String gender;
            private String user_id;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAge() {
                return age;
            }

            public String getGender() {
                return gender;
            }

            public String getUser_id() {
                return user_id;
            }
        }
    }
}
