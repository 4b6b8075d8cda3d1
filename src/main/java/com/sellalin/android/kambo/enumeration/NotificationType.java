/*
 * Notification states, each with a numeric id from 1 to 9 and a description string. getValue
 * returns the id. Descriptions do not always equal name(); REJECTED_RECEIVED, for example, carries
 * NEW_REJECTED_RECEIVED.
 */
package com.sellalin.android.kambo.enumeration;

public enum NotificationType {

    NEW(1,"NEW"),
    OPENED(2,"OPENED"),
    NEW_REJECTED(3,"NEW_REJECTED"),
    NEW_ACCEPTED(4,"NEW_ACCEPTED"),
    REJECTED(5,"REJECTED"),
    ACCEPTED(6,"ACCEPTED"),
    NEW_RECEIVED(7,"NEW_RECEIVED"),
    REJECTED_RECEIVED(8,"NEW_REJECTED_RECEIVED"),
    ACCEPTED_RECEIVED(9,"NEW_ACCEPTED_RECEIVED")
    ;

    private final int id;
    private final String descripcion;

    private NotificationType(int id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public int getValue() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }

}
