/*
 * A single Observable shared by the whole process that announces block-log changes. setChange
 * marks the object as changed and notifies in one step, because notifyObservers does nothing
 * unless setChanged was called first.
 */
package com.teltevo.blacklist_callblocker.observables;

import java.util.Observable;

public class BlockLogObservable extends Observable {
    private static BlockLogObservable instance;
    private final String TAG = "Minato: DataStoryListChangedObservable";

    private BlockLogObservable() {

    }

    public static BlockLogObservable getInstance() {
        if (instance == null) {
            instance = new BlockLogObservable();
        }
        return instance;
    }

    public void setChange() {
        setChanged();
        notifyObservers();
    }
}
