/*
 * Holds a collection-list reply: a meta block with code and message, and a data block with an
 * integer total and a list of rows. Each row carries id, collect_id, name, subject_id, disease and
 * time, all strings.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 我的收藏 (user/collectionFind)
 */
public class Personal_collect_JsonBean {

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
         * Null when absent, so a caller must test it before looping or reading its size.
         */
        private List<RowsEntity> rows;

        public int getTotal() {
            return total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        public static class RowsEntity {

            private String id;
            /**
             * A second id kept apart from id; the two are separate fields and are not checked
             * against each other.
             */
            private String collect_id;
            private String name;
            /**
             * subject_id is text; matching it to integer subject ids elsewhere needs a conversion.
             */
            private String subject_id;
            private String disease;
            private String time;

            public String getId() {
                return id;
            }

            public String getCollect_id() {
                return collect_id;
            }

            public String getName() {
                return name;
            }

            /**
             * name is the only row field with a setter, so it can be replaced after parsing while
             * every other field stays as received.
             */
            public void setName(String name) {
                this.name = name;
            }

            public String getSubject_id() {
                return subject_id;
            }

            public String getDisease() {
                return disease;
            }

            public String getTime() {
                return time;
            }
        }
    }
}
