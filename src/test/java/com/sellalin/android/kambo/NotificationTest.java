/*
 * Tests of the trade notifications of two players. Before each test ana owns Halo 3 and beto owns
 * FIFA 19 and has a last name and phone, and beto has a pending trade for Halo 3. A test opens
 * NotificationActivity as one player through open, which signs that player in, and reads rows
 * through tab and row, which wait until the tab's list or its empty view has arrived. The tests
 * cover how each side sees the request, long press, recycled rows, the stored copy without a
 * connection, received-status reporting, rejecting, completing the trade in KamboActivity, a
 * withdrawn game, and the contact data of an accepted trade. The kambo helper chains these steps:
 * ana taps the pending row and the started KamboActivity is built from that intent.
 */
package com.sellalin.android.kambo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalin.android.kambo.adapter.KamboGamesOtherRecyclerAdapter;
import com.sellalin.android.kambo.model.DTO.Game;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Beto asks for ana's game; the trade in the notification tabs of both, rejected,
 * completed in KamboActivity and its contact data.
 */
public class NotificationTest extends Harness {

    /**
     * Receiver of the trade; signed in by open(ana) in most tests.
     */
    private State.User ana;
    /**
     * Requester of the trade, and owner of the game offered in exchange.
     */
    private State.User beto;
    /**
     * Beto's game; once the trade completes, it is the one expected as the trade's other game.
     */
    private State.Game fifa;
    /**
     * The backend's trade record, so its status flags can be checked after the UI acts on them.
     */
    private State.Trade trade;

    @Before
    public void tradeBetweenTwoPlayers() {
        ana = backend.addUser("ana", "ana12345", "ana@kambo.test", "Ana");
        beto = backend.addUser("beto", "beto12345", "beto@kambo.test", "Beto");
        // Beto gets a last name and phone so his contact data shows three lines; ana has neither,
        // so hers shows two.
        beto.lastName = "Ruiz";
        beto.phone = "600111222";
        State.Game halo = backend.addGame(ana, "Halo 3", "Xbox 360", true, false);
        fifa = backend.addGame(beto, "FIFA 19", "Pc", true, false);
        trade = backend.initTrade(beto, halo.id);
    }

