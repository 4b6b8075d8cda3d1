/*
 * Looks up images by backend id, type, width and height like ImagenDAO, but selects no base64
 * column. The mapped Imagen objects therefore carry only id, backend id, last update, name, type
 * and size. Four params must be added in that order before getResult() or getSingleResult() runs
 * the query.
 */
package com.sellalin.android.kambo.model.DAO;

import com.sellalin.android.kambo.model.DTO.Imagen;

import java.util.Date;

/**
 * Buscar el update y fk de las imágenes almacenadas en el movil
 */
public class ImagenSelectDAO extends DaoAbs {
    @Override
    protected String loadSql() {
        return "SELECT id,idBackend,lastUpdate,name,type_imagen_fk,width,height  FROM imagen WHERE idBackend = ? " +
                "and type_imagen_fk = ?  AND width = ?  AND height = ? ";
    }

    @Override
    protected Object mapperDto() {
        final Imagen imagen = (Imagen) this.newDto(Imagen.class);
        imagen.setId(Integer.parseInt(this.getRowResult("id")));
        imagen.setIdBackend(this.getRowResult("idBackend"));
        imagen.setLastUpdate(new Date(Long.parseLong(getRowResult("lastUpdate"))));
        imagen.setName(getRowResult("name"));
        imagen.setType_imagen(Integer.parseInt(getRowResult("type_imagen_fk")));
        imagen.setWidth(Integer.parseInt(getRowResult("width")));
        imagen.setHeight(Integer.parseInt(getRowResult("height")));
        return imagen;
    }
}
