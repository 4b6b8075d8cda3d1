/*
 * Carries one trade notification between two users: the status, each user's alias, profile image
 * id and last update time, the game involved, the trade id and a date, most of them bound to JSON
 * keys through @JsonProperty. Other fields are set in memory by callers, such as the text, the
 * other side's game name and consoles, and two bitmaps. The bitmaps are never serialized.
 * getAsJSON writes the object with a mapper that sees every field, so unannotated private fields
 * appear there under their own names.
 */
package com.sellalin.android.kambo.model.DTO;

import android.graphics.Bitmap;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

//"status": "notAccepted", "userToLastUpdate": timestamp, "userToProfileImageId": imageId, "userFromLastUpdate": timestamp, "userFromProfileImageId": imageId, "gameName": gameName, "gameId": gameId, "gameImageId": imageId, "userToAlias": userToAlias, "userFromAlias": userFromAlias, "tradeId": tradeId, "date": timestamp,
public class Notification {


	@JsonProperty("status")
	private String status;

	/**
	 * As a primitive long, a missing key leaves 0 rather than null.
	 */
	@JsonProperty("userToLastUpdate")
	private long userToLastUpdate;

	@JsonProperty("userToProfileImageId")
	private String userToProfileImageId;

	@JsonProperty("userFromLastUpdate")
	private long userFromLastUpdate;

	@JsonProperty("userFromProfileImageId")
	private String userFromProfileImageId;

	@JsonProperty("gameName")
	private String gameName;

	@JsonProperty("gameId")
	private String gameId;

	@JsonProperty("gameImageId")
	private String gameImageId;

	@JsonProperty("userToAlias")
	private String userToAlias;

	/**
	 * Has no annotation, yet getAsJSON still writes it as "nameGameOther" because that mapper sees
	 * fields of any visibility. The same holds for gameImageIdTo, notificationText, myName,
	 * console_other and console_me.
	 */
	private String nameGameOther; 
	@JsonProperty("userFromAlias")
	private String userFromAlias;
	/**
	 * Both bitmaps are excluded from JSON in either direction.
	 */
	@JsonIgnore
	private Bitmap bitmap;
	@JsonIgnore
	private Bitmap bitmapother;

	@JsonProperty("tradeId")
	private String tradeId;
	private String gameImageIdTo;

	@JsonProperty("date")
	private long date;

	private String notificationText;
	private boolean myName;
	
	@JsonProperty("console")
	private String console;
	private String console_other;
	private String console_me;
	
	/**
	 * Public, and also reachable through getCount and setCount. All of them map to the same
	 * "count" key.
	 */
	@JsonProperty("count")
	public int count;

	@JsonProperty("userRejectAlias")
	private String userRejectAlias;
	
