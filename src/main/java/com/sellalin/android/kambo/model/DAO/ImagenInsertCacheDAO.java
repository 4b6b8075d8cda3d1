/*
 * Inserts an image row without base64 data; add six params in column order: backend id,
 * lastUpdate, name, type, width, height.
 */
package com.sellalin.android.kambo.model.DAO;

/**
 * @see ImagenInsertDao
 */
public class ImagenInsertCacheDAO extends DaoAbs {
    @Override
    protected String loadSql() {
        return new String("INSERT INTO IMAGEN (idBackend,lastUpdate,name, type_imagen_fk,width,height )  " +
                "VALUES (?,?,?,?,?,?)");
    }

    @Override
    protected Object mapperDto() {
        return null;
    }
}
