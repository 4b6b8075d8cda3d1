/*
 * Two categories used when preloading images: AVATAR and GAME.
 */
package com.sellalin.android.kambo.cache;

public enum TypeImagenPreLoad {
	AVATAR, GAME
	
}
