package com.dorvetia.tzt.android.net;

/**
 * The callback DisplayManager holds (setCallback/getCallback); nothing calls into it.
 */
public interface DisplayCallback {
}
