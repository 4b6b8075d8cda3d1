package com.sellalin.android.kambo;

/**
 * Fixed spinner items; SELECT is the placeholder at index 0.
 */
public enum SpinnerEnum {
    SELECT("Seleccione");

    /**
     * The text shown for the item. getName() returns it, while toString() still gives the constant
     * name.
     */
    private final String name;

    SpinnerEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
