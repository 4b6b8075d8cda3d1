/*
 * Declares an empty class with no fields or methods.
 */
package com.sellalin.android.kambo.model.DAO;

public class LanguageDAO {
}
