package com.zenvevia.studio;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has none of its own, such as Model's static fields.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so getContext returns null
        // only before this line.
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
