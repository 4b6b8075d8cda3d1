/*
 * Adds no members; it only inherits the shared request operation.
 */
package com.sellalin.android.kambo.api.rest.okHttp.request;

import com.sellalin.android.kambo.api.rest.okHttp.base.OkHttpCommunOperation;

public class NotificationOkhttp extends OkHttpCommunOperation {

}
