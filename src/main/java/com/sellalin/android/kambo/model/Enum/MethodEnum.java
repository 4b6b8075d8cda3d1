/*
 * Enumerates the service requests, each tied to a fixed code from 1 to 19 in declaration order.
 * The code is a boxed Integer, so compare codes with equals rather than ==.
 */
package com.sellalin.android.kambo.model.Enum;

public enum MethodEnum {

    READ_NOTIFICATION(1),
    CONSULT_NOTIFICATION_BY_USER_ACEPTED(2),
    CONSULT_NOTIFICATION_BY_USER(3),
    CONSULT_GAMES_BY_NICK(4),
    CONSULT_GAMES_BY_USER(5),
    CONSULT_GAMES(6),
    PUBLISH_GAME(7),
    CONSULT_USER(8),
    EDIT_USER(9),
    CREATE_TRADES_INIT(10),
    CANCEL_TRADES(11),
    END_TRADES(12),
    GAMERS_LOCATION(13),
    UPDATE_LOCATION(14),
    GET_NOTIFICATION_COUNT_NEW(15),
    DATA_CONTACT_TRADE(16),
    CONSULT_GAME_STATUS(17),
    CONSULT_GAME_ID(18),
    CONSULT_GAME_IMAGE(19);

    private final Integer code;

    MethodEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
