package com.sellalin.android.kambo.util;

/**
 * Only the type of PublishGameActivity's bitmapWorkerTask field, which is never assigned.
 */
public class BitmapWorkerTask {
}
