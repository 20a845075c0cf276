/*
 * Small in-memory cache for Caller. Text bodies and drawables are kept in two maps keyed by URL,
 * and one shared insertion list limits the total to ten entries. Eviction is first-in-first-out,
 * since get does not touch the history.
 */
package com.minovik.jiuzhai.util.net;

import android.graphics.drawable.Drawable;

import java.util.Hashtable;
import java.util.LinkedList;

public class RequestCache {
    /**
     * Counts insertions across both maps combined, not each map separately.
     */
    private static int CACHE_LIMIT = 10;

    private Hashtable<String, Drawable> m_drawableCache = null;
    private LinkedList<String> mHistory = null;
    private Hashtable<String, String> mCache = null;

    public RequestCache() {
        mHistory = new LinkedList<String>();
        mCache = new Hashtable<String, String>();
        m_drawableCache = new Hashtable<String, Drawable>();
    }

    /**
     * After ten stores A..J, storing K makes the history 11 long, so A is polled and dropped.
     * Storing an existing URL adds a second history entry for it.
     */
    public void put(String url, String data) {
        mHistory.add(url);
        if (mHistory.size() > CACHE_LIMIT) {
            String oldUrl = mHistory.poll();
            mCache.remove(oldUrl);
        }
        mCache.put(url, data);
    }

    public String get(String url) {
        return mCache.get(url);
    }

    public void putDrawable(String url, Drawable drawable) {
        mHistory.add(url);
        // Evicts the oldest URL from both maps because they share one history list.
        if (mHistory.size() > CACHE_LIMIT) {
            String oldUrl = mHistory.poll();
            mCache.remove(oldUrl);
            m_drawableCache.remove(oldUrl);
        }
        m_drawableCache.put(url, drawable);
    }

    public Drawable getDrawable(String url) {
        return m_drawableCache.get(url);
    }

}
