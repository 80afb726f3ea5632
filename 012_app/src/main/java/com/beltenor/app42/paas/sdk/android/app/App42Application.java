/*
 * Reports app sessions to the SDK's event service by watching every activity's lifecycle. onCreate
 * stores this Application as the SDK context and registers the listener. The listener remembers
 * the latest created, started or resumed activity and counts resumes and stops. A session starts
 * on a resume when none is open, and ends when the stop count catches up with the resume count.
 * Both reports are skipped unless state tracking is enabled.
 */
package com.beltenor.app42.paas.sdk.android.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.beltenor.app42.paas.sdk.android.App42API;
import com.beltenor.app42.paas.sdk.android.App42CallBack;
import com.beltenor.app42.paas.sdk.android.App42Log;

import org.json.JSONObject;

public class App42Application extends Application {

	private boolean appStarted = false;
	private final String AppSession="APPSESSION";
	/**
	 * Static so getCurrentActivity can be called without an application instance.
	 */
	private  static Activity currentActivity;
	/**
	 * Resumes and stops counted since the last session end, reset together when a session closes.
	 */
	private int iStop,iResume;
	@Override
	public void onCreate() {
		super.onCreate();
		App42API.appContext=this;
		App42Log.debug("onCreate");
		ApplicationHelper.registerLifecycleCallbacks(this, mActivityLifecycleCallbacks);
	}
	
	public static Activity getCurrentActivity(){
		return currentActivity;
	}
	
    private LifecycleCallbackListener mActivityLifecycleCallbacks =
                new LifecycleCallbackListener() {

    	private JSONObject getDefJSON(){
			return new JSONObject();
		}
    	
    	private void recordSessionStart() {
			if (!App42API.isAppStateTracking) return;
			App42API.buildEventService().startActivity(AppSession,getDefJSON(), new App42CallBack() {
				public void onSuccess(Object object) {
		        	  // The flag is set only when the server confirms the start. After a failure,
		        	  // the next resume tries again.
		        	  appStarted =true;
				}

				public void onException(Exception exception) {
				}
			});
		}

	private void recordSessionEnd() {
			if (!App42API.isAppStateTracking) return;
			App42API.buildEventService().endActivity(AppSession, getDefJSON(),new App42CallBack() {
                public void onSuccess(Object object) {
                }

                public void onException(Exception exception) {
                }
            });
		}
    	
    	
          public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        	currentActivity = activity;
      		App42Log.debug("onActivityCreated activity="+activity);
          }
  
          public void onActivityDestroyed(Activity activity) {
      		App42Log.debug("onActivityDestroyed activity="+activity);
          }
  
          public void onActivityPaused(Activity activity) {
      		App42Log.debug("onActivityPaused activity="+activity);
          }
  
          public void onActivityResumed(Activity activity) {
        	currentActivity = activity;
        	iResume++;
      		App42Log.debug("onActivityResumed activity="+activity);
    		// Resumes that arrive before the start succeeds can each send another start.
    		if(!appStarted){
    			recordSessionStart();
    		}
          }

          public void onActivitySaveInstanceState(Activity activity,
                  Bundle outState) {
        		App42Log.debug("onActivitySaveInstanceState activity="+activity);
          }
  
          public void onActivityStarted(Activity activity) {
        	currentActivity = activity;
      		App42Log.debug("onActivityStarted activity="+activity);
          }
  
          public void onActivityStopped(Activity activity) {
        	iStop++;
      		App42Log.debug("onActivityStopped activity="+activity);
      		// Example: A resumes (1), B resumes (2), A stops (1), and nothing happens. Then B
      		// stops (2), the counts match, and the session ends.
      		if(appStarted&&(iResume==iStop)){
    			recordSessionEnd();
    			iResume = iStop = 0;
    			appStarted =false;
    		}
          }
          
      };

}
