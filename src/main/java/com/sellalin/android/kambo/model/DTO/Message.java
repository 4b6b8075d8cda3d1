/*
 * Plain holder of one message text, its code and a language id; id and lenguage_id have only
 * setters, so only message and code can be read back from it.
 */
package com.sellalin.android.kambo.model.DTO;

/**
 * Fila de la tabla MESSAGE: un texto por codigo e idioma.
 */
public class Message {

    private int id;
    private String message;
    private String code;
    private int lenguage_id;

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLenguage_id(int lenguage_id) {
        this.lenguage_id = lenguage_id;
    }
}