    @Test
    public void pendingTradeIsListedForBothPlayers() throws Exception {
        // As receiver, ana sees the request in bold in tab 0 (pending).
        NotificationActivity screen = open(ana);
        View row = row(tab(screen, 0));
        assertEquals("beto quiere hacer un kambo contigo", text(row, R.id.notification_my_name));
        assertEquals("Halo 3", text(row, R.id.notification_name_game));
        assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.notification_my_name)).getTypeface().getStyle());
        // No trade is accepted yet, so tab 1 shows its empty view.
        assertEquals(View.VISIBLE, tab(screen, 1).findViewById(R.id.rl_notification_empty).getVisibility());

        // open(beto) signs beto in, so the same trade is shown from the requester's side, in
        // normal type.
        row = row(tab(open(beto), 0));
        assertEquals("Tú pediste un kambo a ana", text(row, R.id.notification_my_name));
        assertEquals(Typeface.NORMAL, ((TextView) row.findViewById(R.id.notification_my_name)).getTypeface().getStyle());
    }

    @Test
    public void longPressOnAPendingTradeOnlyShowsItsGame() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View row = row(tab(open(ana), 0));
        // A long press is played by hand: DOWN, then the main looper advanced one second so the
        // long-press timeout passes, then UP with the same down time.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));

        // The long press shows only the game's detail dialog and starts no activity, unlike the
        // plain tap in kambo() that opens KamboActivity.
        assertEquals("Halo 3", texts(detailWithPhotos()).get(0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void recycledRowsShowTheirOwnTradeAndGame() throws Exception {
        // A second trade, on Doom, with receiver status OPENED, so ana's pending tab holds one
        // bold row (the NEW Halo trade) and one normal row.
        backend.initTrade(beto, backend.addGame(ana, "Doom", "Pc", true, false).id).receiverStatus = "OPENED";
        RecyclerView rows = (RecyclerView) tab(open(ana), 0).findViewById(R.id.rv_notification);
        waitFor(() -> rows.getChildCount() == 2);
        // The child order is not assumed; this picks whichever child shows Halo 3, giving 0 or 1.
        int haloRow = "Halo 3".equals(text(rows.getChildAt(0), R.id.notification_name_game)) ? 0 : 1;
        // The Halo row's holder is bound again to the other position (for haloRow 0, position 1),
        // which is the OPENED Doom trade, so a bold typeface left over from the earlier bind would
        // fail the next check.
        rows.getAdapter().bindViewHolder(rows.getChildViewHolder(rows.getChildAt(haloRow)), 1 - haloRow);
        assertEquals(Typeface.NORMAL, ((TextView) rows.getChildAt(haloRow).findViewById(R.id.notification_my_name)).getTypeface().getStyle());

        // kambo() opens a new notification screen and the KamboActivity for beto's request, whose
        // list shows FIFA 19.
        RecyclerView games = (RecyclerView) kambo().findViewById(R.id.rv_games_other);
        ImageView picture = games.getChildAt(0).findViewById(R.id.img_game);
        // Waits until FIFA's picture has loaded into the first row.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        Game withoutPhotos = new Game();
        withoutPhotos.setName("Tetris");
        // A fresh adapter binds a game with no photos into that same holder, so the image view
        // must lose FIFA's bitmap instead of keeping it.
        new KamboGamesOtherRecyclerAdapter(Collections.singletonList(withoutPhotos)).bindViewHolder(
                (KamboGamesOtherRecyclerAdapter.GamesOtherViewHolder) games.getChildViewHolder(games.getChildAt(0)), 0);
        assertFalse("game without photos shows another's", picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void notificationJsonLeavesOutItsPictures() throws Exception {
        com.sellalin.android.kambo.model.DTO.Notification notification = new com.sellalin.android.kambo.model.DTO.Notification();
        notification.setBitmapother(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        // The DTO holds a bitmap, yet its JSON must not contain "bitmap" in any letter case.
        assertFalse(notification.getAsJSON().toLowerCase().contains("bitmap"));
    }

    @Test
    public void withoutConnectionTheStoredCopyIsShown() throws Exception {
        // The first open runs with the network, so the pending list is stored on the device.
        tab(open(ana), 0);
        backend.cancelTrade(beto, trade.id);
        // Beto cancels the trade in the backend and the active network is removed, so only the
        // stored copy can still show the request.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertEquals("beto quiere hacer un kambo contigo", text(row(tab(open(ana), 0)), R.id.notification_my_name));
    }

    @Test
    public void storedNotificationsAreReportedReceived() throws Exception {
        // As after a login: the first change of screen empties the table, the badge's answer fills it.
        Robolectric.buildActivity(LoginActivity.class).setup();
        NotificationActivity first = open(ana);
        waitFor(() -> first.findViewById(R.id.txt_count_notifications).getVisibility() == View.VISIBLE);
        // After the first open, even with the badge shown, the backend status is still NEW.
        assertEquals("NEW", trade.receiverStatus);

        open(ana);
        // The second open reports the stored notification as received, which moves the backend
        // status to NEW_RECEIVED.
        waitFor(() -> trade.receiverStatus.equals("NEW_RECEIVED"));
    }

    @Test
    public void rejectedTradeShowsForBothWithItsPhotos() throws Exception {
        // The close icon on the pending row asks for confirmation before rejecting.
        row(tab(open(ana), 0)).findViewById(R.id.notification_close_icon).performClick();
        assertEquals("¿Seguro que quieres rechazar el kambo?", texts(ShadowDialog.getLatestDialog()).get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();

        // Confirming starts NotificationActivity again; the test builds the screen from that
        // intent and reads tab 2 (rejected).
        Intent next = nextStarted();
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(trade.rejected);
        View row = row(tab(Robolectric.buildActivity(NotificationActivity.class, next).setup().get(), 2));
        assertEquals("Tú rechazaste el kambo con beto", text(row, R.id.notification_my_name));

        row.performClick();
        Dialog detail = detailWithPhotos();
        assertEquals("Halo 3", texts(detail).get(0));
        // The pager shows one dot per photo, and Halo 3 has a single photo.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.viewPagerCountDots)).getChildCount());

        // Beto sees the same rejection from his side in his own tab 2.
        assertEquals("ana rechazó el kambo contigo", text(row(tab(open(beto), 2)), R.id.notification_my_name));
    }

    @Test
    public void completingATradeInKamboActivity() throws Exception {
        // Minecraft is added as not available, so beto's offered list still has only FIFA 19,
        // giving an item count of 1.
        backend.addGame(beto, "Minecraft", "Pc", false, true);
        KamboActivity kambo = kambo();
        RecyclerView games = (RecyclerView) kambo.findViewById(R.id.rv_games_other);
        List<String> shown = texts(kambo);
        assertTrue(shown.contains("Tu juego que eligió beto"));
        assertTrue(shown.contains("Elige un juego de beto a cambio:"));
        assertTrue(shown.contains("FIFA 19"));
        assertEquals(1, games.getAdapter().getItemCount());

        // Sending before a game is chosen only shows a reminder dialog.
        kambo.findViewById(R.id.fab).performClick();
        assertEquals("No olvides elegir un juego", texts(ShadowDialog.getLatestDialog()).get(0));
        ShadowDialog.getLatestDialog().dismiss();

        // Tapping FIFA selects it: its picture fills the other-game image and the row's selected
        // mark becomes visible.
        games.getChildAt(0).performClick();
        waitFor(() -> ((ImageView) kambo.findViewById(R.id.image_other_game)).getDrawable() instanceof BitmapDrawable
                && games.getChildAt(0).findViewById(R.id.img_game_select).getVisibility() == View.VISIBLE);

        // A long press on the row shows the game's detail with its name, console and owner.
        games.getChildAt(0).performLongClick();
        Dialog detail = detailWithPhotos();
        assertTrue(texts(detail).containsAll(Arrays.asList("FIFA 19", "Pc", "beto")));
        detail.dismiss();

        kambo.findViewById(R.id.fab).performClick();
        assertEquals("Estás a un paso. ¿Quieres hacer el kambo?", texts(ShadowDialog.getLatestDialog()).get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        // After confirming, the test waits for the completed dialog; the trade must then be
        // accepted, with beto's FIFA as the very same backend object.
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("¡Kambo completado!"));
        assertTrue(trade.accepted);
        assertSame(fifa, trade.otherGame);

        // Accepting the completed dialog goes back to the notification screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        assertEquals(NotificationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void gameNoLongerOfferedIsRefusedAndLeavesAnEmptyList() throws Exception {
        KamboActivity kambo = kambo();
        ((RecyclerView) kambo.findViewById(R.id.rv_games_other)).getChildAt(0).performClick();
        fifa.avaliable = false;

        kambo.findViewById(R.id.fab).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept).performClick();
        // The backend refuses the withdrawn game and the trade stays pending.
        waitFor(() -> texts(ShadowDialog.getLatestDialog()).contains("Juego no disponible"));
        assertTrue(trade.pending());

        // A fresh kambo() finds no offered game left and shows the empty view.
        assertEquals(View.VISIBLE, kambo().findViewById(R.id.rl_list_empty_kambo).getVisibility());
    }

    @Test
    public void acceptedTradeShowsTheOtherPlayersContactData() throws Exception {
        // The trade is accepted straight in the backend, with FIFA as beto's game, without going
        // through the UI.
        backend.endTrade(ana, trade.id, fifa.id);
        View row = row(tab(open(ana), 1));
        assertEquals("Tú aceptaste el kambo con beto", text(row, R.id.notification_my_name));
        assertEquals("FIFA 19", text(row, R.id.notification_name_game_other));
        // The contact text has the full name, email and phone, one per line.
        assertEquals("Beto Ruiz\nbeto@kambo.test\n600111222", contactShownBy(row));

        row = row(tab(open(beto), 1));
        assertEquals("ana aceptó el kambo contigo", text(row, R.id.notification_my_name));
        // Ana has no last name or phone, so only her name and email are shown.
        assertEquals("Ana\nana@kambo.test", contactShownBy(row));
        // The contact dialog's title names the other player.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("Kambo con ana"));
    }

    /**
     * Signs the user in first; each call builds a new screen.
     */
    private NotificationActivity open(State.User user) {
        signIn(user);
        return Robolectric.buildActivity(NotificationActivity.class).setup().get();
    }

    /** The page of a tab (0 pending, 1 accepted, 2 rejected) once its list has arrived. */
    private static View tab(NotificationActivity screen, int position) throws Exception {
        ((ViewPager) screen.findViewById(R.id.vp_notification)).setCurrentItem(position);
        // Fragment pages are found by the tag FragmentPagerAdapter gives them, made from the pager
        // id and the position.
        View page = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_notification + ":" + position).getView();
        // The page counts as ready once its list has a row or its empty view is visible.
        waitFor(() -> ((RecyclerView) page.findViewById(R.id.rv_notification)).getChildCount() > 0
                || page.findViewById(R.id.rl_notification_empty).getVisibility() == View.VISIBLE);
        return page;
    }

    /** The latest dialog once its photo pager has the game's pictures: one page each. */
    private static Dialog detailWithPhotos() throws Exception {
        Dialog detail = ShadowDialog.getLatestDialog();
        // Waits until the photo pager has an adapter, then expects one page for the game's single
        // photo.
        waitFor(() -> ((ViewPager) detail.findViewById(R.id.pager_introduction)).getAdapter() != null);
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.pager_introduction)).getAdapter().getCount());
        return detail;
    }

    private static View row(View page) {
        // First row of the list; the tests rely on the trade they check being that row.
        return ((RecyclerView) page.findViewById(R.id.rv_notification)).getChildAt(0);
    }

    private static String text(View view, int id) {
        // Text of a TextView found by id within the given view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps an accepted trade and waits for the contact data in its dialog. */
    private static String contactShownBy(View row) throws Exception {
        row.performClick();
        TextView contact = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_data_contact);
        // The dialog opens before the contact data arrives, so this waits until the text holds an
        // email.
        waitFor(() -> contact.getText().toString().contains("@"));
        return contact.getText().toString();
    }

    /** ana taps beto's pending request: KamboActivity with beto's offered games. */
    private KamboActivity kambo() throws Exception {
        // A plain tap on the pending row starts KamboActivity, which is built from the started
        // intent.
        row(tab(open(ana), 0)).performClick();
        KamboActivity kambo = Robolectric.buildActivity(KamboActivity.class, nextStarted()).setup().get();
        // Ready once the offered games list has a row or its empty view is visible.
        waitFor(() -> ((RecyclerView) kambo.findViewById(R.id.rv_games_other)).getChildCount() > 0
                || kambo.findViewById(R.id.rl_list_empty_kambo).getVisibility() == View.VISIBLE);
        return kambo;
    }
}
