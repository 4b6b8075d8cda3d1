/*
 * Image display types, each with an id from 1 to 9 and a description equal to its name. Two static
 * helpers convert between these forms: getValue(int) maps an id to a constant, and byString maps a
 * name to an id.
 */
package com.sellalin.android.kambo.enumeration;

import android.support.annotation.Nullable;

public enum TypeImagen {

    NONE(1,"NONE"),
	PIN_SEARCH(2,"PIN_SEARCH"),
	PIN_CHANGE(3,"PIN_CHANGE"),
    PIN_ALL(4,"PIN_ALL"),
    ROUNDED(5,"ROUNDED"),
    TRADE(6,"TRADE"),
    ICON(7,"ICON"),
	PIN(8,"PIN"),
    PIN_JUST_ME(9,"PIN_JUST_ME"),

    ;

	private final int id;
	private final String descripcion;

	private TypeImagen(int id, String descripcion) {
		this.id = id;
		this.descripcion = descripcion;
	}

	public int getValue() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * Maps an id to its constant through the switch below. Any value without a case returns null,
	 * so callers must check the result.
	 */
	@Nullable
	public static TypeImagen getValue(int value) {
        TypeImagen result = null;
		switch (value) {
			case 1:
				result = NONE;
				break;
			case 2:
				result = PIN_SEARCH;
				break;
			case 3:
				result = PIN_CHANGE;
				break;
			case 4:
				result = PIN_ALL;
				break;
			case 5:
				result = ROUNDED;
				break;
			case 6:
				result = TRADE;
				break;
			case 7:
				result = ICON;
				break;
			case 9:
				result = PIN_JUST_ME;
				break;
			default:
				break;

		}
		return result;
	}

	/**
	 * Returns the id for a constant name, for example "TRADE" gives 6. "PIN" and any unknown
	 * string both give -1. A null argument throws, because switch on a String calls its hashCode.
	 */
	public static int byString(String type) {
		int result = -1;

		switch (type) {
			case "NONE":
				result = NONE.getValue();
				break;
			case "PIN_SEARCH":
				result = PIN_SEARCH.getValue();
				break;
			case "PIN_CHANGE":
				result = PIN_CHANGE.getValue();
				break;
			case "PIN_ALL":
				result = PIN_ALL.getValue();
				break;
			case "ROUNDED":
				result = ROUNDED.getValue();
				break;
			case "TRADE":
				result = TRADE.getValue();
				break;
			case "ICON":
				result = ICON.getValue();
				break;
			case "PIN_JUST_ME":
				result = PIN_JUST_ME.getValue();
				break;
			case "PIN":
				result = -1;
				break;
			default:
				break;
		}
		return result;
	}
}
