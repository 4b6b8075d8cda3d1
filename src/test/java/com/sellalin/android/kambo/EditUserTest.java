package com.sellalin.android.kambo;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EditUserTest extends Harness {

    private EditUserActivity screen;

    private EditText field(int id) {
        return (EditText) screen.findViewById(id);
    }

    private void open() throws Exception {
        screen = Robolectric.buildActivity(EditUserActivity.class).setup().get();
        waitFor(() -> texts(screen).contains("ana@x.com"));
    }

    @Test
    public void userChangesHisProfile() throws Exception {
        State.User ana = signIn(backend.addUser("ana", "clave1", "ana@x.com", "Ana"));
        ana.phone = "555";
        open();
        assertTrue(texts(screen).containsAll(Arrays.asList("ana", "Ana", "555")));

        field(R.id.edi_edit_email).setText("ana@nuevo.com");
        field(R.id.edi_edit_phone).setText("777");
        screen.findViewById(R.id.btn_edit_save).performClick();

        waitFor(() -> State.Msg.USUARIO_ACTUALIZADO_CON_EXITO.text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("ana@nuevo.com", ana.email);
        assertEquals("777", ana.phone);
    }

    @Test
    public void backendRefusalsKeepTheProfile() throws Exception {
        State.User ana = signIn(backend.addUser("ana", "clave1", "ana@x.com", "Ana"));
        backend.addUser("bob", "clave1", "bob@x.com", "Bob");
        open();

        String[][] refusals = {{"malo", app().getString(R.string.message_ingresar_el_correo_electronico_en_el_formato_alguien)},
                {"bob@x.com", app().getString(R.string.message_correo_electronico_ya_registrado)}};
        for (String[] refusal : refusals) {
            final EditText email = field(R.id.edi_edit_email);
            email.setText(refusal[0]);
            screen.findViewById(R.id.btn_edit_save).performClick();
            waitFor(() -> email.getError() != null);
            assertEquals(refusal[1], email.getError().toString());
        }
        assertEquals("ana@x.com", ana.email);
    }
}
