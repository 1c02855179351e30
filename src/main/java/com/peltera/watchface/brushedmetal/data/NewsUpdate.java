/*
 * Holds one news item as a plain bean: id, title, body, a link with its description and picture, a
 * notify flag and an optional animated GIF string. Every getter and setter first writes a debug
 * line to the Android log under the tag "NewsUpdate", so even reading a field produces log output.
 * toString joins every field into one line and, unlike the accessors, logs nothing itself.
 */
package com.peltera.watchface.brushedmetal.data;

import android.util.Log;

public class NewsUpdate {

    private int id;
    private String title;
    private String body;
    private String link;
    private String linkDescription;
    private String linkPicture;
    private boolean notify;
    private String animatedGif;

    /**
     * Leaves every field at its Java default: null strings, id 0 and notify false.
     */
    public NewsUpdate() {}

    /**
     * This seven-argument form leaves animatedGif null, which toString prints as null.
     */
    public NewsUpdate(int id, String title, String body, String link, String linkDescription, String linkPicture, boolean notify) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.link = link;
        this.linkDescription = linkDescription;
        this.linkPicture = linkPicture;
        this.notify = notify;
    }

    /**
     * Same as the seven-argument form, plus the animated GIF string.
     */
    public NewsUpdate(int id, String title, String body, String link, String linkDescription, String linkPicture, boolean notify, String animatedGif) {
        this.id = id;
        this.title = title;
        this.body = body;
        this.link = link;
        this.linkDescription = linkDescription;
        this.linkPicture = linkPicture;
        this.notify = notify;
        this.animatedGif = animatedGif;
    }

    /**
     * Logs on every call, so reading fields in a loop writes one log line per read.
     */
    public int getId() {
        Log.d("NewsUpdate", "getId()");
        return id;
    }

    public void setId(int id) {
        Log.d("NewsUpdate", "setId()");
        this.id = id;
    }

    public String getTitle() {
        Log.d("NewsUpdate", "getTitle()");
        return title;
    }

    public void setTitle(String title) {
        Log.d("NewsUpdate", "setTitle()");
        this.title = title;
    }

    public String getBody() {
        Log.d("NewsUpdate", "getBody()");
        return body;
    }

    public void setBody(String body) {
        Log.d("NewsUpdate", "setBody()");
        this.body = body;
    }

    public String getLink() {
        Log.d("NewsUpdate", "getLink()");
        return link;
    }

    public void setLink(String link) {
        Log.d("NewsUpdate", "setLink()");
        this.link = link;
    }

    public String getLinkDescription() {
        Log.d("NewsUpdate", "getLinkDescription()");
        return linkDescription;
    }

    public void setLinkDescription(String linkDescription) {
        Log.d("NewsUpdate", "setLinkDescription()");
        this.linkDescription = linkDescription;
    }

    public String getLinkPicture() {
        Log.d("NewsUpdate", "getLinkPicture()");
        return linkPicture;
    }

    public void setLinkPicture(String linkPicture) {
        Log.d("NewsUpdate", "setLinkPicture()");
        this.linkPicture = linkPicture;
    }

    public boolean isNotify() {
        Log.d("NewsUpdate", "isNotify()");
        return notify;
    }

    public void setNotify(boolean notify) {
        Log.d("NewsUpdate", "setNotify()");
        this.notify = notify;
    }

    public String getAnimatedGif() {
        Log.d("NewsUpdate", "getAnimatedGif()");
        return animatedGif;
    }

    public void setAnimatedGif(String animatedGif) {
        Log.d("NewsUpdate", "setAnimatedGif()");
        this.animatedGif = animatedGif;
    }

    /**
     * Wraps each string field in single quotes except animatedGif, which is printed bare. For
     * example, id 3 with title "Hi" and nothing else set gives NewsUpdate{id=3, title='Hi',
     * body='null', ..., notify=false, animatedGif=null}.
     */
    @Override
    public String toString() {
        return "NewsUpdate{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", link='" + link + '\'' +
                ", linkDescription='" + linkDescription + '\'' +
                ", linkPicture='" + linkPicture + '\'' +
                ", notify=" + notify +
                ", animatedGif=" + animatedGif +
                '}';
    }
}
