package com.sellalin.android.kambo.model.DAO;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sellalin.android.kambo.Exceptions.InvalidCountParamException;
import com.sellalin.android.kambo.util.DataBaseHelp;
import com.sellalin.android.kambo.util.GlobalContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Las clases Dao deben estar en el modelo de datos.
 *
 * @param <DTO> simple objeto como entidad de respuesta(s)
 */
@SuppressWarnings("ALL")
public abstract class DaoAbs<DTO> {

    /**
     * Bound values in the order their '?' appear in loadSql(); emptied after every run of exe().
     */
    private List<String> params = new ArrayList<>();

    /**
     * Rows mapped by mapperDto() in the last run of exe().
     */
    private List<DTO> result = new ArrayList<>();

    /**
     * Objeto actual cursor, propiedad con la cual es posible gestionar cada una
     * de las celdas de la clase.
     */
    private Cursor cursor;

    protected DTO singleResult;

    /**
     * Unused here; the statement text always comes from loadSql().
     */
    private String stament;

    /**
     * Este metodo es utilizado para obtener las instancias para poder mapuear
     * el resultado de la consulta.
     *
     * @param clazz clase del dto
     * @return instancia del objeto
     */
    public Object newDto(final Class clazz) {
        try {
            return clazz.newInstance();
        } catch (final InstantiationException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @return query string parametrizable.
     */
    protected abstract String loadSql();

    /**
     * Este método debe cargar el objeto en base a las columnas del cursor
     */
    protected abstract DTO mapperDto();

    /**
     * Runs loadSql() with the pending params, maps every row through mapperDto() while the cursor
     * points at it, then closes the cursor.
     */
    private void exe() throws InvalidCountParamException {

        final DataBaseHelp dbHelper = DataBaseHelp.getInstance(GlobalContext.getActualContext());
        final SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        //Se valida la cuenta de parametros.
        final int countParam = loadSql().length() - loadSql().replace("?", "").length();

        // Params are checked before the query runs, so a wrong count throws
        // InvalidCountParamException with the params left in place.
        if (countParam != params.size()) {
            throw new InvalidCountParamException();
        }

        //Si todo va bien se almacena en el cursos lo obtenido en la consulta.
        cursor = sqLiteDatabase.rawQuery(loadSql(),
                params.toArray(new String[0]));

        result = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            // On an empty result moveToFirst() leaves the cursor after the last row, so the loop
            // does not run.
            while (!cursor.isAfterLast()) {
                result.add(mapperDto());
                cursor.moveToNext();
            }
        }

        assert cursor != null;
        // Params are used once; the next call must add them again.
        params.clear();

        cursor.close();

    }

    /**
     * @param param usado para agregar parametros, el parametro es consumido en
     * la creacion del query.
     * @return DaoAbs, permite por cadenas en el llamado del metodo
     */
    public DaoAbs addParam(final String param) {
        params.add(param);
        return this;
    }

    /**
     * @param param usado para agregar parametros, el parametro es consumido en
     * la creacion del query.
     * @return DaoAbs, permite por cadenas en el llamado del metodo
     */
    public DaoAbs addParam(final Date param) {
        // A null date adds nothing, so the placeholder count check then fails.
        if (param != null) {
            // Dates are bound as epoch milliseconds, for example 1000 becomes "1000".
            params.add(String.valueOf(param.getTime()));
        }

        return this;
    }

    /**
     * @param param usado para agregar parametros, el parametro es consumido en
     * la creacion del query.
     * @return DaoAbs, permite por cadenas en el llamado del metodo
     */
    public DaoAbs addParam(final int param) {
        params.add(String.valueOf(param));
        return this;
    }

    public void execStament() throws InvalidCountParamException {
        exe();
    }

    public List<DTO> getResult() throws InvalidCountParamException {
        exe();
        return result;
    }

    /**
     * Returns the first mapped row, or null when there are no rows or the parameter count does not
     * match.
     */
    public DTO getSingleResult() {
        try {
            exe();
            return result.size() == 0 ? null : result.get(0);
        } catch (InvalidCountParamException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Metodo similar al getString.
     *
     * @param column nombre de la columna
     */
    protected String getRowResult(final String column) {
        // Reads the column from the row mapperDto() is currently mapping, so it is valid only
        // during exe().
        return cursor.getString(cursor.getColumnIndex(column));
    }

}
