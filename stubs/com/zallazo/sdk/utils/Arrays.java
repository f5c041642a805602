/** Stand-in for the aggregator host's array helper (outside code, not served by any registry). */
package com.zallazo.sdk.utils;

public class Arrays {

    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
