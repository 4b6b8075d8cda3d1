/*
 * Exercises ImagenCache from a test screen. A picture first resolved from the backend must later
 * come from disk, once memory and the backend are reset. It must then come from memory at once,
 * and also through the synchronous call on a worker thread. A null or unknown id must leave the
 * view's drawable as it was and give null from the synchronous call. Pictures are compared by
 * their top-left pixel against the avatar bytes the backend holds.
 */
package com.sellalin.android.kambo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sellalin.android.kambo.cache.ImagenCache;
import com.sellalin.android.kambo.enumeration.TypeImagen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImagesTest extends Harness {

    /** Starts the test screen, which makes itself the current screen (the cache's files live in its cache dir). */
    private Activity screen() {
        return Robolectric.buildActivity(ImagenCacheTestActivity.class).setup().get();
    }

    @Test
    public void imageComesFromBackendThenDiskThenMemory() throws Exception {
        State.User ana = backend.addUser("ana", "clave1", "ana@x.com", "Ana");
        // The expected colour is decoded from the avatar's own bytes, so each resolved bitmap can
        // be checked by one pixel instead of by identity.
        int colour = BitmapFactory.decodeByteArray(ana.avatar.bytes, 0, ana.avatar.bytes.length).getPixel(0, 0);
        final String id = ana.avatar.id;
        Activity screen = screen();

        final ImageView fromBackend = new ImageView(screen);
        new ImagenCache().resolveImagen(fromBackend, id, TypeImagen.ROUNDED, 32, 32);
        waitFor(() -> fromBackend.getDrawable() != null);
        assertEquals(colour, pixel(fromBackend));

        // A new run: memory empty and the backend no longer knows the picture, so only the disk can answer.
        startBackend();
        // A new screen is built after startBackend because that reset clears the static
        // current-context fields, and the cache keeps its files in the current screen's cache dir.
        screen = screen();
        final ImageView fromDisk = new ImageView(screen);
        new ImagenCache().resolveImagen(fromDisk, id, TypeImagen.ROUNDED, 32, 32);
        waitFor(() -> fromDisk.getDrawable() != null);
        assertEquals(colour, pixel(fromDisk));

        ImageView fromMemory = new ImageView(screen);
        new ImagenCache().resolveImagen(fromMemory, id, TypeImagen.ROUNDED, 32, 32);
        // No waitFor here: after the disk load the picture sits in memory, so the drawable must
        // already be set when resolveImagen returns.
        assertEquals(colour, pixel(fromMemory));

        final Bitmap[] onWorker = new Bitmap[1];
        // The synchronous call runs off the main thread, and join makes its result visible to the
        // test thread before the pixel is read.
        Thread worker = new Thread(() -> onWorker[0] = new ImagenCache().resolveImagenSyncronic(id, TypeImagen.ROUNDED, 32, 32));
        worker.start();
        worker.join();
        assertEquals(colour, onWorker[0].getPixel(0, 0));
    }

    @Test
    public void nullOrUnknownIdLeavesTheView() throws Exception {
        Activity screen = screen();
        // Background work runs at once, so the backend's refusal has been handled when resolveImagen returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Arrays.asList accepts the null element, so one loop covers both an absent id and an id
        // the backend does not know.
        for (String id : Arrays.asList(null, "p404")) {
            ImageView view = new ImageView(screen);
            Drawable before = new ColorDrawable(0xff00ff00);
            view.setImageDrawable(before);
            new ImagenCache().resolveImagen(view, id, TypeImagen.ROUNDED, 32, 32);
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(before, view.getDrawable());
            assertNull(new ImagenCache().resolveImagenSyncronic(id, TypeImagen.ROUNDED, 32, 32));
        }
    }

    @Test
    public void testScreenShowsItsGameInTheDetailDialog() {
        screen();

        // The test screen opens a detail dialog on start. Its visible texts must include the game
        // name, the platform, the searching title and the relative time.
        assertTrue(texts(ShadowDialog.getLatestDialog()).containsAll(
                Arrays.asList("Mario", "Wii", app().getString(R.string.title_searching), "0 minutes ago")));
    }

    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }
}
