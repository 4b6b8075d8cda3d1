package com.sellalin.android.kambo.model.DAO;

/**
 * Borrado de imagen por idbackend, tipo y tamaño.
 */
public class ImagenDeleteDAO extends DaoAbs {
    @Override
    protected String loadSql() {
        return "DELETE FROM imagen WHERE idBackend = ? AND type_imagen_fk = ? AND width = ? AND height = ? ;";
    }

    @Override
    protected Object mapperDto() {
        return null;
    }
}
