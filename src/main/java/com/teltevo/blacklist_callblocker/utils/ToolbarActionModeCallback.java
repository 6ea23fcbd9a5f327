/*
 * Adapts the support library's action-mode callback to a two-method listener given at
 * construction. Creating the mode inflates its menu, and taps on the delete item and the mode's
 * end are passed on to the listener.
 */
package com.teltevo.blacklist_callblocker.utils;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.teltevo.blacklist_callblocker.R;

/**
 * Action mode of the blacklist's multi-select: its delete action and its end go to the listener.
 */
public class ToolbarActionModeCallback implements ActionMode.Callback {
    private ActionModeListener mListener;

    public ToolbarActionModeCallback(Context context, ActionModeListener listener) {
        // Both forwarding methods call the listener without a null check, so it must not be null.
        mListener = listener;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_action_mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports that the menu was left unchanged.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            mListener.onActionDelete();
            return true;
        }
        // Other items are reported as unhandled.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        mListener.onDestroyActionMode();
    }

    public interface ActionModeListener {
        void onActionDelete();

        void onDestroyActionMode();
    }
}
