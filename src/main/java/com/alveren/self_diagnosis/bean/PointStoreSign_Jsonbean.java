/*
 * Holds a sign-in reply: a meta block with code and message, and a data object with total, isflip
 * and a list of tasks. Each task has a title, status, credit and url, all strings.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 签到和任务 (user/credits/signin)
 */
public class PointStoreSign_Jsonbean {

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
         * Here total is a String, unlike the int totals in the list replies, so callers must parse
         * it before any arithmetic.
         */
        private String total;
        /**
         * A flag kept as text; callers compare its value as a string and must handle null.
         */
        private String isflip;
        /**
         * Null when absent; check before building a task list from it.
         */
        private List<TasksEntity> tasks;

        public String getTotal() {
            return total;
        }

        public String getIsflip() {
            return isflip;
        }

        public List<TasksEntity> getTasks() {
            return tasks;
        }

        public static class TasksEntity {

            private String title;
            private String status;
            /**
             * credit is text, so adding task rewards means parsing each value first.
             */
            private String credit;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getStatus() {
                return status;
            }

            public String getCredit() {
                return credit;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
