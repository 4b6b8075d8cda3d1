/*
 * Fetches one game by id and hands the result to whichever screen built the instance. Each
 * constructor stores just one of the three screen fields and passes that screen's activity to the
 * base service as context. searchGameId reports only to the publish screen. searchGameImage
 * reports to the trade activity when it is set and otherwise to the notification fragment. So each
 * method must be called on an instance built with the matching constructor.
 */
package com.sellalin.android.kambo.api.rest;

import com.android.volley.Request;
import com.fasterxml.jackson.core.type.TypeReference;
import com.sellalin.android.kambo.KamboActivity;
import com.sellalin.android.kambo.PublishGameActivity;
import com.sellalin.android.kambo.fragment.NotificationFragment;
import com.sellalin.android.kambo.model.DTO.Game;
import com.sellalin.android.kambo.model.DTO.ImageGame;

import java.util.List;

/**
 * One game by id: the whole game (edit screen) or its pictures (detail dialogs).
 */
public class GameIdService extends BaseService {

    /**
     * Each constructor sets only one of these three fields and leaves the other two null.
     */
    private PublishGameActivity publishGameActivity;
    private KamboActivity kamboActivity;
    private NotificationFragment notificationFragment;

    public GameIdService(PublishGameActivity publishGameActivity) {
        super(publishGameActivity);
        this.publishGameActivity = publishGameActivity;
    }

    public GameIdService(KamboActivity kamboActivity) {
        super(kamboActivity);
        this.kamboActivity = kamboActivity;
    }

    public GameIdService(NotificationFragment notificationFragment) {
        // The fragment must already be attached to an activity, because that activity becomes the
        // context.
        super(notificationFragment.getActivity());
        this.notificationFragment = notificationFragment;
    }

    public void searchGameId(String idGame) {
        send(Request.Method.GET, "/games/" + idGame, null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                if (responseRest.isSuccess()) {
                    // Only the PublishGameActivity constructor sets this field, so this method
                    // belongs to the edit screen; on success the data member is mapped to a Game.
                    publishGameActivity.loadInformation(responseRest.getData(Game.class));
                } else {
                    publishGameActivity.showDialogMessage(responseRest.getMessage());
                }
            }
        });
    }

    /**
     * The pictures reach loadImages; null when they could not be read.
     */
    public void searchGameImage(String gameId) {
        send(Request.Method.GET, "/games/" + gameId + "/images", null, new IResponseRestSuper() {
            @Override
            public void wrapperResponse(ResponseRest responseRest) {
                // A failure yields null, not an empty list, so loadImages has to treat null as
                // "could not read".
                List<ImageGame> images = responseRest.isSuccess()
                        ? responseRest.getData(new TypeReference<List<ImageGame>>() {
                        })
                        : null;
                // The trade activity wins when it is set; otherwise the instance is expected to
                // come from the NotificationFragment constructor.
                if (kamboActivity != null) {
                    kamboActivity.loadImages(images);
                } else {
                    notificationFragment.loadImages(images);
                }
            }
        });
    }
}
