/*
 * Parses a survey message. After InAppData reads the shared fields, the constructor requires a
 * content object with a non-empty question array and builds one Question per entry, each with its
 * optional list of Choice answers. The question list and each choice list are wrapped as
 * unmodifiable, so callers can read them but not change them. Button labels are fixed as Submit
 * and Cancel rather than read from the JSON.
 */
package com.beltenor.app42.iam.model;

import com.beltenor.app42.iam.utils.InAppDefines.InAppConstants;
import com.beltenor.app42.paas.sdk.android.App42Exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyData extends InAppData {


    /**
     * Key names used inside each question and answer object; the value key serves as both the
     * question id and the choice value.
     */
    private final String Type = "type";
    private final String Answers = "answers";
    private final String Text = "text";
    private final String Value = "value";

    private final String title;
    private final List<Question> questions;

    public String getSubmitBtntext() {
        return submitBtntext;
    }

    public String getCancelBtnText() {
        return cancelBtnText;
    }

    private final String submitBtntext = "Submit";
    private final String cancelBtnText = "Cancel";

    public SurveyData(JSONObject msgJson) throws JSONException {

        super(msgJson);

        // A null message, a missing content object and an empty question array each end in an
        // App42Exception. A constructed SurveyData therefore always has at least one question.
        if (msgJson == null)
            throw new App42Exception("Invalid campaign.");

        JSONObject contentJson = msgJson.optJSONObject(InAppConstants.Content.getKey());
        if (contentJson == null)
            throw new App42Exception("Invalid campaign.");

        title = contentJson.optString(InAppConstants.Title.getKey());


        // getJSONArray throws JSONException when the key is missing or not an array, and the
        // constructor passes it to its caller.
        JSONArray questionsJArray = contentJson.getJSONArray("questions");

        if (questionsJArray == null || questionsJArray.length() == 0) {
            throw new App42Exception("Survey has no questions.");
        }

        // Sized to the array length; for three entries the list holds three Questions in array
        // order.
        List<Question> questionsList = new ArrayList<Question>(questionsJArray.length());

        for (int i = 0; i < questionsJArray.length(); i++) {
            questionsList.add(new Question(questionsJArray.getJSONObject(i)));
        }
        questions = Collections.unmodifiableList(questionsList);
    }

    public String getTitle() {
        return title;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    public class Question {

        private final String questionId;
        private final String questionType;
        private final String questionText;
        private final List<Choice> mChoices;

        /**
         * getString throws JSONException when value, type or text is missing, so one incomplete
         * question fails the whole survey.
         */
        private Question(JSONObject question) throws JSONException {
            questionId = question.getString(Value);
            questionType = question.getString(Type);
            questionText = question.getString(Text);

            // A question without an answers key gets an empty list rather than null, so callers
            // can loop over getmChoices without a null check.
            List<Choice> choicesList = Collections.emptyList();
            if (question.has(Answers)) {
                JSONArray choices = question.getJSONArray(Answers);
                choicesList = new ArrayList<Choice>(choices.length());
                for (int i = 0; i < choices.length(); i++) {
                    JSONObject choiceData = choices.getJSONObject(i);
                    // Each answer needs both value and text; a missing one throws JSONException.
                    choicesList.add(new Choice(choiceData.getString(Value), choiceData.getString(Text)));
                }
            }
            mChoices = Collections.unmodifiableList(choicesList);
        }


        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionType() {
            return questionType;
        }

        public String getQuestionText() {
            return questionText;
        }

        public List<Choice> getmChoices() {
            return mChoices;
        }
    }

    /**
     * As a non-static inner class, creating one outside SurveyData needs a SurveyData instance,
     * which the Question constructor supplies implicitly.
     */
    public class Choice {
        private String value;
        private String text;

        public Choice(String value, String text) {
            this.value = value;
            this.text = text;
        }


        public String getValue() {
            return value;
        }

        public String getText() {
            return text;
        }
    }
}
