/*
 * Keeps the application context in a static field set in onCreate, so getContext returns null
 * until the Application has been created.
 */
package com.lenovo.myapplication.ui;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; getContext hands the application context to the screens and to Util.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
