/*
 * Shows a test activity with no content view of its own; onCreate builds one sample game and opens
 * its detail dialog. The sample game is named Mario, is for the Wii, is marked both available and
 * searching, and is stamped with the current time. setContext runs before the dialog is built, and
 * showDialogDetailGame then takes its builder context and inflater from GlobalContext. The dialog
 * fills in the name, console and relative modified time, and picks a title from the searching and
 * available flags.
 */
package com.sellalin.android.kambo;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.util.GlobalContext;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImagenCacheTestActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView imagen1;
    ImageView imagen2;
    Button button1;
    EditText editText1;
    private final String idImagenTest = "58486d2fa98b5a38dd2042fd";
    List<Game> gameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        GlobalContext.setContext(this);

        Game game = new Game();
        game.setName("Mario");
        game.setConsole_type("Wii");
        game.setModifiedDate(new Date().getTime());
        game.setAvailable(true);
        game.setSearching(true);

        gameList.add(game);
        // Position 0 is always valid here because exactly one game was added just before.
        AlertDialog dialog = showDialogDetailGame(0);
        if (dialog != null) {
            try {
                // Any exception while setting the transparent background is swallowed, and the
                // dialog is still shown with its default background.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {
                e.getStackTrace();
            }
            dialog.show();
        }

    }

    public List<Game> getGamesList() {
        return gameList;
    }

    public AlertDialog showDialogDetailGame(int position) {
        // Only an empty list is handled by returning null; a non-empty list still needs position
        // within its bounds.
        if (getGamesList().size() > 0) {
            Game game = getGamesList().get(position);

            AlertDialog.Builder builder = new AlertDialog.Builder(GlobalContext.getActualActivity());
            // Get the layout inflater
            LayoutInflater inflater = GlobalContext.getActualActivity().getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View v = inflater.inflate(R.layout.dialog_detail_game, null);
            // The view is inflated with no parent, so the dialog supplies its layout parameters
            // when it attaches it.
            builder.setView(v);

            TextView txt_dialog_name_game = (TextView) v.findViewById(R.id.txt_dialog_name_game);
            txt_dialog_name_game.setText(game.getName());
            TextView txt_dialog_console_game = (TextView) v.findViewById(R.id.txt_dialog_console_game);
            txt_dialog_console_game.setText(game.getConsole_type());

            TextView txt_game_type = (TextView) v.findViewById(R.id.txt_game_type);
            TextView txt_available = (TextView) v.findViewById(R.id.txt_available);
            TextView txt_dialog_time = (TextView) v.findViewById(R.id.txt_dialog_time);
            // Formats the age at minute resolution against the current time; a game modified three
            // minutes earlier shows as three minutes ago.
            txt_dialog_time.setText(DateUtils.getRelativeTimeSpanString(game.getModifiedDate(), (new Date()).getTime(), DateUtils.MINUTE_IN_MILLIS));

            // Searching takes precedence over availability. The sample game is both available and
            // searching, so it fails this test and gets the searching title. The three branches
            // cover all four flag combinations, so one title is always set and the availability
            // text is always empty.
            if (!game.isSearching() && game.isAvailable()) {
                txt_game_type.setText(getResources().getString(R.string.title_changing));
                txt_available.setText("");
            } else if (game.isSearching()) {
                txt_game_type.setText(getResources().getString(R.string.title_searching));
                txt_available.setText("");
            } else if (!game.isSearching() && !game.isAvailable()) {
                txt_game_type.setText(getResources().getString(R.string.title_i_have));
                txt_available.setText("");
            }
            //Create the AlertDialog object and return it

            return builder.create();
        } else {
            return null;
        }

    }


    @Override
    public void onClick(View v) {
        v.getId();
    }


}
