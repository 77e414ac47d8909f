/*
 * Data holder for a symptom-question response: a meta part with a numeric code and a message, and
 * a data part with a total and rows. Each row carries body and symptom ids, the question text, its
 * type and a list of id/value answer choices. The class has getters only, and nothing in it
 * assigns its fields, so every value comes from whatever fills the fields directly.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 症状的问题 (diagnosis/setp_2)
 */
public class Symptom_Question_Jsonbean {

    /**
     * Stays null until filled, so callers reach code and message only through a non-null meta.
     */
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
         * Total is held apart from rows, so it need not equal the size of the rows list.
         */
        private int total;
        private List<RowsEntity> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public static class RowsEntity {

            private String body_id;
            private String symptom_id;
            private String question;
            private String question_type;
            /**
             * Answer choices for this one question, each pairing an id with its display value.
             */
            private List<QualsEntity> quals;

            public String getBody_id() {
                return body_id;
            }

            public String getSymptom_id() {
                return symptom_id;
            }

            public String getQuestion() {
                return question;
            }

            public String getQuestion_type() {
                return question_type;
            }

            public List<QualsEntity> getQuals() {
                return quals;
            }

            public static class QualsEntity {

                private String id;
                private String value;

                public String getId() {
                    return id;
                }

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
