/*
 * Stand-in, written for this project, for the parts of AndServer's entry class that the app calls
 * and that AndServer 2.0.5 lacks: the application context and a builder of the project's Server.
 */
package com.yanzhenjie.andserver;

import android.content.Context;

public class AndServer {

    private static Context context;

    /**
     * Keeps the application context; BaseApplication calls this first.
     */
    public static void init(Context context) {
        AndServer.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static Server.Builder serverBuilder() {
        return Server.newBuilder();
    }
}
