package com.sellalin.android.kambo.adapter;

import android.graphics.Bitmap;

/*
Clase notification detail que almacena los datos de una notificacion

 */
class NotificationDetail {

    /**
     * Bitmap of the game that belongs to the user who sent the notification.
     */
    private Bitmap gamePrincipalImagen; // imagen del juego del usuario que origino la notificacion
    private Bitmap gameSecundaryImage; // imagen del juego del otro usuario

    /**
     * Plain holder for the data of one notification row. Every field is null until it is set, and
     * no setter checks its value.
     */
    private String nameGame; // Aqui se almacena el nombre del juego
    private String nameConsole; // Aqui se almacena el nombre de la consola
    private String nombreUsuario; // Aqui se almacena el nombre del usuario que envio la notificacion
    private String nameOtherUser; // Aqui se almacena el nombre del usuario que recibe la notificacion.

    //informacion de contacto
    private String email;
    private String phoneNumer;

    public Bitmap getGamePrincipalImagen() {
        return gamePrincipalImagen;
    }

    public void setGamePrincipalImagen(Bitmap gamePrincipalImagen) {
        this.gamePrincipalImagen = gamePrincipalImagen;
    }

    public Bitmap getGameSecundaryImage() {
        return gameSecundaryImage;
    }

    public void setGameSecundaryImage(Bitmap gameSecundaryImage) {
        this.gameSecundaryImage = gameSecundaryImage;
    }

    public String getNameGame() {
        return nameGame;
    }

    public void setNameGame(String nameGame) {
        this.nameGame = nameGame;
    }

    public String getNombreUsuario() {
        return nombreUsuario;
    }

    public void setNombreUsuario(String nombreUsuario) {
        this.nombreUsuario = nombreUsuario;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumer() {
        return phoneNumer;
    }

    public void setPhoneNumer(String phoneNumer) {
        this.phoneNumer = phoneNumer;
    }

    public String getNameConsole() {
        return nameConsole;
    }

    public void setNameConsole(String nameConsole) {
        this.nameConsole = nameConsole;
    }

    public String getNameOtherUser() {
        return nameOtherUser;
    }

    public void setNameOtherUser(String nameOtherUser) {
        this.nameOtherUser = nameOtherUser;
    }

}
