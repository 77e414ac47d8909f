/*
 * Models a symptom check as a tree: one body part (id and name) owns a list of SymptomsEntity, and
 * each symptom owns a list of QuestionsEntity. Each question in turn owns a list of AnswersEntity
 * holding a q_id and q_value pair. Every level stores its list by reference and exposes getters
 * and setters. Only QuestionsEntity has a no-arg constructor; the body, symptom and answer levels
 * must be built with all their values at once.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 症状评估
 */

public class SymptomCheck_Jsonbean {

    private String body_id;
    private String body_name;
    private List<SymptomsEntity> symptoms;

    /**
     * No no-arg constructor exists, so body_id, body_name and the symptoms list must all be
     * supplied up front. Setters can replace them later.
     */
    public SymptomCheck_Jsonbean(String body_id, String body_name, List<SymptomsEntity> symptoms) {
        this.body_id = body_id;
        this.body_name = body_name;
        this.symptoms = symptoms;
    }

    public void setBody_id(String body_id) {
        this.body_id = body_id;
    }

    public void setBody_name(String body_name) {
        this.body_name = body_name;
    }

    public void setSymptoms(List<SymptomsEntity> symptoms) {
        this.symptoms = symptoms;
    }

    public String getBody_id() {
        return body_id;
    }

    public String getBody_name() {
        return body_name;
    }

    public List<SymptomsEntity> getSymptoms() {
        return symptoms;
    }

    @Override
    public String toString() {
        // Prints the symptoms list through List.toString, which in turn calls
        // SymptomsEntity.toString for each element.
        return "SymptomCheck_Jsonbean{" +
                "body_id='" + body_id + '\'' +
                ", body_name='" + body_name + '\'' +
                ", symptoms=" + symptoms +
                '}';
    }

    public static class SymptomsEntity {

        private String symptom_id;
        private String symptom_name;
        private List<QuestionsEntity> questions;

        public SymptomsEntity(String symptom_id, String symptom_name, List<QuestionsEntity> questions) {
            this.symptom_id = symptom_id;
            this.symptom_name = symptom_name;
            this.questions = questions;
        }

        public void setSymptom_id(String symptom_id) {
            this.symptom_id = symptom_id;
        }

        public void setSymptom_name(String symptom_name) {
            this.symptom_name = symptom_name;
        }

        public void setQuestions(List<QuestionsEntity> questions) {
            this.questions = questions;
        }

        public String getSymptom_id() {
            return symptom_id;
        }

        public String getSymptom_name() {
            return symptom_name;
        }

        public List<QuestionsEntity> getQuestions() {
            return questions;
        }

        @Override
        public String toString() {
            // Questions are printed through their own toString. QuestionsEntity does not override
            // it, so each appears as its class name and hash code rather than its text.
            return "SymptomsEntity{" +
                    "symptom_id='" + symptom_id + '\'' +
                    ", symptom_name='" + symptom_name + '\'' +
                    ", questions=" + questions +
                    '}';
        }

        /**
         * Offers both a full and an empty constructor, so a question can be created first and its
         * text and answers set afterwards.
         */
        public static class QuestionsEntity {

            private String question;
            private List<AnswersEntity> answers;

            public QuestionsEntity(String question, List<AnswersEntity> answers) {
                this.question = question;
                this.answers = answers;
            }

            public QuestionsEntity() {

            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public void setAnswers(List<AnswersEntity> answers) {
                this.answers = answers;
            }

            public String getQuestion() {
                return question;
            }

            public List<AnswersEntity> getAnswers() {
                return answers;
            }

            public static class AnswersEntity {

                private String q_id;
                private String q_value;

                /**
                 * Takes q_id first, then q_value. SymptomCheck_postbean's AnswersEntity takes them
                 * in the opposite order, so copying answers between the two needs care.
                 */
                public AnswersEntity(String q_id, String q_value) {
                    this.q_id = q_id;
                    this.q_value = q_value;
                }

                public void setQ_id(String q_id) {
                    this.q_id = q_id;
                }

                public void setQ_value(String q_value) {
                    this.q_value = q_value;
                }

                public String getQ_id() {
                    return q_id;
                }

                public String getQ_value() {
                    return q_value;
                }
            }
        }
    }
}
