/*
 * Preference keys used with SharedPreferenceUtil. PhoneCallUtil.isBlackNumber reads
 * BLOCK_UNKNOWN_NUMBER.
 */
package com.teltevo.blacklist_callblocker.utils;

public class Constants {
    public static final String NEVER_SHOW_AGAIN = "never_show_again";
    public static final String BLOCK_UNKNOWN_NUMBER = "block_unknown_number";
}
