/*
 * Callback that receives the display name and file path of a detected screenshot.
 */
package com.dalsano.ui;

public interface ScreenshotListener {
    public void onScreenshot(String displayName, String path);
}
