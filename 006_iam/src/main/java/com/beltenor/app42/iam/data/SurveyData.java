/*
 * Parses a survey campaign into a title and an ordered, read-only list of questions, each holding
 * an id, a type, its text and a read-only list of choices. The base class reads the shared action,
 * name and type first; then the content object is required, and each question and choice is built
 * from its own JSON object. The button labels are fixed strings, not read from the JSON.
 */
package com.beltenor.app42.iam.data;

import com.beltenor.app42.iam.utils.IAMConstants;
import com.beltenor.app42.paas.sdk.android.App42Exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyData extends InAppData {
    private final String Type = "type";
    private final String Answers = "answers";
    private final String Text = "text";
    private final String Value = "value";

    private final String title;
    private final List<Question> questions;
	private final String submitBtntext = "Submit";
	private final String cancelBtnText = "Cancel";
	
    /**
     * Throws App42Exception when the message or its content object is absent, and JSONException
     * when the questions array is missing or any question or choice lacks a required key, so no
     * partly built survey is returned.
     */
    public SurveyData(JSONObject msgJson) throws JSONException
    {
    	super(msgJson);
    	if(msgJson == null)
    	{
    		throw new App42Exception("Invalid campaign.");
    	}
    	JSONObject contentJson = msgJson.optJSONObject(IAMConstants.Content.getKey());
    	if(contentJson == null)
    	{
    		throw new App42Exception("Invalid campaign.");
    	}
    	title = contentJson.optString(IAMConstants.Title.getKey());
        // Unlike the opt methods, getJSONArray throws when the key is absent or does not hold an
        // array.
        JSONArray questionsJArray = contentJson.getJSONArray("questions");
        if(questionsJArray == null || questionsJArray.length() == 0)
        {
        	throw new App42Exception("Survey has no questions.");
        }

        // Capacity matches the array length, and questions keep the order they have in the JSON.
        List<Question> questionsList = new ArrayList<SurveyData.Question>(questionsJArray.length());
        for(int i = 0;i<questionsJArray.length();i++)
        {
            JSONObject q = questionsJArray.getJSONObject(i);
            questionsList.add(new Question(q));
        }

        // Wrapping stops callers of getQuestions from adding or removing questions.
        questions  = Collections.unmodifiableList(questionsList);

    }

	public class Question
    {
        private final String questionId;
        private final String questionType;
        private final String questionText;
        private final List<Choice> mChoices;

        /**
         * The question id is read from the value key. Each key is read with getString, so a
         * missing one throws JSONException.
         */
        private Question(JSONObject question) throws JSONException
        {
            questionId  =  question.getString("value");
            questionType =  question.getString("type");
            questionText = question.getString("text");
            // Questions without an answers key keep this shared empty list, so getmChoices never
            // returns null.
            List<Choice> choicesList = Collections.emptyList();

            if(question.has("answers"))
            {
                JSONArray choices = question.getJSONArray("answers");
                choicesList = new ArrayList<SurveyData.Choice>(choices.length());
                for(int i = 0;i<choices.length();i++)
                {
                    JSONObject choiceData = choices.getJSONObject(i);
                    // Each choice needs both value and text keys, or JSONException aborts the
                    // whole survey.
                    choicesList.add(new Choice(choiceData.getString("value"), choiceData.getString("text")));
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

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the fixed label, whatever the campaign JSON contains.
	 */
	public String getSubmitBtntext() {
		return submitBtntext;
	}

	public String getCancelBtnText() {
		return cancelBtnText;
	}

	/**
	 * Returns the unmodifiable list built in the constructor, which is never empty once
	 * construction has succeeded.
	 */
	public List<Question> getQuestions() {
		return questions;
	}

}
