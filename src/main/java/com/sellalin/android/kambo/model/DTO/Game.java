/*
 * Holds one game entry as exchanged in JSON through Jackson, together with display-only state that
 * the JSON never carries. Fields tagged @JsonProperty are bound under the quoted keys. The
 * @JsonIgnore fields, such as the bitmaps, the selection and editing flags, the type and the
 * commentary, live only in memory. The getters and setters read and write each field directly with
 * no checks, and getAsJSON turns the current state into a JSON string with a mapper built on each
 * call.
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
import java.util.ArrayList;
import java.util.List;

public class Game {

	/**
	 * The JSON key "id" binds to id_game, so renaming the field leaves the wire name unchanged,
	 * but changing the key does not.
	 */
	@JsonProperty("id")
	private String  id_game;
	@JsonProperty("name")
	private String  name;
	/**
	 * The key is spelled "avaliable", and JSON in both directions must use that exact spelling.
	 */
	@JsonProperty("avaliable")
	private boolean isAvailable;
	@JsonProperty("status")
	private boolean status;
	@JsonProperty("searching")
	private boolean isSearching;
	@JsonProperty("console")
	private String  console_type;
	/**
	 * As a primitive int, this count reads as 0 when the key is absent.
	 */
	@JsonProperty("activeTradeCount")
	private int activeTradeCount;
	@JsonIgnore
	private String  game_type;
	@JsonIgnore
	private Bitmap  bitmap_image;
	@JsonIgnore
	private List<Bitmap> list_bitmap_image=new ArrayList<Bitmap>();
	@JsonProperty("image")
	private String imagenName;
	/**
	 * A boxed Long, so it stays null rather than 0 when the key is missing.
	 */
	@JsonProperty("modifiedDate")
	private Long modifiedDate;
	@JsonIgnore
	private String commentary_game;
	@JsonProperty("images")
	private List<ImageGame> images;
	@JsonProperty("searchGameDataImagenOut")
	private ImageGame searchGameDataImagenOut;
	@JsonProperty("platform")
	private List<String> platform;
	@JsonIgnore
	private boolean isSelect;
	@JsonIgnore
	private boolean isEnableButtonKambo;
	@JsonIgnore
	private boolean isEditing;
	
	/**
	 * Starts images as an empty list, so getImages returns null only after a null is set or bound.
	 */
	public Game(){
		images = new ArrayList<ImageGame>();
	}
	/**
	 * Stores id, name and console type; the images list stays null.
	 */
	public Game(String id_game, String name, String console_type){
		this.id_game = id_game;
		this.name = name;
		this.console_type = console_type;
	}
	public String getId_game() {
		return id_game;
	}
	public void setId_game(String id_game) {
		this.id_game = id_game;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isAvailable() {
		return isAvailable;
	}
	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}
	public boolean isStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public boolean isSearching() {
		return isSearching;
	}
	public void setSearching(boolean isSearching) {
		this.isSearching = isSearching;
	}
	public String getConsole_type() {
		return console_type;
	}
	public void setConsole_type(String console_type) {
		this.console_type = console_type;
	}
	public String getGame_type() {
		return game_type;
	}
	public void setGame_type(String game_type) {
		this.game_type = game_type;
	}
	public Bitmap getBitmap_image() {
		return bitmap_image;
	}
	public void setBitmap_image(Bitmap bitmap_image) {
		this.bitmap_image = bitmap_image;
	}
	/**
	 * Returns the live list, so changes made by the caller show up in this object.
	 */
	public List<Bitmap> getList_bitmap_image() {
		return list_bitmap_image;
	}
	public void addList_bitmap_image(Bitmap bitmap_image) {
		this.list_bitmap_image.add(bitmap_image);
	}
	public void setList_bitmap_image(List<Bitmap> list_bitmap_image) {
		this.list_bitmap_image = list_bitmap_image;
	}
	public String getCommentary_game() {
		return commentary_game;
	}
	public void setCommentary_game(String commentary_game) {
		this.commentary_game = commentary_game;
	}
	public String getImagenName() {
		return imagenName;
	}
	public void setImagenName(String imagenName) {
		this.imagenName = imagenName;
	}
	public List<ImageGame> getImages() {
		return images;
	}
	public void setImages(List<ImageGame> images) {
		this.images = images;
	}
	public ImageGame getSearchGameDataImagenOut() {
		return searchGameDataImagenOut;
	}
	public void setSearchGameDataImagenOut(ImageGame searchGameDataImagenOut) {
		this.searchGameDataImagenOut = searchGameDataImagenOut;
	}
	public List<String> getPlatform() {
		return platform;
	}
	public void setPlatform(List<String> platform) {
		this.platform = platform;
	}
	public Long getModifiedDate() {
		return modifiedDate;
	}
	public void setModifiedDate(Long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public int getActiveTradeCount() {
		return activeTradeCount;
	}
	public void setActiveTradeCount(int activeTradeCount) {
		this.activeTradeCount = activeTradeCount;
	}
	
	/**
	 * Because getters are visible to the mapper, isSelect would add a "select" key separate from
	 * the ignored field. The annotation keeps it out.
	 */
	@JsonIgnore
	public boolean isSelect() {
		return isSelect;
	}
	@JsonIgnore
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public boolean isEnableButtonKambo() {
		return isEnableButtonKambo;
	}
	public void setEnableButtonKambo(boolean isEnableButtonKambo) {
		this.isEnableButtonKambo = isEnableButtonKambo;
	}
	public boolean isEditing() {
		return isEditing;
	}
	public void setEditing(boolean isEditing) {
		this.isEditing = isEditing;
	}
	
	@JsonIgnore
	public String getAsJSON() throws JsonGenerationException, JsonMappingException, IOException {
		ObjectMapper mapper = new ObjectMapper();
		// Private fields are written under their JSON names, and default-visible getters add their
		// keys. The setter and creator settings only matter for reading, which this method never
		// does.
		mapper.setVisibilityChecker(mapper.getSerializationConfig().getDefaultVisibilityChecker() 
				.withFieldVisibility(JsonAutoDetect.Visibility.ANY)
				.withGetterVisibility(JsonAutoDetect.Visibility.DEFAULT)
				.withSetterVisibility(JsonAutoDetect.Visibility.NONE)
				.withCreatorVisibility(JsonAutoDetect.Visibility.NONE));
	    return mapper.writeValueAsString(this);
	}
	
}
