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

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
