/*
 * Deletes every NOTIFICATION row; the query takes no params, so add none before execStament().
 */
package com.sellalin.android.kambo.model.DAO;

public class NotificationClean extends DaoAbs {
    @Override
    protected String loadSql() {
        return new String("DELETE FROM NOTIFICATION");
    }
    @Override
    protected Object mapperDto() {
        return null;
    }
}
