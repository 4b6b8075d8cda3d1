/*
 * Reads localized messages from the MESSAGE table in two ways. Through DaoAbs, loadSql() and
 * mapperDto() fetch the rows matching one code bound with addParam, parsing the numeric columns
 * from strings. The context-based methods open the database through DataBaseHelp themselves.
 * getMessageByCode() returns the first matching row, while getListMessageByCode() splits a comma
 * list with splitCodes() and binds each code to its own placeholder in an IN clause; both close
 * their cursor before returning.
 */
package com.sellalin.android.kambo.model.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sellalin.android.kambo.model.DTO.Message;
import com.sellalin.android.kambo.util.DataBaseHelp;

import java.util.ArrayList;
import java.util.List;

public class MessageDAO extends DaoAbs {
    private Context context;

    //TABLE MESSAGE
    private static final String TABLE_MESSAGE = "MESSAGE";
    /**
     * Column names read by the two context-based lookups; mapperDto() uses the same names as
     * literals.
     */
    private static final String KEY_MESSAGE_ID = "idmessage";
    private static final String KEY_MESSAGE_MESSAGE = "message";
    private static final String KEY_MESSAGE_LANGUAJE_FK = "idlanguage";
    private static final String KEY_MESSAGE_CODE = "code";

    private MessageDAO messageDAO;

    @Override
    protected String loadSql() {
        return new String("SELECT idmessage,message,code,idlanguage FROM message WHERE code = ? ");
    }

    @Override
    protected Object mapperDto() {
        final Message message = (Message) newDto(Message.class);
        message.setId(Integer.parseInt(getRowResult("idmessage")));
        message.setMessage(getRowResult("message"));
        message.setCode(getRowResult("code"));
        message.setLenguage_id(Integer.parseInt(getRowResult("idlanguage")));
        return message;
    }

    public MessageDAO(){
    }
    /**
     * Stores the context that getMessageByCode() and getListMessageByCode() pass to
     * DataBaseHelp.getInstance().
     */
    public MessageDAO(final Context context){
        this.context= context;
    }

    /**
     * The first row with the code, or null when there is none.
     */
    public Message getMessageByCode(final String code){

        final DataBaseHelp dbHelper = DataBaseHelp.getInstance(context);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // The code is bound to the placeholder, so quotes inside it need no escaping.
        final String selectQuery = "SELECT * FROM "+ TABLE_MESSAGE +" WHERE CODE = ?";

        Log.e(DataBaseHelp.getLog(), selectQuery);

        final Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(code)});
        Message message = null;
        // moveToFirst() is false on an empty result, which leaves message null; only the first row
        // is read even when several rows share the code.
        if (c != null && c.moveToFirst()) {
            message = new Message();
            message.setId(c.getInt(c.getColumnIndex(KEY_MESSAGE_ID)));
            message.setMessage(c.getString(c.getColumnIndex(KEY_MESSAGE_MESSAGE)));
            message.setCode(c.getString(c.getColumnIndex(KEY_MESSAGE_CODE)));
            message.setLenguage_id(c.getInt(c.getColumnIndex(KEY_MESSAGE_LANGUAJE_FK)));
        }
        assert c != null;
        c.close();
        return message;

    }

    public List<Message> getListMessageByCode(final String code){

        final DataBaseHelp dbHelper = DataBaseHelp.getInstance(context);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Example: "a,b" gives two codes and the placeholders "?,?", so the query ends in IN
        // (?,?).
        final List<String> codes = splitCodes(code);
        final StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < codes.size(); i++) {
            placeholders.append(i == 0 ? "?" : ",?");
        }

        final String selectQuery = "SELECT * FROM "+ TABLE_MESSAGE +" WHERE CODE IN ("+placeholders+")";

        Log.e(DataBaseHelp.getLog(), selectQuery);

        final Cursor c = db.rawQuery(selectQuery, codes.toArray(new String[0]));
        final List<Message> listMessages = new ArrayList<>();

        // The do-while reads the row that moveToFirst() already selected before advancing, so no
        // row is skipped; with no matches an empty list is returned, not null.
        if (c != null && c.moveToFirst()) {
            do{
                final Message message = new Message();
                message.setId(c.getInt(c.getColumnIndex(KEY_MESSAGE_ID)));
                message.setMessage(c.getString(c.getColumnIndex(KEY_MESSAGE_MESSAGE)));
                message.setCode(c.getString(c.getColumnIndex(KEY_MESSAGE_CODE)));
                message.setLenguage_id(c.getInt(c.getColumnIndex(KEY_MESSAGE_LANGUAJE_FK)));
                listMessages.add(message);
            }while(c.moveToNext());
        }
        assert c != null;
        c.close();
        return listMessages;

    }

    /**
     * Splits a comma-separated list. Commas inside single quotes stay as text, a doubled quote
     * inside quotes becomes one literal quote, and whitespace outside quotes is dropped. Example:
     * a, 'b,c', 'd''e' yields a, b,c and d'e. A null or blank input yields an empty list, a
     * trailing comma adds an empty code, and an unclosed quote keeps the rest of the input in the
     * last code.
     */
    private static List<String> splitCodes(final String codes) {
        final List<String> values = new ArrayList<>();
        if (codes == null || codes.trim().isEmpty()) {
            return values;
        }
        final StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < codes.length(); i++) {
            final char ch = codes.charAt(i);
            if (ch == '\'') {
                // Inside quotes, two quotes in a row append one quote and skip the second; any
                // other quote opens or closes the quoted run.
                if (quoted && i + 1 < codes.length() && codes.charAt(i + 1) == '\'') {
                    current.append(ch);
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (!quoted && ch == ',') {
                values.add(current.toString());
                current.setLength(0);
            } else if (quoted || !Character.isWhitespace(ch)) {
                current.append(ch);
            }
        }
        values.add(current.toString());
        return values;
    }

}
