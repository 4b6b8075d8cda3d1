/*
 * Deletes every IMAGEN row; the query has no placeholders, so add no params before execStament().
 */
package com.sellalin.android.kambo.model.DAO;

/**
 * Borrado total de elementos.
 */
public class ImagenCleanDAO extends DaoAbs {
    @Override
    protected String loadSql() {
        return "DELETE FROM IMAGEN";
    }

    @Override
    protected Object mapperDto() {
        return null;
    }
}
