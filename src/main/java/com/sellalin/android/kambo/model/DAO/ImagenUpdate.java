/*
 * Replaces the base64 data and name of the row with a given local id; add params as base64, name,
 * id.
 */
package com.sellalin.android.kambo.model.DAO;

/**
 * Actualizar elementos
 */
public class ImagenUpdate extends DaoAbs {
    @Override
    protected String loadSql() {
        return new String("UPDATE IMAGEN SET  base64 = ? , name = ?  WHERE id = ?;");
    }

    @Override
    protected Object mapperDto() {
        return null;
    }
}
