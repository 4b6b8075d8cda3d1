/*
 * Tests the app's local SQLite layer through its DAOs. A statement given fewer parameters than its
 * placeholders must throw and write nothing. Messages must be found by one code or by a list of
 * codes. Cached image rows must be found by size, and one DAO queried twice must give the same
 * rows. Context comes from GlobalContext, set before each test; the harness also clears the
 * DataBaseHelp singleton before each test.
 */
package com.sellalin.android.kambo;

import android.database.sqlite.SQLiteDatabase;

import com.sellalin.android.kambo.Exceptions.InvalidCountParamException;
import com.sellalin.android.kambo.model.DAO.ImagenDAO;
import com.sellalin.android.kambo.model.DAO.ImagenFindAllDao;
import com.sellalin.android.kambo.model.DAO.ImagenInsertCacheDAO;
import com.sellalin.android.kambo.model.DAO.MessageDAO;
import com.sellalin.android.kambo.model.DAO.NotificationInsert;
import com.sellalin.android.kambo.model.DTO.Imagen;
import com.sellalin.android.kambo.model.DTO.Message;
import com.sellalin.android.kambo.model.service.NotificationService;
import com.sellalin.android.kambo.util.DataBaseHelp;
import com.sellalin.android.kambo.util.GlobalContext;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class LocalDatabaseTest extends Harness {

    @Before
    public void context() {
        // The DAOs open the database through GlobalContext, as the background service does.
        GlobalContext.setContextService(app());
    }

    @Test
    public void daoRefusesAParameterCountOtherThanItsSql() {
        try {
            // NotificationInsert's SQL has two placeholders, so one parameter must be refused; the
            // count of zero afterwards shows no row was written.
            new NotificationInsert().addParam("t1").execStament();
            fail("one parameter for two '?'");
        } catch (InvalidCountParamException expected) {
            assertEquals(Integer.valueOf(0), new NotificationService().countNotification());
        }
    }

    @Test
    public void messagesAreFoundByCodeAndByListOfCodes() {
        SQLiteDatabase db = DataBaseHelp.getInstance(app()).getWritableDatabase();
        String insert = "INSERT INTO MESSAGE (message, code, idlanguage) VALUES (?, ?, ?)";
        // Rows go in through raw SQL, so the lookups run against known data only; the code 400-099
        // is never inserted.
        db.execSQL(insert, new Object[]{"Alias ya registrado", "400-004", 1});
        db.execSQL(insert, new Object[]{"Juego no disponible", "400-020", 1});
        db.execSQL(insert, new Object[]{"Trade pendiente", "400-021", 1});
        MessageDAO dao = new MessageDAO(app());

        assertEquals("Juego no disponible", dao.getMessageByCode("400-020").getMessage());
        assertNull(dao.getMessageByCode("400-099"));
        List<String> found = new ArrayList<>();
        // The list mixes bare codes, a quoted code and one unknown code. Only the two stored codes
        // may come back, in the order asserted below.
        for (Message message : dao.getListMessageByCode("400-004, '400-021', 400-099")) {
            found.add(message.getCode() + " " + message.getMessage());
        }
        assertEquals(Arrays.asList("400-004 Alias ya registrado", "400-021 Trade pendiente"), found);
    }

    @Test
    public void imagesAreFoundBySizeAndADaoRunsAgainWithFreshResults() throws Exception {
        for (int height : new int[]{100, 65}) {
            // The two rows share every parameter but the last, 100 and 65. The name records that
            // value, so the lookup result shows which row matched.
            new ImagenInsertCacheDAO().addParam("p1").addParam(new Date(1000)).addParam("p1-" + height)
                    .addParam(3).addParam(100).addParam(height).execStament();
        }
        // The lookup passes 65 as its last value, so only the row named p1-65 may match.
        List<?> found = new ImagenDAO().addParam("p1").addParam(3).addParam(100).addParam(65).getResult();
        assertEquals(1, found.size());
        assertEquals("p1-65", ((Imagen) found.get(0)).getName());

        ImagenFindAllDao all = new ImagenFindAllDao();
        // getResult is called twice on the same DAO; both calls must give the two rows, not an
        // empty or doubled list the second time.
        assertEquals(2, all.getResult().size());
        assertEquals(2, all.getResult().size());
    }
}
