/*
 * Data holder for a body-part symptom list: a meta part with code and message, and a data part
 * holding rows of id/name pairs. Rows are Serializable and can also be built in code through the
 * two-argument constructor.
 */
package com.alveren.self_diagnosis.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 部位的症状 (diagnosis/setp_1)
 */
public class Symptom_position_Jsonbean {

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

        /**
         * The no-argument constructor leaves id and name null; the two-argument one sets both.
         */
        public static class RowsEntity implements Serializable {

            private String id;
            private String name;

            public RowsEntity() {
            }

            public RowsEntity(String id, String name) {
                this.id = id;
                this.name = name;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
