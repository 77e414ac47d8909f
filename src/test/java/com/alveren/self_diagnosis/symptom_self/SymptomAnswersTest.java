/*
 * Checks under Robolectric how the answers to a symptom's questions are stored through DBAccess.
 * Rows are seeded one option per row with insertQuestion, then either tapped on
 * Symptom_Question_Activity or marked directly with upteQuestion. chosen reads the stored
 * is_select flags back, and querySelectQuestion is checked for the body, symptom, question, answer
 * tree it builds. Each test makes its own AppHost and assigns db first, since both helpers use it.
 */
package com.alveren.self_diagnosis.symptom_self;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.bean.SymptomCheck_postbean;
import com.alveren.self_diagnosis.bean.SymptomCheck_postbean.SymptomsEntity;
import com.alveren.self_diagnosis.bean.SymptomCheck_postbean.SymptomsEntity.QuestionsEntity;
import com.alveren.self_diagnosis.bean.Symptom_MyQuestion_bean;
import com.alveren.self_diagnosis.db_access.DBAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The answers a check keeps: what the question screen's taps store, and the tree sent to diagnose. */
@RunWith(RobolectricTestRunner.class)
public class SymptomAnswersTest {

    private DBAccess db;

    /** Options "id:value" of one question ("0" multiple choice, "1" single), all unanswered. */
    private void question(String body, String symptom, String question, String type, String... options) {
        for (String option : options) {
            // Each option splits at ':' into o[0], the option id, and o[1], its shown value, so
            // "a:前额" gives id a and value 前额; names are the ids with 部位 or 症状 in front.
            String[] o = option.split(":");
            db.insertQuestion(new Symptom_MyQuestion_bean(body, "部位" + body, symptom, "症状" + symptom, o[0], o[1], question, type, "false"));
        }
    }

    private String chosen(String question) {
        List<String> ids = new ArrayList<>();
        // The lookup is fixed to body 5, symptom 501, so only questions seeded there can be read;
        // ids of selected rows are comma-joined in query order, or "" when none is selected.
        for (Symptom_MyQuestion_bean b : db.quaryShowQuestion(question, "5", "501")) {
            if ("true".equals(b.getIs_select())) {
                ids.add(b.getQ_id());
            }
        }
        return String.join(",", ids);
    }

    @Test
    public void singleChoiceKeepsOneAndMultipleChoiceToggles() throws Exception {
        AppHost host = new AppHost();
        db = new DBAccess(host.app);
        question("5", "501", "哪里痛？", "1", "a:前额", "b:后脑", "c:两侧");
        question("5", "501", "还有哪些不适？", "0", "d:头晕", "e:恶心");
        host.start(new Intent(host.app, Symptom_Question_Activity.class).putExtra("symptom_id", "501").putExtra("body_id", "5"));
        // Rows are flat list positions with headers counted, so a to c are rows 1 to 3 and d, e
        // are 5 and 6. expected[i] is the state after all of step i's taps: c replaces a, c again
        // clears it, b then c leaves c, and tapping d again leaves e.
        int[][] taps = {{1}, {3}, {3}, {2, 3}, {5, 6}, {5}};
        String[][] expected = {{"a", ""}, {"c", ""}, {"", ""}, {"c", ""}, {"c", "d,e"}, {"c", "e"}};
        for (int i = 0; i < taps.length; i++) {
            for (int row : taps[i]) {
                host.item("expandablelist", row, false);
            }
            assertEquals("single, step " + i, expected[i][0], chosen("哪里痛？"));
            assertEquals("multiple, step " + i, expected[i][1], chosen("还有哪些不适？"));
        }
    }

    @Test
    public void theAnswersTreeGroupsBodySymptomQuestionWithOnlyChosenOptions() throws Exception {
        db = new DBAccess(new AppHost().app);
        question("5", "501", "哪里痛？", "1", "a:前额", "b:后脑");
        question("5", "501", "还有哪些不适？", "0", "c:头晕", "d:恶心", "e:鼻塞");
        question("5", "502", "什么时候出现？", "1", "f:起身时", "g:一直");
        question("8", "801", "鼻涕什么颜色？", "1", "h:清水样", "i:黄稠");
        // Nothing is picked under 502, so its question must still appear, with an empty answer
        // list.
        for (String[] pick : new String[][]{{"b", "5", "501"}, {"c", "5", "501"}, {"e", "5", "501"}, {"i", "8", "801"}}) {
            db.upteQuestion("true", pick[0], pick[1], pick[2]);
        }
        List<SymptomCheck_postbean> tree = db.querySelectQuestion();
        // Bodies come in seeded order, 5 before 8, and so do body 5's symptoms, 501 then 502.
        assertEquals(2, tree.size());
        assertEquals("5", tree.get(0).getBody_id());
        assertEquals("部位5", tree.get(0).getBody_name());
        List<SymptomsEntity> head = tree.get(0).getSymptoms();
        assertEquals(2, head.size());
        assertEquals("501", head.get(0).getSymptom_id());
        assertEquals("症状501", head.get(0).getSymptom_name());
        QuestionsEntity where = head.get(0).getQuestions().get(0);
        assertEquals("哪里痛？", where.getQuestion());
        assertEquals(1, where.getAnswers().size());
        assertEquals("b", where.getAnswers().get(0).getQ_id());
        assertEquals("后脑", where.getAnswers().get(0).getQ_value());
        assertEquals(2, head.get(0).getQuestions().get(1).getAnswers().size());
        assertEquals("unanswered questions go with no answers", 0, head.get(1).getQuestions().get(0).getAnswers().size());
        assertEquals("i", tree.get(1).getSymptoms().get(0).getQuestions().get(0).getAnswers().get(0).getQ_id());
    }
}
