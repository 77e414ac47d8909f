/*
 * Data holder for a self-diagnosis result: a meta part with code and message, and a data part with
 * the person's name, age, gender, the question and a list of result entries. Each result entry has
 * an id, a name and a weight. Only the data part and its entries are Serializable, so they can be
 * passed on by serialization while the meta part cannot.
 */
package com.alveren.self_diagnosis.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 自诊结果 (diagnosis/setp_3)
 */
public class Symptom_Results_JsonBean {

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

    /**
     * Serializing this object also writes its result list, which works because ResultEntity is
     * Serializable too.
     */
    public static class DataEntity implements Serializable {

        private String name;
        /**
         * Age is kept as text, so any arithmetic on it must parse it first.
         */
        private String age;
        private String gender;
        private String question;
        private List<ResultEntity> result;

        public String getName() {
            return name;
        }

        public String getAge() {
            return age;
        }

        public String getGender() {
            return gender;
        }

        public String getQuestion() {
            return question;
        }

        public List<ResultEntity> getResult() {
            return result;
        }

        public static class ResultEntity implements Serializable {

            private String id;
            private String name;
            /**
             * Weight is text too, so sorting or comparing results by weight needs parsing first.
             */
            private String weight;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getWeight() {
                return weight;
            }
        }
    }
}
