/*
 * Holds a fetch-more reply that has only a data block, with an integer total and rows of name and
 * refurl strings. With no meta block there is no status code to check, so callers can only test
 * data and rows for null.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 更多资讯 (news/fetchMore)
 */
public class Information_FetchMore_bean {

    private DataEntity data;

    public DataEntity getData() {
        return data;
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

            private String name;
            private String refurl;

            public String getName() {
                return name;
            }

            public String getRefurl() {
                return refurl;
            }
        }
    }
}
