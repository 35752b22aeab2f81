/*
 * Holds one shared list of quick-reply labels and one change listener; updateQuicks replaces the
 * list's contents and clearQuicks empties it, and both pass that same live list to the listener.
 */
package com.sytenix.oslib.manager;

import com.sytenix.oslib.model.bean.LabeInfo;

import java.util.ArrayList;

public class OnlineQuickManager {

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily and only once.
     */
    static class SingletonHolder{
        static OnlineQuickManager sInstance = new OnlineQuickManager();
    }

    public static OnlineQuickManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public interface OnlineQuickChangeListener {
        void onQuickChanged(ArrayList<LabeInfo> quicks);
    }

    private OnlineQuickChangeListener mOnlineQuickChangeListener;

    public void setOnlineQuickChangeListener(OnlineQuickChangeListener onlineQuickChangeListener) {
        this.mOnlineQuickChangeListener = onlineQuickChangeListener;
    }

    /**
     * The list object is never replaced, so callers of getQuicks and the listener see later
     * updates.
     */
    private final ArrayList<LabeInfo> quicks = new ArrayList<>();

    public void updateQuicks(ArrayList<LabeInfo> newQuicks) {
        this.quicks.clear();
        // A null or empty argument leaves the list empty, but the listener is still notified.
        if (null != newQuicks && !newQuicks.isEmpty()) {
            this.quicks.addAll(newQuicks);
        }
        if (null != mOnlineQuickChangeListener) {
            mOnlineQuickChangeListener.onQuickChanged(quicks);
        }
    }

    public ArrayList<LabeInfo> getQuicks() {
        return quicks;
    }

    public void clearQuicks() {
        quicks.clear();
        if (null != mOnlineQuickChangeListener) {
            mOnlineQuickChangeListener.onQuickChanged(quicks);
        }
    }
}
