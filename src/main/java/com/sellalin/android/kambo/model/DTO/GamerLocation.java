/*
 * Holds one map entry that Jackson reads from JSON under the @JsonProperty names. Every field has
 * a getter, but only nick has a setter, so the other values come only from deserialization.
 * Nothing here checks the coordinates or the list.
 */
package com.sellalin.android.kambo.model.DTO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A player on the explore map: where he is, his pin type (TypeImagen description), his avatar
 * image id and his games.
 */
public class GamerLocation {

    @JsonProperty("nick")
    private String nick;
    @JsonProperty("image")
    private String image;
    @JsonProperty("userLogin")
    private boolean userLogin;
    @JsonProperty("latitude")
    private double latitude;
    @JsonProperty("longitude")
    private double longitude;
    @JsonProperty("pin")
    private String pin;
    /**
     * games stays null when the JSON has no "games" key, so callers of getGames must allow null.
     */
    @JsonProperty("games")
    private List<Game> games;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getImage() {
        return image;
    }

    public boolean isUserLogin() {
        return userLogin;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPin() {
        return pin;
    }

    public List<Game> getGames() {
        return games;
    }
}
