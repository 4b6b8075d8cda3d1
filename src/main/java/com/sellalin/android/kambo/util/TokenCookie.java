/*
 * Plain holder pairing a map with a URL string, with getters, setters and two constructors.
 */
package com.sellalin.android.kambo.util;

import java.util.HashMap;
import java.util.Map;

public class TokenCookie {

    /**
     * Starts as an empty HashMap, so a no-arg instance has a non-null map until one is replaced.
     */
    private Map map = new HashMap<String, String>();
    private String urlKambo;

    public TokenCookie(Map map, String urlKambo) {
        this.map = map;
        this.urlKambo = urlKambo;
    }

    public TokenCookie(){

    }

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }

    public String getUrlKambo() {
        return urlKambo;
    }

    public void setUrlKambo(String urlKambo) {
        this.urlKambo = urlKambo;
    }
}
