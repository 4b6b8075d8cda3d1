/*
 * Keeps a trade notification's backend id and its state name as plain strings. Also converts a
 * new-notifications response into a list of such records.
 */
package com.sellalin.android.kambo.model.DTO;

import com.sellalin.android.kambo.enumeration.NotificationType;
import com.sellalin.android.kambo.model.DTO.responseRest.NotificationMeNewResponse;

import java.util.ArrayList;
import java.util.List;

public class NotificationDB {


	private String idBakend;
	private String state;


	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * NotificationType.valueOf throws IllegalArgumentException when state is not a constant name,
	 * and NullPointerException when state is null.
	 */
	public NotificationType getStateEnum() {
		return NotificationType.valueOf(state);
	}
	public String getIdBakend() {
		return idBakend;
	}
	public void setIdBakend(String idBakend) {
		this.idBakend = idBakend;
	}
	
	/**
	 * Builds one record per response entry, in the same order. Each record takes the tradeId as
	 * its id and the state's enum name() as its state string, which getStateEnum can read back
	 * only if that name is a NotificationType constant. An empty response list gives an empty
	 * result.
	 */
	public static List<NotificationDB> adapterNotificationMeNewResponse(NotificationMeNewResponse responseRest){
		List<NotificationDB> notificationDBs = new ArrayList<NotificationDB>();
		List<NotificationMeNewResponse.NewNotification> notificationRests = responseRest.getNewNotifications();
		for(NotificationMeNewResponse.NewNotification notificacion : notificationRests){
			NotificationDB notificationDBTmp = new NotificationDB();
			notificationDBTmp.setIdBakend(notificacion.getTradeId());
			notificationDBTmp.setState(notificacion.getState().name());
			notificationDBs.add(notificationDBTmp);
		}
		
		return notificationDBs;
	}
}
