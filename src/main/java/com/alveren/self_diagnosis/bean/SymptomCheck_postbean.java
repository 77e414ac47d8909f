/*
 * Holds a symptom-check tree: one body part with a list of symptoms, each symptom with a list of
 * questions, and each question with a list of answers. It repeats the shape of
 * SymptomCheck_Jsonbean, but every level here also has a no-arg constructor. Objects can therefore
 * be built empty and filled by setters, and no level overrides toString.
 */
package com.alveren.self_diagnosis.bean;

import java.util.List;

/**
 * 用于上传Post提交
 */

public class SymptomCheck_postbean {

    private String body_id;
    private String body_name;
    /**
     * Holds the caller's list itself, not a copy, so adding symptoms to that list after
     * construction also changes this object.
     */
    private List<SymptomsEntity> symptoms;

    public SymptomCheck_postbean(String body_id, String body_name, List<SymptomsEntity> symptoms) {
        this.body_id = body_id;
        this.body_name = body_name;
        this.symptoms = symptoms;
    }

    public SymptomCheck_postbean() {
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

    public static class SymptomsEntity {

        private String symptom_id;
        private String symptom_name;
        private List<QuestionsEntity> questions;

        public SymptomsEntity(String symptom_id, String symptom_name, List<QuestionsEntity> questions) {
            this.symptom_id = symptom_id;
            this.symptom_name = symptom_name;
            this.questions = questions;
        }

        /**
         * Lets a symptom be created empty; its id, name and questions stay null until set.
         */
        public SymptomsEntity() {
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

        /**
         * A question's text and its answer list are set independently. After the empty
         * constructor, getAnswers returns null until setAnswers runs.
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
                 * Leaves q_id and q_value null.
                 */
                public AnswersEntity() {
                }

                /**
                 * Parameter order is q_value then q_id, the reverse of the field declarations and
                 * of SymptomCheck_Jsonbean.AnswersEntity(q_id, q_value). Both are Strings, so
                 * reversed arguments compile and store each value in the other field.
                 */
                public AnswersEntity(String q_value, String q_id) {
                    super();
                    this.q_value = q_value;
                    this.q_id = q_id;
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
