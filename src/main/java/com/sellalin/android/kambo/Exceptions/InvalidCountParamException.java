/*
 * Checked exception with a fixed Spanish message, raised when a DAO's parameter count differs from
 * its SQL's.
 */
package com.sellalin.android.kambo.Exceptions;

public class InvalidCountParamException extends Exception {

    public InvalidCountParamException(){
        super("La cantidad de paramentros asociada al Dao no concuerda con la del sql");
    }
}
