/*
 * Reads every IMAGEN row with no filter and maps each one to an Imagen with all eight selected
 * columns, with type, width and height parsed as int. The query has no placeholders, so params
 * must be empty when getResult() runs, and each call builds a fresh list.
 */
package com.sellalin.android.kambo.model.DAO;

import com.sellalin.android.kambo.model.DTO.Imagen;

import java.util.Date;

/**
 * Encontrar todos
 */
public class ImagenFindAllDao extends DaoAbs {
    @Override
    protected String loadSql() {
        return "SELECT id,idBackend,lastUpdate,base64,name,type_imagen_fk,width,height FROM IMAGEN;";
    }

    @Override
    protected Object mapperDto() {
        final Imagen imagen = (Imagen) this.newDto(Imagen.class);
        imagen.setId(Integer.parseInt(this.getRowResult("id")));

        imagen.setIdBackend(this.getRowResult("idBackend"));
        imagen.setLastUpdate(new Date(Long.parseLong(getRowResult("lastUpdate"))));
        imagen.setBase64(getRowResult("base64"));
        imagen.setName(getRowResult("name"));
        imagen.setType_imagen(Integer.parseInt(getRowResult("type_imagen_fk")));
        imagen.setWidth(Integer.parseInt(getRowResult("width")));
        imagen.setHeight(Integer.parseInt(getRowResult("height")));
        return imagen;
    }
}
