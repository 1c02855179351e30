/*
 * Describes one watch face for listing: name, screenshot, store link, availability, an animated
 * GIF string and a feature flag. Both constructors derive the feature flag from the GIF, so a face
 * built with an empty GIF string starts as not a feature. setFeature can change the flag
 * afterward.
 */
package com.peltera.watchface.brushedmetal.data;

public class WatchFace {

    private String name;
    private String screenshot;
    private String playUrl;
    private boolean availableNow;
    private String animatedGif;
    private boolean isFeature;

    public WatchFace() {}

    /**
     * isFeature is true for any non-empty GIF string: "face.gif" gives true and "" gives false. A
     * null animatedGif throws NullPointerException from equals.
     */
    public WatchFace(String name, String screenshot, String playUrl, boolean availableNow, String animatedGif) {
        this.name = name;
        this.screenshot = screenshot;
        this.playUrl = playUrl;
        this.availableNow = availableNow;
        this.animatedGif = animatedGif;
        if(animatedGif.equals("")) {
            isFeature = false;
        } else {
            isFeature = true;
        }
    }

    /**
     * The isFeature argument counts only when animatedGif is non-empty; with "" the flag is forced
     * to false. A null animatedGif throws here too.
     */
    public WatchFace (String name, String screenshot, String playUrl, boolean availableNow, String animatedGif, boolean isFeature) {
        this.name = name;
        this.screenshot = screenshot;
        this.animatedGif = animatedGif;
        this.playUrl = playUrl;
        this.availableNow = availableNow;
        if(animatedGif.equals("")) {
            this.isFeature = false;
        } else {
            this.isFeature = isFeature;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public boolean isAvailableNow() {
        return availableNow;
    }

    public void setAvailableNow(boolean availableNow) {
        this.availableNow = availableNow;
    }

    public String getAnimatedGif() {
        return animatedGif;
    }

    public void setAnimatedGif(String animatedGif) {
        this.animatedGif = animatedGif;
    }

    public boolean isFeature() {
        return isFeature;
    }

    /**
     * Sets the flag directly, skipping the GIF check the constructors apply.
     */
    public void setFeature(boolean feature) {
        isFeature = feature;
    }
}
