/*
 * Holds a medicine-list reply: a meta block with code and message, and a data block with an
 * integer total and a list of rows. Each row has a general name and a count string.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 药品列表 (medicine/search, medicine/disease, medicine/findByName)
 */
public class Medication_detaiList_Jsonbean {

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

            private String general_name;
            private String count;

            /**
             * Leaves both fields null.
             */
            public RowsEntity() {
            }

            /**
             * Lets code build a row itself; for example, new RowsEntity("x", "3") gives getCount()
             * equal to "3". Both arguments are stored as given, without checks.
             */
            public RowsEntity(String general_name, String count) {
                this.general_name = general_name;
                this.count = count;
            }

            public String getGeneral_name() {
                return general_name;
            }

            public String getCount() {
                return count;
            }
        }
    }
}
