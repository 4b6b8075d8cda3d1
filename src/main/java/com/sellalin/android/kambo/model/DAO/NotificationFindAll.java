/*
 * Lists every stored notification as NotificationDB objects holding the backend id and the state,
 * both read as strings through getRowResult(). The query takes no params, and each getResult()
 * call runs it afresh.
 */
package com.sellalin.android.kambo.model.DAO;

import com.sellalin.android.kambo.model.DTO.NotificationDB;

/**
 * Notificaciones
 */
public class NotificationFindAll extends DaoAbs {
    @Override
    protected String loadSql() {
        return new String("SELECT ID_BACKEND, STATE FROM NOTIFICATION");
    }

    @Override
    protected Object mapperDto() {
        final NotificationDB notification = (NotificationDB) this.newDto(NotificationDB.class);
        notification.setIdBakend(this.getRowResult("ID_BACKEND"));
        notification.setState(this.getRowResult("STATE"));
        return notification;
    }
}
