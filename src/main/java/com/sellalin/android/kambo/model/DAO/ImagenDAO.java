/*
 * Looks up stored images by backend id, image type, width and height, and maps each row to an
 * Imagen holding id, backend id, last update, base64 data and name. The four placeholders are
 * bound in the order the params were added, and a different count makes DaoAbs throw
 * InvalidCountParamException before the query runs.
 */
package com.sellalin.android.kambo.model.DAO;

import com.sellalin.android.kambo.model.DTO.Imagen;

import java.util.Date;

/**
 * Buscar las imágenes almacenadas en el movil
 */
public class ImagenDAO extends DaoAbs {
    @Override
    protected String loadSql() {
        return new String("SELECT id,idBackend,lastUpdate,base64,name FROM imagen WHERE idBackend = ? " +
                "and type_imagen_fk = ?  AND width = ?  AND height = ?" );
    }

    @Override
    protected Object mapperDto() {
        final Imagen imagen = (Imagen) this.newDto(Imagen.class);
        imagen.setId(Integer.parseInt(this.getRowResult("id")));
        imagen.setBase64(this.getRowResult("base64"));
        imagen.setIdBackend(this.getRowResult("idBackend"));
        imagen.setLastUpdate(new Date(Long.parseLong(getRowResult("lastUpdate"))));
        imagen.setName(getRowResult("name"));
        imagen.setLastUpdateUnixStr(getRowResult("lastUpdate"));
        return imagen;
    }

}
