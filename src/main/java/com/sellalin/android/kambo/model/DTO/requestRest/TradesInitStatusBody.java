package com.sellalin.android.kambo.model.DTO.requestRest;

/**
 * Class that the request object is kept to start a trades
 *
 */
public class TradesInitStatusBody {

    /**
     * Game id
     */
    private String gameId;

    public TradesInitStatusBody(String gameId) {
        this.gameId = gameId;
    }

    /**
     * The accessor pair reads and writes gameId under the name "value".
     */
    public String getValue() {
        return gameId;
    }

    public void setValue(String value) {
        this.gameId = value;
    }
}
