/*
 * Wraps one Integer result that stays null until setResultInteger stores a value.
 */
package com.sellalin.android.kambo.model.DTO;

public class SingleResult {
	
	private Integer resultInteger;

	public Integer getResultInteger() {
		return resultInteger;
	}

	public void setResultInteger(Integer resultInteger) {
		this.resultInteger = resultInteger;
	}

}
