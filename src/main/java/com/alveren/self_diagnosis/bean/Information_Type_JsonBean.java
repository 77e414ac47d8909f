/*
 * Holds a news-types reply: a meta block with code and message, and a data object holding two
 * separate lists, diseases and lives.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 资讯分类 (news/getTypes)
 */
public class Information_Type_JsonBean {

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
         * The two lists are filled independently; either may be null while the other has entries.
         */
        private List<DiseasesEntity> diseases;
        private List<LivesEntity> lives;

        public List<DiseasesEntity> getDiseases() {
            return diseases;
        }

        public List<LivesEntity> getLives() {
            return lives;
        }

        /**
         * Has the same id and name shape as LivesEntity, but the two are unrelated types, so one
         * List cannot hold both without copying. Both fields are strings, so numeric ids must be
         * parsed.
         */
        public static class DiseasesEntity {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public static class LivesEntity {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
