/*
 * Counts the stored notifications. COUNT(*) returns one row, which mapperDto() turns into a
 * SingleResult whose integer comes from the TOTAL alias, so getSingleResult() fits this query.
 */
package com.sellalin.android.kambo.model.DAO;

import com.sellalin.android.kambo.model.DTO.SingleResult;

/**
 * Contar las notificaciones almacenadas en base de datos.
 */
@SuppressWarnings("ALL")
public class NotificationCount extends DaoAbs {
    @Override
    protected String loadSql() {
        return new String(" SELECT COUNT(*) as TOTAL FROM NOTIFICATION ");
    }

    @Override
    protected Object mapperDto() {
        final SingleResult singleResult = (SingleResult) this.newDto(SingleResult.class);
        singleResult.setResultInteger(new Integer(getRowResult("TOTAL")));
        return singleResult;
    }
}
