/*
 * Data holder for a topic's text, its solution and a list of EvalOption entries, each read and
 * written through a getter and setter pair.
 */
package com.belmemex.entity;

import java.util.List;

public class UserTopic {
	String topicText;
	String solution;
	List<EvalOption> evalOption;

	public String getTopicText() {
		return topicText;
	}

	public void setTopicText(String topicText) {
		this.topicText = topicText;
	}

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public List<EvalOption> getEvalOption() {
		return evalOption;
	}

	/**
	 * The parameter name differs, but it sets evalOption, and the list reference is stored as
	 * given.
	 */
	public void setEvalOption(List<EvalOption> evalTopic) {
		this.evalOption = evalTopic;
	}
}
