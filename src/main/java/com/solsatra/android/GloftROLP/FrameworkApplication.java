/*
 * Keeps the application context in a static field and installs MultiDex when the base context is
 * attached. onCreate fills the field. The getter without arguments throws GLException if nothing
 * has set the field yet. The overload that takes an activity fills the field from that activity
 * when needed, so it can be called before onCreate.
 */
package com.solsatra.android.GloftROLP;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

public class FrameworkApplication extends Application
{
    private static Context appContext;

    static{
        FrameworkApplication.appContext = null;
    }

    public static Context getContext()
    {
        if(FrameworkApplication.appContext != null){
            return FrameworkApplication.appContext;
        }
        // Callers that run before onCreate must use the overload with an activity, or they get
        // this exception.
        throw new GLException("getContext() FrameworkApplication.context == null");
    }

    public static Context getContext(Activity context)
    {
        // Only fills the field when it is empty. An existing context is kept even if a different
        // activity is passed.
        if(FrameworkApplication.appContext == null){
            Log.i("context", "FrameworkApplication.context is null, retrieve it from Activity");
            FrameworkApplication.appContext = context.getApplicationContext();
            if(FrameworkApplication.appContext == null){
                throw new GLException("getContext(Activity) FrameworkApplication.context == null");
            }
        }

        return FrameworkApplication.appContext;
    }

    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded afterwards.
        MultiDex.install(this);
    }

    public void onCreate()
    {
        super.onCreate();
        FrameworkApplication.appContext = this.getApplicationContext();
        Log.i("context", "init context");
    }

    /**
     * Unchecked, so callers of getContext are not forced to catch it. Each constructor logs under
     * the "context" tag, including the message when one is given.
     */
    static class GLException extends RuntimeException
    {
        public GLException()
        {
            super();
            Log.i("context", "GLException()");
        }

        public GLException(String message)
        {
            super(message);
            Log.i("context", "GLException(message) " + message);
        }
    }
}
