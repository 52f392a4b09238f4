/*
 * Receives the MRAID view requests that MraidJsInterface relays from the ad's JavaScript, each
 * with the view that made it. AdController implements it, mostly by forwarding back to that view.
 */
package com.vellara.mraid;

public interface MraidController {

    public void onAdLoaded(final MraidView adView);
    public void expand(final MraidView adView, final String url);
    public void show(final MraidView adView);
    public void setOrientationProperties(final MraidView adView, final String properties);
    public void onAdDismissed(final MraidView adView);
    public void setResizeProperties(final MraidView adView, final String properties);
    public void close(final MraidView adView);
    public void useCustomClose(final MraidView adView, final String useCustomClose);
    public void resize(final MraidView adView);

}
