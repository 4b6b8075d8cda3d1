package com.sellalin.android.kambo;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.State;

import static com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_AZURE;
import static com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_GREEN;
import static com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_ORANGE;
import static com.google.android.gms.maps.model.BitmapDescriptorFactory.HUE_VIOLET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map of nearby players, the game search and its check boxes, a player's sheet
 * with the trade request, and a player's history. The signed-in player "ana" stands at
 * (-12.06, -77.04); the others are placed around her.
 */
public class ExploreTest extends Harness {

    private ExploreGamerActivity explore;
    private State.User ana;

    @Before
    public void addAna() {
        ana = backend.addUser("ana", "clave1", "ana@kambo.test", "Ana");
    }

    @Test
    public void mapSendsLocationShowsNearbyPlayersAndBarSetsZoom() throws Exception {
        player("beto", -12.05);
        player("carla", -13.06);

        openExplore();

        assertEquals(-12.06, ana.latitude, 0);
        assertPins(pin("ana", HUE_VIOLET), pin("beto", HUE_VIOLET));

        SeekBar bar = (SeekBar) explore.findViewById(R.id.sb_explore_distance_map);
        assertEquals("5 km", text(R.id.txt_explore_distance));
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(7);
        assertEquals("8 km", text(R.id.txt_explore_distance));
        assertFalse(camera().endsWith("zoom 12.0"));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertTrue(camera().endsWith("zoom 12.0"));
    }

    @Test
    public void searchSuggestsAfterPauseAndPickShowsWhoHasIt() throws Exception {
        halo3Players();
        openExplore();
        AutoCompleteTextView search = (AutoCompleteTextView) explore.findViewById(R.id.txt_search_explore);

        search.setText("ha");
        idleFor(800);
        assertFalse(searchAsked(search));
        search.setText("hal");
        idleFor(500);
        search.setText("halo");
        idleFor(500);
        assertFalse(searchAsked(search));
        idleFor(300);
        assertTrue(searchAsked(search));

        pickSuggestion(search);

        assertEquals("Halo 3", search.getText().toString());
        assertPins(pin("beto", HUE_GREEN), pin("dani", HUE_ORANGE), pin("eva", HUE_AZURE));
        CheckBox changing = (CheckBox) explore.findViewById(R.id.cb_explore_changing);
        CheckBox searching = (CheckBox) explore.findViewById(R.id.cb_explore_searching);
        assertTrue(changing.isChecked() && changing.isEnabled() && searching.isChecked() && searching.isEnabled());
    }

    @Test
    public void checkBoxesAskByTheirBranchesAndEmptyBoxSendsNothing() throws Exception {
        halo3Players();
        openExplore();
        AutoCompleteTextView search = (AutoCompleteTextView) explore.findViewById(R.id.txt_search_explore);
        search.setText("halo");
        idleFor(800);
        pickSuggestion(search);
        CheckBox changing = (CheckBox) explore.findViewById(R.id.cb_explore_changing);
        CheckBox searching = (CheckBox) explore.findViewById(R.id.cb_explore_searching);
        String beto = pin("beto", HUE_GREEN), dani = pin("dani", HUE_ORANGE), eva = pin("eva", HUE_AZURE);

        // Each box's listener through its four branches.
        toggle(searching, beto);
        toggle(changing, eva);
        toggle(searching, dani);
        toggle(changing, beto, dani, eva);
        toggle(changing, dani);
        toggle(searching, eva);
        toggle(changing, beto);
        toggle(searching, beto, dani, eva);

        searching.performClick();
        assertPins(beto);
        search.setText("");
        Dialog loader = ShadowDialog.getLatestDialog();
        assertFalse(loader != null && loader.isShowing());
        assertTrue(changing.isChecked() && searching.isChecked());
        assertPins(pin("ana", HUE_VIOLET), pin("beto", HUE_VIOLET), pin("dani", HUE_VIOLET), pin("eva", HUE_VIOLET));
        assertFalse(changing.isEnabled() || searching.isEnabled());
    }

