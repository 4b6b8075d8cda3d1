/*
 * Drives the later steps of an existing trade, each keyed by its trade id. Contact data and
 * cancellation report to NotificationFragment, and ending the trade reports to KamboActivity. Each
 * constructor sets only one of these, so each method needs the matching constructor. endTrades
 * wraps the chosen game's id in TradesInitStatusBody and sends it as the Gson-serialized body.
 */
package com.sellalin.android.kambo.api.rest;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.sellalin.android.kambo.KamboActivity;
import com.sellalin.android.kambo.fragment.NotificationFragment;
import com.sellalin.android.kambo.model.DTO.requestRest.TradesInitStatusBody;

/**
 * Steps of a trade after it was asked for: contact data, rejection and completion.
 */
public class TradeService extends BaseService {

    private NotificationFragment notificationFragment;
    private KamboActivity kamboActivity;

    public TradeService(NotificationFragment notificationFragment) {
        super(notificationFragment.getActivity());
        this.notificationFragment = notificationFragment;
    }

    public TradeService(KamboActivity kamboActivity) {
        super(kamboActivity);
        this.kamboActivity = kamboActivity;
    }

    public void dataContactTrades(String tradeId) {
        send(Request.Method.GET, "/trades/" + tradeId + "/contact", null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                // The fragment gets the data member as text on success and null on any failure, so
                // it has to handle null.
                notificationFragment.fillDataContact(responseRest.isSuccess() ? responseRest.getData(String.class) : null);
            }
        });
    }

    public void cancelTrades(String tradeId) {
        send(Request.Method.POST, "/trades/" + tradeId + "/cancel", null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                // Only a success closes the dialog; a failure leaves it open and shows no message.
                if (responseRest.isSuccess()) {
                    notificationFragment.closeDialogKambo();
                }
            }
        });
    }

    /**
     * Accepts the trade idTrade giving back the other player's game idGame.
     */
    public void endTrades(String idGame, String idTrade) {
        // The game id travels in the body and the trade id in the path.
        send(Request.Method.POST, "/trades/" + idTrade + "/end", new Gson().toJson(new TradesInitStatusBody(idGame)), new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    kamboActivity.showDialogCompletedKambo();
                } else {
                    // Shows the backend's message, or the data member when the body has no
                    // message.
                    kamboActivity.showDialogMessage(responseRest.getMessage());
                }
            }
        });
    }
}
