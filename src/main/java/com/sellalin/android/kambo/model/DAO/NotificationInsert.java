/*
 * Inserts a notification; add two params in order, backend id then state, before execStament().
 */
package com.sellalin.android.kambo.model.DAO;

public class NotificationInsert extends DaoAbs {

    @Override
    protected String loadSql() {
        return new String("INSERT INTO NOTIFICATION (ID_BACKEND,STATE) VALUES (?, ? );");
    }

    @Override
    protected Object mapperDto() {
        return null;
    }
}