    @Test
    public void pinOpensSheetWithGamesInFourTabsAndAsksForTrade() throws Exception {
        State.User beto = player("beto", -12.05);
        State.Game halo = backend.addGame(beto, "Halo 3", "Xbox 360", true, false);
        backend.addGame(beto, "Minecraft", "Pc", false, true);
        backend.addGame(beto, "FIFA 19", "Pc", false, false);
        openExplore();

        openSheet("beto");

        assertEquals("beto", text(R.id.txt_sheet_nick));
        assertEquals(View.INVISIBLE, explore.findViewById(R.id.fab_publish_game).getVisibility());
        waitFor(() -> shows(beto.avatar, (ImageView) explore.findViewById(R.id.civ_sheet_nick)));
        assertEquals(Arrays.asList("Halo 3", "Minecraft", "FIFA 19"), tab(0));
        assertEquals(Arrays.asList("Halo 3"), tab(1));
        assertEquals(Arrays.asList("Minecraft"), tab(2));
        assertEquals(Arrays.asList("FIFA 19"), tab(3));

        assertEquals("Solicitud de kambo enviada", askFor("Halo 3"));
        State.Trade trade = backend.trades().get(0);
        assertEquals(Arrays.asList(ana, halo, "NEW"), Arrays.asList(trade.creator, trade.game, trade.receiverStatus));

        backend.addGame(ana, "Mario Kart 8", "Wii U", true, false);
        openSheet("ana");
        assertEquals(View.VISIBLE, explore.findViewById(R.id.fab_publish_game).getVisibility());
        tap(1, "Mario Kart 8");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tradeRefusalsShowAndRecordNothing() throws Exception {
        State.User beto = player("beto", -12.05);
        State.User carla = player("carla", -12.07);
        State.Game halo = backend.addGame(beto, "Halo 3", "Xbox 360", true, false);
        State.Game minecraft = backend.addGame(beto, "Minecraft", "Pc", true, false);
        State.Game fifa = backend.addGame(beto, "FIFA 19", "Pc", true, false);
        backend.initTrade(carla, minecraft.id);
        backend.initTrade(ana, fifa.id);
        openExplore();
        openSheet("beto");
        halo.avaliable = false;

        assertEquals("El juego no está disponible", askFor("Halo 3"));
        assertEquals("El juego pertenece a kambos pendientes", askFor("Minecraft"));
        assertEquals("Ya tienes un kambo pendiente por este juego", askFor("FIFA 19"));
        assertEquals(2, backend.trades().size());
    }

    @Test
    public void historyLinkListsThePlayersEndedTrades() throws Exception {
        State.User beto = player("beto", -12.05);
        State.User dani = player("dani", -12.07);
        State.Game halo = backend.addGame(beto, "Halo 3", "Xbox 360", true, false);
        State.Game fifa = backend.addGame(dani, "FIFA 19", "Pc", true, false);
        backend.endTrade(beto, backend.initTrade(dani, halo.id).id, fifa.id);
        player("carla", -12.08);
        openExplore();

        List<String> history = history("beto");
        assertEquals("Historial de beto", history.get(0));
        assertTrue(history.containsAll(Arrays.asList("dani", "FIFA 19", "beto", "Halo 3")));
        assertTrue(history("carla").contains("Este jugador aún no ha completado ningún kambo."));
    }

    // ---- the run's players and the screen

    private State.User player(String nick, double latitude) {
        State.User user = backend.addUser(nick, "clave1", nick + "@kambo.test", nick);
        backend.setLocation(user, latitude, -77.04);
        return user;
    }

    /** Near ana: beto offers Halo 3, dani looks for it, eva just has it. */
    private void halo3Players() {
        backend.addGame(player("beto", -12.05), "Halo 3", "Xbox 360", true, false);
        backend.addGame(player("dani", -12.07), "Halo 3", "Xbox 360", false, true);
        backend.addGame(player("eva", -12.08), "Halo 3", "PC", false, false);
    }

    /**
     * Signs ana in, puts the device at her place with the location permission granted, and opens
     * the explore screen until its pins are shown.
     */
    private void openExplore() throws Exception {
        signIn(ana);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-12.06);
        location.setLongitude(-77.04);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
        explore = Robolectric.buildActivity(ExploreGamerActivity.class).setup().get();
        waitFor(() -> map().getChildCount() > 1);
    }

