/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.sellalin.android.kambo;

public class NotificationGame{}
