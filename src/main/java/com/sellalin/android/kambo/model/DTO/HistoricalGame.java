/*
 * Records one past trade: the creator's and the receiver's game summaries, both users' aliases, a
 * timestamp and an id, all bound to JSON keys through @JsonProperty. The two summary types are
 * non-static inner classes. Each of their instances therefore belongs to an enclosing
 * HistoricalGame and is created as, for example, outer.new CreatorGame().
 */
package com.sellalin.android.kambo.model.DTO;

import com.fasterxml.jackson.annotation.JsonProperty;

public class HistoricalGame {
	@JsonProperty("creatorGame") private CreatorGame creatorGame;
	@JsonProperty("receiverGame") private ReceiverGame receiverGame;
	@JsonProperty("creatorAlias") private String creatorAlias;
	@JsonProperty("receiverAlias") private String receiverAlias;
	/**
	 * A boxed Long, so a missing date stays null.
	 */
	@JsonProperty("date") private Long date;
	@JsonProperty("id") private String id;

	public HistoricalGame(){}
	/**
	 * Stores every argument as given, with no null checks.
	 */
	public HistoricalGame(CreatorGame creatorGame, ReceiverGame receiverGame, String creatorAlias, String receiverAlias, Long date, String id) {
		super();
		this.creatorGame = creatorGame;
		this.receiverGame = receiverGame;
		this.creatorAlias = creatorAlias;
		this.receiverAlias = receiverAlias;
		this.date = date;
		this.id = id;
	}
	public CreatorGame getCreatorGame() {
		return creatorGame;
	}
	public void setCreatorGame(CreatorGame creatorGame) {
		this.creatorGame = creatorGame;
	}
	public ReceiverGame getReceiverGame() {
		return receiverGame;
	}
	public void setReceiverGame(ReceiverGame receiverGame) {
		this.receiverGame = receiverGame;
	}
	public String getCreatorAlias() {
		return creatorAlias;
	}
	public void setCreatorAlias(String creatorAlias) {
		this.creatorAlias = creatorAlias;
	}
	public String getReceiverAlias() {
		return receiverAlias;
	}
	public void setReceiverAlias(String receiverAlias) {
		this.receiverAlias = receiverAlias;
	}
	public Long getDate() {
		return date;
	}
	public void setDate(Long date) {
		this.date = date;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}	
	
	
	
	/**
	 * Unlike ReceiverGame, this getImageGame returns null until an image is set.
	 */
	public class CreatorGame{
		@JsonProperty("image") private ImageGame imageGame;
		@JsonProperty("name") private String name;
		@JsonProperty("console") private String console;
		
		public CreatorGame() {
		}
		
		public CreatorGame(ImageGame imageGame, String name, String console) {
			super();
			this.imageGame = imageGame;
			this.name = name;
			this.console = console;
		}
		public ImageGame getImageGame() {
			return imageGame;
		}
		public void setImageGame(ImageGame imageGame) {
			this.imageGame = imageGame;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getConsole() {
			return console;
		}
		public void setConsole(String console) {
			this.console = console;
		}
	}
	
	/**
	 * Has only the implicit no-arg constructor, so its fields are filled through setters or JSON
	 * binding.
	 */
	public class ReceiverGame{
		@JsonProperty("image") private ImageGame imageGame;
		@JsonProperty("name") private String name;
		@JsonProperty("console") private String console;
		/**
		 * Creates and keeps an empty ImageGame on the first read when none is set. Callers
		 * therefore never get null, but a plain read changes the object's state.
		 */
		public ImageGame getImageGame() {
			if(imageGame==null){
				imageGame = new ImageGame();
			}
			return imageGame;
		}
		public void setImageGame(ImageGame imageGame) {
			this.imageGame = imageGame;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getConsole() {
			return console;
		}
		public void setConsole(String console) {
			this.console = console;
		}
	}
}
