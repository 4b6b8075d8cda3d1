/*
 * Inserts an image with base64 data; add five params in order: backend id, lastUpdate, base64,
 * name, type.
 */
package com.sellalin.android.kambo.model.DAO;

/**
 * Insertar imagen.
 */
public class ImagenInsertDao extends DaoAbs {
    @Override
    protected String loadSql() {
        return new String("INSERT INTO IMAGEN (idBackend,lastUpdate,base64,name, type_imagen_fk)  " +
                "VALUES (?,?,?,?,?)");
    }

    @Override
    protected Object mapperDto() {
        return null;
    }
}
