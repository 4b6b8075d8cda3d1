/*
 * Callback that receives a resolved bitmap in onResponse.
 */
package com.sellalin.android.kambo.cache;

import android.graphics.Bitmap;

public interface ICallBackBitmap {
	
    public void onResponse(Bitmap result);
	
}
