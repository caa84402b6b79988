/*
 * Persists app state (counters, flags, credentials, tokens and marked topics) in the private
 * SharedPreferences file "Preferences". The constructor stores that file in a static field that
 * every instance method reads, so an instance must be constructed before any instance method runs.
 * Each new instance replaces that field with a handle to the same file. The two server-id methods
 * are static and fetch the file through the Application instance on each call, so they work before
 * any instance exists. Every setter writes with apply().
 */
package com.dalterex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalterex.Application;

public class AppPreferences {
    /**
     * Shared by all instances; it stays null until the first constructor call.
     */
    private static SharedPreferences prefs;

    public AppPreferences(Context con) {
        prefs = con.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    }

    public static int getOurServerId() {
        // Reads the file directly rather than the static field, which may still be null here. A
        // missing key yields server id 1.
        SharedPreferences prefs = Application.getInstance().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        return prefs.getInt("ourServerId", 1);
    }

    public static void setOurServerId(int id) {
        SharedPreferences prefs = Application.getInstance().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        prefs.edit().putInt("ourServerId", id).apply();
    }

    /**
     * Returns the stored value and stores the next one, so the first call returns 0 and the second
     * returns 1. apply() updates the in-memory map at once, so the next call sees the incremented
     * value even though the disk write is asynchronous.
     */
    public int nextNotificationId() {
        int id = prefs.getInt("notificationId", 0);
        prefs.edit().putInt("notificationId", id + 1).apply();
        return id;
    }

    public int getFeedback() {
        return prefs.getInt("feedback", 1);
    }

    public int getOpenAppCount() {
        return prefs.getInt("openAppCount", 1);
    }

    public int getOpenApp() {
        return prefs.getInt("openApp", 0);
    }

    /**
     * Counters that default to 1 start from that value, so the first incrementFeedback on an empty
     * file stores 2. The same holds for the open-app count, the redirect count and the search
     * count.
     */
    public void incrementFeedback() {
        prefs.edit().putInt("feedback", getFeedback() + 1).apply();
    }

    /**
     * Unlike the other counters, openApp defaults to 0, so its first increment stores 1.
     */
    public void incrementOpenApp() {
        int openApp = prefs.getInt("openApp", 0);
        prefs.edit().putInt("openApp", openApp + 1).apply();
    }

    public boolean isDelayedFeedback() {
        return prefs.getBoolean("delayed_feedback", false);
    }

    public boolean isRated() {
        return prefs.getBoolean("rated", false);
    }

    public boolean isRegistered() {
        return prefs.getBoolean("registered", false);
    }

    public boolean isSupported() {
        return true;
    }

    public String getGlToken() {
        return prefs.getString("glToken", "");
    }

    public void setGlToken(String glToken) {
        prefs.edit().putString("glToken", glToken).apply();
    }

    public String getGlApiPassword() {
        return prefs.getString("glApiPassword", "");
    }

    public void setGlApiPassword(String glApiPassword) {
        prefs.edit().putString("glApiPassword", glApiPassword).apply();
    }

    public String getGlApiKey() {
        return prefs.getString("glApiKey", "");
    }

    public void setGlApiKey(String glApiKey) {
        prefs.edit().putString("glApiKey", glApiKey).apply();
    }

    public String getGlPw() {
        return prefs.getString("glPW", "");
    }

    public void setGlPw(String glPw) {
        prefs.edit().putString("glPW", glPw).apply();
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public void setGlRegistered() {
        prefs.edit().putBoolean("glRegistered", true).apply();
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    /**
     * Besides storing the credentials, this marks the user as registered and as guest in the same
     * edit, so isRegistered returns true after this call.
     */
    public void saveCredentials(String username, String password) {
        prefs.edit().putString("username", username).putString("password", password)
                .putBoolean("registered", true).putBoolean("guest", true).apply();
    }

    public void incrementOpenAppCount() {
        prefs.edit().putInt("openAppCount", getOpenAppCount() + 1).apply();
    }

    public void setDelayedFeedback() {
        prefs.edit().putBoolean("delayed_feedback", true).apply();
    }

    public void setRated() {
        prefs.edit().putBoolean("rated", true).apply();
    }

    public int getRedirectCount() {
        return prefs.getInt("redirectCount", 1);
    }

    public void incrementRedirectCount() {
        prefs.edit().putInt("redirectCount", getRedirectCount() + 1).apply();
    }

    public int getSearchCount() {
        return prefs.getInt("searchCount", 1);
    }

    public void incrementSearchCount() {
        prefs.edit().putInt("searchCount", getSearchCount() + 1).apply();
    }

    /**
     * The key is "topic_" plus the name, so "news" uses "topic_news". A null topic becomes
     * "topic_null" through string concatenation.
     */
    public boolean isTopicMarked(String topic) {
        return prefs.getBoolean("topic_" + topic, false);
    }

    public void markTopic(String topic) {
        prefs.edit().putBoolean("topic_" + topic, true).apply();
    }

}
