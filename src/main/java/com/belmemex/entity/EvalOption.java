/*
 * Holds one evaluation choice: an int score (the field and both accessors are spelled socre), an
 * option key and its display text.
 */
package com.belmemex.entity;

public class EvalOption {

	private int socre;
	private String option;
	private String optionText;

	public int getSocre() {
		return socre;
	}

	public void setSocre(int socre) {
		this.socre = socre;
	}

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public String getOptionText() {
		return optionText;
	}

	public void setOptionText(String optionText) {
		this.optionText = optionText;
	}
}
