/*
 * Callbacks for a link click, an image view and video playback, each given a link.
 */
package com.sytenix.oskit.widget.web;

public interface WebViewListener {
    void onLinkClick(String link);
    void viewImage(String link);
    void onVideoPlay(String link);
}
