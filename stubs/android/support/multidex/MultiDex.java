package android.support.multidex;

import android.content.Context;

/**
 * Stand-in for the MultiDex support library, which is not served. On a runtime that loads every
 * dex file of an app by itself there is nothing to install, so install does nothing.
 */
public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
