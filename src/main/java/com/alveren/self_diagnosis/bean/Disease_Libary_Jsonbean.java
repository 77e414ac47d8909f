/*
 * Holds a disease-library reply: a meta block with code and message, and a data object wrapping
 * one list of rows, each tying a condition to a subject.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 疾病库 (condition/condition)
 */
public class Disease_Libary_Jsonbean {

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
         * Stays null when the reply carried no rows, so callers must test for null before looping.
         */
        private List<RowsEntity> rows;

        public List<RowsEntity> getRows() {
            return rows;
        }

        public static class RowsEntity {

            /**
             * Every row field is text, ids included. Matching them against integer ids, such as
             * those in Disease_ConditionSubject_bean, needs a conversion that can fail on
             * non-numeric text.
             */
            private String condition_id;
            private String condition_name;
            private String subject_id;

            public String getCondition_id() {
                return condition_id;
            }

            public String getCondition_name() {
                return condition_name;
            }

            public String getSubject_id() {
                return subject_id;
            }
        }
    }
}
