/*
 * Holds one question with its text, per-language texts, answer options, the ids of the chosen
 * answers, and a flag for whether more than one answer may be chosen. The getters for answers,
 * texts and selected ids create an empty collection the first time they find null. Callers can
 * therefore add to the returned list or map directly.
 */
package com.cyrotia.mtg.model.hotel;

import com.cyrotia.mtg.model.misc.Language;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Question {
	
	private String 					id;
	private String 					text;
	private Map<Language, String> 	texts;
	private boolean 				multiselect;
	private List<QuestionAnswer> 	answers;
	private List<String>			selectedAnswerIds;
	
	/**
	 * Returns the stored list itself, so additions through it change this question. After
	 * setAnswers(null), the next call replaces the null with a new empty list.
	 */
	public List<QuestionAnswer> getAnswers() {
		if (answers == null) {
			answers = new ArrayList<QuestionAnswer>();
		}
		return answers;
	}
	public String getId() {
		return id;
	}
	public List<String> getSelectedAnswerIds() {
		if (selectedAnswerIds == null) {
			selectedAnswerIds = new ArrayList<String>();
		}
		return selectedAnswerIds;
	}
	public String getText() {
		return text;
	}
	public Map<Language, String> getTexts() {
		if (texts == null) {
			texts = new HashMap<Language, String>();
		}
		return texts;
	}
	public boolean isMultiselect() {
		return multiselect;
	}
	public void setAnswers(List<QuestionAnswer> answers) {
		this.answers = answers;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMultiselect(boolean multiselect) {
		this.multiselect = multiselect;
	}
	public void setSelectedAnswerIds(List<String> selectedAnswerIds) {
		this.selectedAnswerIds = selectedAnswerIds;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTexts(Map<Language, String> texts) {
		this.texts = texts;
	}
	/**
	 * Reads fields directly, so a collection whose getter was never called is left out while still
	 * null. One created empty by a getter prints as [].
	 */
	@Override
	public String toString() {
		return "id: " + id +
		(", isMultiselect: ") + multiselect +
		(text != null ? ", text: " + text : "") +
		(texts != null ? ", texts: " + texts : "") +
		(answers != null ? ", answers: " + answers : "") +
		(selectedAnswerIds != null ? ", selectedAnswerIds: " + selectedAnswerIds : "");
	}
}
