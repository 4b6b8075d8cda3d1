/*
 * Tests of publishing and editing a game in PublishGameActivity, with storage and camera
 * permissions granted before each test. open builds the screen with an idGame extra: null
 * publishes a new game, and a game id edits that game. photo plays the whole image path: it taps a
 * strip slot, picks camera or gallery from the chooser, answers the picker with a generated PNG,
 * and answers the crop request by writing the same PNG to the crop output. strip lays the image
 * strip out so its slots exist as children, and dialogText reads the body of the result or
 * validation dialog.
 */
package com.sellalin.android.kambo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

import stub.backend.State;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishGameTest extends Harness {

    /**
     * Positions in the photo chooser: 0 camera, 1 gallery; NO_CHOOSER is for edit mode, where a
     * slot tap starts the picker directly.
     */
    private static final int CAMERA_ITEM = 0;
    private static final int GALLERY_ITEM = 1;
    private static final int NO_CHOOSER = -1;

    @Before
    public void grantStorageAndCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
    }

    @Test
    public void publishesAGameWhoseTitleIsThenSuggested() throws Exception {
        State.User bob = signIn(backend.addUser("bob", "secret1", "bob@example.com", "Bob"));
        PublishGameActivity publish = open(null);
        name(publish).setText("Chrono Trigger");
        console(publish, "Super Nintendo");
        photo(publish, 0, GALLERY_ITEM);
        publish.findViewById(R.id.fab_publish_game).performClick();

        // The stored game must be available and not searching, with one image whose bytes decode
        // as a picture.
        assertEquals("Juego publicado con éxito", dialogText());
        State.Game game = backend.games(bob).get(0);
        assertEquals(Arrays.asList("Chrono Trigger", "Super Nintendo", true, false),
                Arrays.asList(game.name, game.console, game.avaliable, game.searching));
        assertEquals(1, game.images.size());
        assertNotNull(ImageIO.read(new ByteArrayInputStream(game.images.get(0).bytes)));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        // Accepting the success dialog opens the player's games screen.
        assertEquals(MyGamesActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Another player types part of the title: the suggestion comes from bob's publication.
        signIn(backend.addUser("ana", "secret1", "ana@example.com", "Ana"));
        final PublishGameActivity next = open(null);
        // A lowercase part of the title must still find bob's game.
        name(next).setText("chrono");
        // The main looper is advanced 800 ms so that work the screen posts with a delay after
        // typing gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        waitFor(() -> name(next).getAdapter() != null);
        assertEquals(1, name(next).getAdapter().getCount());
        // Choosing the only suggestion fills the title, and also the console list, the image
        // reference and the strip.
        name(next).getOnItemClickListener().onItemClick(null, null, 0, 0);

        assertEquals("Chrono Trigger", name(next).getText().toString());
        Spinner consoles = next.findViewById(R.id.spn_console_type);
        // The console list holds the placeholder and the suggested console, so the count is 2 and
        // the console is item 1.
        assertEquals(2, consoles.getAdapter().getCount());
        assertEquals("Super Nintendo", consoles.getAdapter().getItem(1));
        assertEquals(game.images.get(0).id, next.getGame().getImages().get(0).getImage());
        // Two strip children: the suggested photo and one empty slot.
        assertEquals(2, strip(next).getChildCount());
    }

    @Test
    public void photosFillTheTappedSlotUpToFour() throws Exception {
        signIn(backend.addUser("ana", "secret1", "ana@example.com", "Ana"));
        PublishGameActivity publish = open(null);
        // Each photo adds an empty slot until there are four: after slots 0, 1, 2 and 3 the strip
        // has 2, 3, 4 and 4 children.
        for (int slot = 0; slot < 4; slot++) {
            photo(publish, slot, CAMERA_ITEM);
            assertEquals(Math.min(slot + 2, 4), strip(publish).getChildCount());
        }
        // Picking again for slot 1 replaces that photo, so the strip stays at four.
        photo(publish, 1, GALLERY_ITEM);

        assertEquals(4, strip(publish).getChildCount());
        for (int slot = 0; slot < 4; slot++) {
            View item = strip(publish).getChildAt(slot);
            assertEquals(View.VISIBLE, item.findViewById(R.id.img_delete_game).getVisibility());
            // Every filled slot shows its delete icon and hides its add icon.
            assertEquals(View.GONE, item.findViewById(R.id.img_add_game).getVisibility());
        }
    }

    @Test
    public void validationDialogsStopTheSend() throws Exception {
        State.User ana = signIn(backend.addUser("ana", "secret1", "ana@example.com", "Ana"));
        PublishGameActivity publish = open(null);
        View send = publish.findViewById(R.id.fab_publish_game);

        // An empty form gets a name error and a dialog asking for a photo and a console.
        send.performClick();
        assertEquals("Escribe el nombre del juego", String.valueOf(name(publish).getError()));
        assertEquals("Añade una foto y elige la consola", dialogText());

        // "Ha" has two characters, one short of the minimum of three.
        name(publish).setText("Ha");
        send.performClick();
        assertEquals("El nombre debe tener al menos 3 caracteres", String.valueOf(name(publish).getError()));

        // A valid name clears the field error; with no photo, the dialog asks for one.
        name(publish).setText("Halo 3");
        console(publish, "Xbox 360");
        send.performClick();
        assertNull(name(publish).getError());
        assertEquals("Añade al menos una foto", dialogText());

        // The placeholder is selected again, so a photo alone is refused for the missing console.
        console(publish, "Seleccione");
        photo(publish, 0, GALLERY_ITEM);
        send.performClick();
        assertEquals("Elige la consola", dialogText());

        // Pending main-looper work is run so that any send would have reached the backend; none of
        // the refused forms stored a game.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.games(ana).isEmpty());

        // Editing a game whose stored photo cannot be loaded asks for a photo.
        State.Game halo = backend.addGame(ana, "Halo 3", "Xbox 360", true, false);
        halo.images.get(0).id = "lost";
        PublishGameActivity edit = open(halo.id);
        // Edit mode fills the name once the stored game has loaded.
        waitFor(() -> name(edit).getText().length() > 0);
        edit.findViewById(R.id.fab_publish_game).performClick();
        assertEquals("Añade al menos una foto", dialogText());
    }

    @Test
    public void editLoadsTheGameAndSavesTheChanges() throws Exception {
        State.User ana = signIn(backend.addUser("ana", "secret1", "ana@example.com", "Ana"));
        final State.Game halo = backend.addGame(ana, "Halo 3", "Xbox 360", true, false);
        final PublishGameActivity edit = open(halo.id);
        waitFor(() -> name(edit).getText().length() > 0);

        assertEquals("Editar juego", ((TextView) edit.findViewById(R.id.toolbar_title)).getText().toString());
        // In edit mode the name can't be changed and the stored console is selected at position 1.
        assertFalse(name(edit).isEnabled());
        Spinner consoles = edit.findViewById(R.id.spn_console_type);
        assertEquals(1, consoles.getSelectedItemPosition());
        assertEquals("Xbox 360", consoles.getSelectedItem());
        // The changing box is checked for the stored game, which was added as available.
        assertTrue(((CheckBox) edit.findViewById(R.id.ch_publish_changing)).isChecked());
        assertNotNull(edit.getGame().getImages().get(0).getBitmap());
        // The stored photo is loaded as a bitmap; the strip shows it plus an empty slot.
        assertEquals(2, strip(edit).getChildCount());

        console(edit, "Xbox One");
        ((CheckBox) edit.findViewById(R.id.ch_publish_searching)).setChecked(true);
        // Slot 1 is the empty slot, so the game gets a second photo.
        photo(edit, 1, NO_CHOOSER);
        edit.findViewById(R.id.fab_publish_game).performClick();

        assertEquals("Juego actualizado con éxito", dialogText());
        // The name stays, the console changes, the checked searching box comes back as available
        // false and searching true, and there are two images.
        assertEquals(Arrays.asList("Halo 3", "Xbox One", false, true, 2),
                Arrays.asList(halo.name, halo.console, halo.avaliable, halo.searching, halo.images.size()));
    }

    private PublishGameActivity open(String idGame) {
        // The idGame extra is always put, even when null.
        Intent intent = new Intent(app(), PublishGameActivity.class).putExtra("idGame", idGame);
        return Robolectric.buildActivity(PublishGameActivity.class, intent).setup().get();
    }

    private static AutoCompleteTextView name(Activity activity) {
        return activity.findViewById(R.id.edi_publish_name_game);
    }

    private static void console(Activity activity, String console) {
        // Every item equal to the name is selected, so the last match wins; with no match the
        // selection stays as it was.
        Spinner consoles = activity.findViewById(R.id.spn_console_type);
        for (int i = 0; i < consoles.getAdapter().getCount(); i++) {
            if (console.equals(consoles.getAdapter().getItem(i))) {
                consoles.setSelection(i);
            }
        }
        // The Spinner reports a selection through the main looper, so it is idled for the screen
        // to see the choice.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The image strip, laid out wide enough for four slots. */
    private static RecyclerView strip(Activity activity) {
        RecyclerView strip = activity.findViewById(R.id.rv_photo_game);
        // Exact 1000 by 200 specs and a layout pass make the RecyclerView create its children;
        // without them getChildAt finds no slot.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 200);
        return strip;
    }

    /**
     * Taps an image slot and picks the chooser's item (edit mode has no chooser), then plays the
     * camera or gallery and the crop screen with an image made here.
     */
    private static void photo(PublishGameActivity activity, int slot, int chooserItem) throws Exception {
        strip(activity).getChildAt(slot).performClick();
        if (chooserItem != NO_CHOOSER) {
            ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Clicks the chooser's list item as a user tap would, with the item's view, position
            // and id.
            items.performItemClick(items.getAdapter().getView(chooserItem, null, items), chooserItem, chooserItem);
        }
        // The picker is either the camera capture or the gallery, depending on the item chosen.
        IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        Intent picked = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(picker.intent.getAction())) {
            Uri photo = picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // For the camera, the PNG is registered as the stream at the capture output URI, and
            // the result carries no data.
            shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(image()));
        } else {
            // For the gallery, the PNG is written to a cache file named after the slot, and its
            // file URI is returned as the result data.
            File file = new File(activity.getCacheDir(), "picked" + slot + ".png");
            write(file, image());
            picked = new Intent().setData(Uri.fromFile(file));
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);

        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // The crop request names its output URI; the PNG is written at that path before the result
        // comes back without data.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(cropped.getPath()), image());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    private static byte[] image() {
        // A 160 by 90 solid blue bitmap compressed as PNG; PNG is lossless, so the quality value
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // try-with-resources closes the stream even when the write fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** The text of the accept/cancel dialog the screen shows, once it is up. */
    private static String dialogText() throws Exception {
        // Waits until the latest dialog has a body view, then reads its text.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_body) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.txt_dialog_body)).getText().toString();
    }
}
