/*
 * Empty common superclass that the app's list fragments extend.
 */
package com.teltevo.blacklist_callblocker.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
