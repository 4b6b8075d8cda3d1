/*
 * Jackson maps it to and from JSON under the @JsonProperty names, and the public no-argument
 * constructor lets it deserialize. Most fields have a getter and a setter; sex and idExternal have
 * only setters, so they are set here for sending and never read back through this class.
 */
package com.sellalin.android.kambo.model.DTO;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A Kambo user as the backend sends and receives it; the password is only sent.
 */
public class User {

    @JsonProperty("nick")
    private String nick;
    @JsonProperty("password")
    private String password;
    @JsonProperty("name")
    private String name;
    @JsonProperty("last_name")
    private String last_name;
    @JsonProperty("email")
    private String email;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("sex")
    private String sex;
    /**
     * idExternal is a JSON array of strings; the class never creates the list, so it stays null
     * until setIdExternal is called.
     */
    @JsonProperty("idExternal")
    private List<String> idExternal;
    @JsonProperty("image")
    private ImageGame image;

    public User() {
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setIdExternal(List<String> idExternal) {
        this.idExternal = idExternal;
    }

    public ImageGame getImage() {
        return image;
    }

    public void setImage(ImageGame image) {
        this.image = image;
    }
}
