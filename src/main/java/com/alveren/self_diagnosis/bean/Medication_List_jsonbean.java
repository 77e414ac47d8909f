/*
 * Mirrors a three-level medication list: the outer object holds a DataEntity, which holds a total
 * count and a list of RowsEntity. Each row carries seven String fields about one drug. No
 * constructors are declared at any level, so each object starts empty from the implicit no-arg
 * constructor and is filled through setters. None of the three levels overrides toString.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 药品品牌列表
 */

public class Medication_List_jsonbean {

    /**
     * Null until setData is called, so a caller reading getData().getRows() must handle a null at
     * either step.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * Stored separately from rows; nothing here keeps it equal to rows.size(), so the two can
         * differ.
         */
        private int total;
        /**
         * The list reference is stored as passed, not copied, so later changes to the caller's
         * list show through getRows.
         */
        private List<RowsEntity> rows;

        public void setTotal(int total) {
            this.total = total;
        }

        public void setRows(List<RowsEntity> rows) {
            this.rows = rows;
        }

        public int getTotal() {
            return total;
        }

        public List<RowsEntity> getRows() {
            return rows;
        }

        /**
         * Has only the implicit no-arg constructor, so every one of the seven fields is null until
         * its setter runs.
         */
        public static class RowsEntity {

            private String id;
            private String general_name;
            private String ingredient;
            private String prescription;
            private String insurance;
            private String production_enterprises;
            private String disease;

            public void setId(String id) {
                this.id = id;
            }

            public void setGeneral_name(String general_name) {
                this.general_name = general_name;
            }

            public void setIngredient(String ingredient) {
                this.ingredient = ingredient;
            }

            public void setPrescription(String prescription) {
                this.prescription = prescription;
            }

            public void setInsurance(String insurance) {
                this.insurance = insurance;
            }

            public void setProduction_enterprises(String production_enterprises) {
                this.production_enterprises = production_enterprises;
            }

            public String getId() {
                return id;
            }

            public String getGeneral_name() {
                return general_name;
            }

            public String getIngredient() {
                return ingredient;
            }

            public String getPrescription() {
                return prescription;
            }

            public String getInsurance() {
                return insurance;
            }

            public String getProduction_enterprises() {
                return production_enterprises;
            }

            public String getDisease() {
                return disease;
            }

            public void setDisease(String disease) {
                this.disease = disease;
            }
        }
    }
}