    /** The map's rows: the camera, then one per pin. */
    private ViewGroup map() {
        return (ViewGroup) explore.getSupportFragmentManager().findFragmentById(R.id.map_explore).getView();
    }

    private String camera() {
        return ((TextView) map().getChildAt(0)).getText().toString();
    }

    /** The pins as "nick hue", the hue read from the pin's colour. */
    private List<String> pins() {
        List<String> pins = new ArrayList<>();
        for (int i = 1; i < map().getChildCount(); i++) {
            TextView row = (TextView) map().getChildAt(i);
            float[] hsv = new float[3];
            Color.colorToHSV(row.getCurrentTextColor(), hsv);
            pins.add(pin(row.getText().toString().split(" ")[0], Math.round(hsv[0])));
        }
        return pins;
    }

    private static String pin(String nick, float hue) {
        return nick + " " + Math.round(hue);
    }

    private void assertPins(String... expected) throws Exception {
        List<String> want = Arrays.asList(expected);
        try {
            waitFor(() -> pins().equals(want));
        } catch (AssertionError e) {
            assertEquals(want, pins());
        }
    }

    private void toggle(CheckBox box, String... pins) throws Exception {
        box.performClick();
        assertPins(pins);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The name query has run: its progress bar is on, or its answer filled the suggestions. */
    private boolean searchAsked(AutoCompleteTextView search) {
        return explore.findViewById(R.id.pb_search_explore).getVisibility() == View.VISIBLE
                || search.getAdapter() != null;
    }

    /** Waits for the suggestions and picks the first row of their drop-down. */
    private static void pickSuggestion(AutoCompleteTextView search) throws Exception {
        waitFor(() -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
        search.showDropDown();
        waitFor(() -> search.isPopupShowing());
        search.setListSelection(0);
        search.performCompletion();
    }

    private String text(int id) {
        return ((TextView) explore.findViewById(id)).getText().toString();
    }

    private void openSheet(String nick) throws Exception {
        for (int i = 1; i < map().getChildCount(); i++) {
            if (((TextView) map().getChildAt(i)).getText().toString().startsWith(nick + " ")) {
                map().getChildAt(i).performClick();
            }
        }
        waitFor(() -> nick.equals(text(R.id.txt_sheet_nick)));
    }

    /** The games on one tab of the sheet, after showing it. */
    private RecyclerView tabList(int index) {
        ViewPager pager = (ViewPager) explore.findViewById(R.id.vp_explore);
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        return (RecyclerView) page.getView().findViewById(R.id.rv_explore);
    }

    private List<String> tab(int index) {
        RecyclerView list = tabList(index);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_nick_gamer)).getText().toString());
        }
        return names;
    }

    private void tap(int index, String game) {
        tabList(index).getChildAt(tab(index).indexOf(game)).performClick();
    }

    /** Taps the game on the changing tab, confirms, and returns the message shown. */
    private String askFor(String game) throws Exception {
        tap(1, game);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("¿Estás seguro que deseas realizar kambo?",
                ((TextView) confirm.findViewById(R.id.txt_dialog_body)).getText().toString());
        int toasts = ShadowToast.shownToastCount();
        confirm.findViewById(R.id.btn_accept).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return ShadowToast.getTextOfLatestToast();
    }

    private static boolean shows(State.Picture picture, ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && Arrays.equals(picture.bytes,
                shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getCreatedFromBytes());
    }

    /** Opens the player's sheet, follows its history link and returns the history screen's texts. */
    private List<String> history(String nick) throws Exception {
        openSheet(nick);
        explore.findViewById(R.id.txt_history).performClick();
        Intent next = nextStarted();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, next).setup().get();
        waitFor(() -> texts(history).size() > 2);
        List<String> texts = texts(history);
        history.onBackPressed();
        assertTrue(explore.isFinishing() && history.isFinishing());
        explore = Robolectric.buildActivity(ExploreGamerActivity.class, nextStarted()).setup().get();
        waitFor(() -> map().getChildCount() > 1);
        return texts;
    }
}
