package com.beltenor.app42.paas.sdk.android.app;

import android.app.Application;

/** The activity lifecycle callbacks that App42Application listens to. */
public interface LifecycleCallbackListener extends Application.ActivityLifecycleCallbacks {
}
