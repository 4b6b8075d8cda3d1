/*
 * Holds the new notifications reported by the service and compares them with locally stored
 * notifications. mapperRequestRest parses the raw JSON reply into NewNotification items appended
 * to this instance. isEqualNotificationDB then checks whether a list of NotificationDB records
 * matches those trade ids. The list is created lazily and stays null until an item is added or a
 * list is set.
 */
package com.sellalin.android.kambo.model.DTO.responseRest;

import com.sellalin.android.kambo.enumeration.NotificationType;
import com.sellalin.android.kambo.model.DTO.NotificationDB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationMeNewResponse {

    private List<NewNotification> newNotifications;

    /**
     * Creates the list on first use, so an empty "data" array leaves getNewNotifications returning
     * null.
     */
    public void addListNewNotification(NewNotification itemList){
        if(newNotifications == null){
            newNotifications = new ArrayList<>();
        }
        newNotifications.add(itemList);
    }

    public List<NewNotification> getNewNotifications() {
        return newNotifications;
    }

    public void setNewNotifications(List<NewNotification> newNotifications) {
        this.newNotifications = newNotifications;
    }

    /**
     * True only when both lists are non-empty, equal in size, and every new tradeId equals some
     * record's idBakend. Example: [A, B] against records [B, A] gives 2 matches of 2, so true;
     * against [A, C] it gives 1 match, so false.
     */
    public boolean isEqualNotificationDB(List<NotificationDB> notificationDBList){

        boolean isEqualListNewWhitListTemp = false;
        int countEqualParts =0;

        if(notificationDBList == null || notificationDBList.size() == 0){
            isEqualListNewWhitListTemp = false;
        }else if(getNewNotifications() == null 
                || getNewNotifications().size() == 0){
            isEqualListNewWhitListTemp = false;
        }else if(getNewNotifications().size() != notificationDBList.size()){
            isEqualListNewWhitListTemp = false;
        } else{
            for (NewNotification newNotification: newNotifications) {
                for (NotificationDB notificationDB : notificationDBList) {
                    if(notificationDB.getIdBakend().equals(newNotification.getTradeId())){
                        ++countEqualParts;
                        break;
                    }
                }
            }

            if(countEqualParts == getNewNotifications().size()){
                isEqualListNewWhitListTemp = true;
            }
        }


        return isEqualListNewWhitListTemp;
    }

    /**
     * Expects a "data" array of objects with "tradeId" and "status" strings, each appended to this
     * instance's list, so repeated calls accumulate items. Returns this on success, or null for
     * null input or a JSONException.
     */
    public NotificationMeNewResponse mapperRequestRest(String responseService)
    {
        JSONObject jsonResObj = null;
        JSONArray jSNotifications = null;
        JSONObject obj = null;

        NotificationMeNewResponse result = null;
        NewNotification itemNotification = null;
        NotificationMeNewResponse resultBreakRef;
        if(responseService == null){
            resultBreakRef = null;
        }else {

            try {

                jsonResObj = new JSONObject(responseService);
                jSNotifications = jsonResObj.getJSONArray("data");

                for (int i = 0; i < jSNotifications.length(); i++) {

                    obj = (JSONObject) jSNotifications.get(i);

                    itemNotification = new NewNotification(obj.getString("tradeId"),obj.getString("status"));

                    addListNewNotification(itemNotification);
                }


                result = this;

            } catch (JSONException e) {

                result = null;
                e.printStackTrace();
            }finally {
                resultBreakRef = result;
            }

        }
        return  resultBreakRef;
    }


    /**
     * Inner, not static, so each item needs an enclosing NotificationMeNewResponse.
     */
    public class NewNotification{
        private String tradeId;

        private NotificationType state;

        public NewNotification(String tradeId, String state) {
            this.tradeId = tradeId;
            // valueOf needs status to match a NotificationType constant name exactly, case
            // included, or it throws IllegalArgumentException.
            this.state = NotificationType.valueOf(state);
        }

        public NewNotification(){}

        public String getTradeId() {
            return tradeId;
        }

        public void setTradeId(String tradeId) {
            this.tradeId = tradeId;
        }

        public NotificationType getState() {
            return state;
        }

        public void setState(NotificationType state) {
            this.state = state;
        }
    }
}
