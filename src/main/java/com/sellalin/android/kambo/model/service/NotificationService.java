/*
 * Wraps the DAO statements for the NOTIFICATION table: each method builds a fresh DAO object and
 * runs it, and an InvalidCountParamException is logged, not thrown. NotificationIntentService
 * calls fiandAll, cleanTable and insertMany in that order to compare the stored set with the
 * backend's and then replace it.
 */
package com.sellalin.android.kambo.model.service;

import android.util.Log;

import com.sellalin.android.kambo.Exceptions.InvalidCountParamException;
import com.sellalin.android.kambo.model.DAO.NotificationClean;
import com.sellalin.android.kambo.model.DAO.NotificationCount;
import com.sellalin.android.kambo.model.DAO.NotificationFindAll;
import com.sellalin.android.kambo.model.DAO.NotificationInsert;
import com.sellalin.android.kambo.model.DTO.NotificationDB;
import com.sellalin.android.kambo.model.DTO.SingleResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Notificaciones guardadas en la tabla NOTIFICATION.
 */
public class NotificationService {

    private static final String TAG = "NotificationService";

    public NotificationService() {
    }

    public void cleanTable() {
        try {
            new NotificationClean().execStament();
        } catch (InvalidCountParamException e) {
            Log.e(TAG, "cleanTable", e);
        }
    }

    /**
     * getResult's result is returned as a typed list, hence the suppressed warning; on a
     * parameter-count error an empty list comes back, never null.
     */
    @SuppressWarnings("unchecked")
    public List<NotificationDB> fiandAll() {
        try {
            return new NotificationFindAll().getResult();
        } catch (InvalidCountParamException e) {
            Log.e(TAG, "fiandAll", e);
            return new ArrayList<>();
        }
    }

    /**
     * Each row is inserted by its own statement with two parameters, backend id then state; a
     * failing row is logged and skipped, and the other rows are still inserted.
     */
    public void insertMany(List<NotificationDB> notifications) {
        for (NotificationDB notification : notifications) {
            try {
                new NotificationInsert()
                        .addParam(notification.getIdBakend())
                        .addParam(notification.getState())
                        .execStament();
            } catch (InvalidCountParamException e) {
                Log.e(TAG, "insertMany", e);
            }
        }
    }

    public Integer countNotification() {
        SingleResult singleResult = (SingleResult) new NotificationCount().getSingleResult();
        return singleResult.getResultInteger();
    }
}