	/**
	 * Leaves the long fields and count at 0 and every reference null.
	 */
	public Notification() {

	}
	/**
	 * Fills the twelve wire fields in the order of the sample JSON above. console, count,
	 * userRejectAlias and all in-memory fields keep their defaults.
	 */
	public Notification(String status, long userToLastUpdate,
			String userToProfileImageId, long userFromLastUpdate,
			String userFromProfileImageId, String gameName, String gameId,
			String gameImageId, String userToAlias, String userFromAlias,
			String tradeId, long date) {
		super();
		this.status = status;
		this.userToLastUpdate = userToLastUpdate;
		this.userToProfileImageId = userToProfileImageId;
		this.userFromLastUpdate = userFromLastUpdate;
		this.userFromProfileImageId = userFromProfileImageId;
		this.gameName = gameName;
		this.gameId = gameId;
		this.gameImageId = gameImageId;
		this.userToAlias = userToAlias;
		this.userFromAlias = userFromAlias;
		this.tradeId = tradeId;
		this.date = date;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public long getUserToLastUpdate() {
		return userToLastUpdate;
	}
	/**
	 * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
	 * NullPointerException. The other time setters take a primitive long.
	 */
	public void setUserToLastUpdate(Long userToLastUpdate) {
		this.userToLastUpdate = userToLastUpdate;
	}
	public String getUserToProfileImageId() {
		return userToProfileImageId;
	}
	public void setUserToProfileImageId(String userToProfileImageId) {
		this.userToProfileImageId = userToProfileImageId;
	}
	public long getUserFromLastUpdate() {
		return userFromLastUpdate;
	}
	public void setUserFromLastUpdate(long userFromLastUpdate) {
		this.userFromLastUpdate = userFromLastUpdate;
	}
	public String getUserFromProfileImageId() {
		return userFromProfileImageId;
	}
	public void setUserFromProfileImageId(String userFromProfileImageId) {
		this.userFromProfileImageId = userFromProfileImageId;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getGameId() {
		return gameId;
	}
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}
	public String getGameImageId() {
		return gameImageId;
	}
	public void setGameImageId(String gameImageId) {
		this.gameImageId = gameImageId;
	}
	public String getUserToAlias() {
		return userToAlias;
	}
	public void setUserToAlias(String userToAlias) {
		this.userToAlias = userToAlias;
	}
	public String getUserFromAlias() {
		return userFromAlias;
	}
	public void setUserFromAlias(String userFromAlias) {
		this.userFromAlias = userFromAlias;
	}
	public String getUserRejectAlias() {
		return userRejectAlias;
	}
	public void setUserRejectAlias(String userRejectAlias) {
		this.userRejectAlias = userRejectAlias;
	}
	public String getTradeId() {
		return tradeId;
	}
	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public String getNotificationText() {
		return notificationText;
	}
	public void setNotificationText(String notificationText) {
		this.notificationText = notificationText;
	}
	/**
	 * Reads the boolean through a "get" prefix. The flag is false until setMyName is called.
	 */
	public boolean getMyName() {
		return myName;
	}
	public void setMyName(boolean myName) {
		this.myName = myName;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	public String getGameImageIdTo() {
		return gameImageIdTo;
	}
	public void setGameImageIdTo(String gameImageIdTo) {
		this.gameImageIdTo = gameImageIdTo;
	}
	/**
	 * The getter name is "BitmapOther" but the setter is "Bitmapother". Bean-based tools see these
	 * as two different properties, so the getter is ignored on its own.
	 */
	@JsonIgnore
	public Bitmap getBitmapOther() {
		return bitmapother;
	}
	public void setBitmapother(Bitmap bitmapother) {
		this.bitmapother = bitmapother;
	}
	public String getNameGameOther() {
		return nameGameOther;
	}
	public void setNameGameOther(String nameGameOther) {
		this.nameGameOther = nameGameOther;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getConsole() {
		return console;
	}
	public void setConsole(String console) {
		this.console = console;
	}
	public String getConsole_other() {
		return console_other;
	}
	public void setConsole_other(String console_other) {
		this.console_other = console_other;
	}
	public String getConsole_me() {
		return console_me;
	}
	public void setConsole_me(String console_me) {
		this.console_me = console_me;
	}
	/**
	 * Kept out of serialization so that the visible getter is not taken as an "asJSON" property
	 * that would call itself.
	 */
	@JsonIgnore
	public String getAsJSON() throws JsonGenerationException, JsonMappingException, IOException {
		// A fresh mapper on each call, so no configuration is shared between calls or with other
		// mappers.
		ObjectMapper mapper = new ObjectMapper();
		// Fields of any visibility plus default-visible getters are written. Setters and creators
		// are hidden, which only affects reading and so changes nothing here.
		mapper.setVisibilityChecker(mapper.getSerializationConfig().getDefaultVisibilityChecker() 
				.withFieldVisibility(JsonAutoDetect.Visibility.ANY)
				.withGetterVisibility(JsonAutoDetect.Visibility.DEFAULT)
				.withSetterVisibility(JsonAutoDetect.Visibility.NONE)
				.withCreatorVisibility(JsonAutoDetect.Visibility.NONE));
		return mapper.writeValueAsString(this);
	}
	

}
