/*
 * Hosts a popup activity whose behaviour comes either from a built-in PopupDelegate or from an
 * object loaded by reflection out of a downloaded APK. onCreate reads the popup type from the
 * intent extras and takes a ticket from a counter shared by all instances of this class. It then
 * builds the handler through createActivity, which checks the stored config and falls back to the
 * built-in handler whenever the APK cannot be used. Every lifecycle, key and touch callback is
 * then forwarded to the chosen handler according to apkUsed, and finish returns the ticket only if
 * onCreate obtained one.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.PrivacyDialogActivity;
import com.weldano.tad.sdk.activity.PopupDelegate;
import com.weldano.tad.sdk.activity.PopupType;
import com.weldano.tad.sdk.config.ConfigKey;
import com.weldano.tad.sdk.config.ConfigStore;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class AdPopupActivity extends Activity {

    /**
     * Static, so one counter serves every instance of this activity class; it is a distinct
     * TicketCounter object from the one held by AdPopupView.
     */
    private static final TicketCounter ticketCounter = new TicketCounter();

    private PopupType popupType;
    /**
     * Set only after acquire succeeds, so finish never releases a ticket this instance did not
     * take.
     */
    private boolean ticketGranted;

    private PopupDelegate activity = null;
    /**
     * True when the APK object handles callbacks; in that case activity stays null and all
     * forwarding goes through invokeApkMethod.
     */
    private boolean  apkUsed;
    
    /**
     * apkActivity is the instance built from the APK and apkActivityClass is its class, used for
     * method lookup; apkClassLoader is read after the loader thread's wait.
     */
    Object apkActivity;
    ClassLoader apkClassLoader;
    Class apkActivityClass;
    
    /**
     * Apk가 로딩되었는지에 따라서 Activity를 생성한다.
     * @param popupType
     */
    private PopupDelegate createActivity(PopupType popupType){
    	Hashtable<String, String> config = ConfigStore.getInstance().getConfig(this);
    	// A missing config forces the built-in popup; otherwise ConfigStore decides from the
    	// stored SDK version.
    	boolean shouldUseInternalPopup = config == null? true:    	
    					ConfigStore.getInstance().shouldUseInternal(this, config.get(ConfigKey.SdkVersion.toString()));
    	
    	if(shouldUseInternalPopup){
    		return createDefaultActivity(popupType);
    	} else {
    		return createActivityWithApk(popupType, config);
    	}    	
    }
    
    /**
     * 다운로드된 apk로 Activity 생성을 시도하고, 실패하면 기본 Activity를 생성한다.
     * @param popupType
     * @param config 
     */
    private PopupDelegate createActivityWithApk(PopupType popupType, Hashtable<String, String> config){
    	
    	boolean result = false;
		
		String sAPKFilePath = config.get(ConfigKey.SdkApkPath.toString());
		// The scratch directory is keyed by SDK version, so a version "1.2" gives the cache dir
		// plus "/1.2", and each version gets its own folder.
		String sTmpAPKDir = getCacheDir().getAbsolutePath()+"/"+config.get(ConfigKey.SdkVersion.toString());
		File oTmpAPKDir = new File(sTmpAPKDir);
		if(!oTmpAPKDir.exists()) {   // 압축을 해제할 디렉토리가 없으면 생성
			oTmpAPKDir.mkdirs();
			AdLog.debug("tmpApkPathNew:"+sTmpAPKDir);
		}

		File jarFile = new File(sAPKFilePath);

		// live update 사용 시에만 apk를 로딩. Code is loaded only from the app's own folder, where
		// no other app can replace it.
		AdLog.debug("*check live update:"+AdSettings.liveUpdateEnabled);
		// The trailing "/" stops a sibling folder whose name only begins with dataDir, such as
		// dataDir plus "2", from passing the prefix test. All three checks must hold; otherwise
		// result stays false and the built-in popup is returned.
		if (jarFile.exists() && AdSettings.liveUpdateEnabled
				&& jarFile.toURI().normalize().getPath().startsWith(getApplicationInfo().dataDir + "/")) {
			if (loadApkClasses(popupType, sAPKFilePath, sTmpAPKDir, new Class[]{Activity.class}, new Object[]{this}))
        		result = true;
		}
    
    	// Returning null on success is how onCreate tells the two outcomes apart, since it checks
    	// apkUsed before touching the delegate.
    	apkUsed = result;
    	return result? null:createDefaultActivity(popupType);
    }
    
    private Object invokeApkMethod(String methodName, Class[] paramsTypes, Object[] params){
    	Object returnValue = null;
    	
    	try {
    		AdLog.debug("*invoke the method:"+methodName);
			// getDeclaredMethod finds only methods declared on the loaded class itself, not
			// inherited ones; any failure, including a missing method or one that throws, is
			// logged and yields null.
			Method method = apkActivityClass.getDeclaredMethod(methodName, paramsTypes);
			if(method!=null){
				returnValue = method.invoke(apkActivity, params);
			}
		} catch (Throwable e) {
			AdLog.error("!E0187: failed to invoke methods in AdPopupActivity", e);
		}
    	
    	return returnValue;
    }
    
    /**
     * 인터넷에서 Apk를 다운로드 받으면 Activity에 해당하는 class들을 로딩한다. 
     */
	private boolean loadApkClasses(PopupType popupType, String sAPKFilePath, String sTmpAPKDir, Class[] sParameterTypes, Object[] sParameters){
		AdLog.info("initApkReference");
		
		// ApkLoadRunnable receives this activity and runs on its own thread, and the switch below
		// reads apkClassLoader afterwards.
		Thread oApkLoader = new Thread(new ApkLoadRunnable(this, sAPKFilePath, sTmpAPKDir));
    	oApkLoader.start();
    	try {
    		// wait up to 2 seconds for the loader to finish
			oApkLoader.join(2000L);
		} catch (InterruptedException e) {
			// On interruption the loader is dropped, so the switch below sees null and reports
			// failure.
			if(apkClassLoader != null){
				apkClassLoader.clearAssertionStatus();
				apkClassLoader = null;
			}
			
			e.printStackTrace();
		}
		
		/********************************
		 * Popup type에 따른 처리 시작
		 ********************************/
		boolean result = false;
		// Only PrivacyPolicyDialog has a class to load; any other type logs E0183 and returns
		// false, after which createDefaultActivity throws for that same type.
		switch(popupType){
		case PrivacyPolicyDialog: 
			try {
				if (apkClassLoader == null)
					break;
				final String sLoadClass = "com.weldano.tad.sdk.activity.PrivacyDialogActivity";
				AdLog.debug("*new type=\"AdPopupActivity\" sLoadClass=\""+sLoadClass+"\"-->");
				AdLog.debug("*load classes type=AdPopupActivity");
				apkActivityClass = apkClassLoader.loadClass(sLoadClass);
				// The constructor gets this activity as its only argument, matching the
				// Class[]{Activity.class} passed in by createActivityWithApk.
				apkActivity = apkActivityClass.getConstructor(sParameterTypes).newInstance(sParameters);
				
				result = true;
			} catch (Throwable e) {
			AdLog.error("!E0184: failed to load apk with AdPopupActivity", e);
			}
			break;
		default:
			AdLog.error("!E0183: not supported", new IllegalStateException("initApkReference"));
			break;
		}
		
		return result;
	}
	
    private PopupDelegate createDefaultActivity(PopupType popupType) {
		// An unsupported type throws here instead of returning null, so onCreate never reaches its
		// null check for such a type.
		switch(popupType){
		case PrivacyPolicyDialog : return new PrivacyDialogActivity(this); 
		default: 
			throw new RuntimeException("!E0181:call activity not supported");
		}
	}
    
    @Override
	public void finish(){
    	if(ticketGranted){
    		ticketCounter.release(popupType);
    	}
    	
    	super.finish();
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        // The handler sees the change before the base class does.
        if(apkUsed){
        	invokeApkMethod("onConfigurationChanged", new Class[]{Configuration.class}, new Object[]{newConfig});
        } else if (activity != null) {
            activity.onConfigurationChanged(newConfig);
        }
        
        super.onConfigurationChanged(newConfig);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        // getExtras() is used directly, so the intent must carry extras; a missing "PopupType" key
        // gives getInt's default of 0.
        int i = getIntent().getExtras().getInt("PopupType");
        popupType = PopupType.fromValue(i);
        AdLog.debug("$Popup Type.Activity:"+popupType);
        boolean isTicketGet = ticketCounter.acquire(popupType);
        AdLog.debug("*TicketCounter:"+isTicketGet);
        // Without a ticket the activity closes at once, and because ticketGranted stays false,
        // finish releases nothing.
        if(!isTicketGet){
        	finish();
        } else {

        	ticketGranted = isTicketGet;
        	activity = createActivity(popupType);
        	
        	// A null handler with apkUsed false means no handler exists, so the activity closes; a
        	// null handler with apkUsed true is the APK path.
        	if(activity == null && apkUsed == false){
        		AdLog.debug("!E0185: mActivity == null && mIsApkUsed == false");
        		finish();
        	} else if (apkUsed){
        		invokeApkMethod("onCreate", new Class[]{Bundle.class}, new Object[]{savedInstanceState});
        	} else {
        		activity.onCreate(savedInstanceState);
        	}	
        	
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
    
    @Override
    public void onDestroy() {
        if(apkUsed){
        	invokeApkMethod("onDestroy", new Class[]{}, new Object[]{});
        } else if (activity != null) {
            activity.onDestroy();
        }
        
        super.onDestroy();
    }
    
    @Override
   	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean processed = false;
    	if(apkUsed){
    		// The reflective result goes through String.valueOf, so a null from a failed call
    		// becomes "null" and parses as false, while Boolean.TRUE becomes "true" and parses as
    		// true.
    		processed = Boolean.valueOf(String.valueOf(invokeApkMethod
    						("onKeyDown", new Class[]{int.class, KeyEvent.class}, new Object[]{keyCode, event})));
    	} else if(activity != null){
    		processed = activity.onKeyDown(keyCode, event);
    	}
    	
    	return processed;
   	}

   	@Override
   	public boolean onKeyUp(int keyCode, KeyEvent event) {
   		boolean processed = false;
    	if(apkUsed){
    		processed = Boolean.valueOf(String.valueOf(invokeApkMethod
    						("onKeyUp", new Class[]{int.class, KeyEvent.class}, new Object[]{keyCode, event})));
    	} else if(activity != null){
    		processed = activity.onKeyUp(keyCode, event);
    	}
    	
    	return processed;
    }

   	@Override
   	protected void onPause() {
   		if(apkUsed){
   			invokeApkMethod("onPause", new Class[]{}, new Object[]{});
   		} else if(activity != null){
   			activity.onPause();
   		}
   		
   		super.onPause();
   	}
   	
   	@Override
    protected void onResume() {
        // Here super runs first and the handler second, the reverse of onPause, onStop and
        // onDestroy, where the handler runs before super.
        super.onResume();

        if(apkUsed){
        	invokeApkMethod("onResume", new Class[]{}, new Object[]{});
        } else if (activity != null) {
            activity.onResume();
        }
    }

   	@Override
   	public void onStop() {
   		if(apkUsed){
   			invokeApkMethod("onStop", new Class[]{}, new Object[]{});
   		} else if(activity != null){
   			activity.onStop();
   		}
   		
   		super.onStop();
   	}

   	@Override
   	public boolean onTouchEvent(MotionEvent event) {
   		boolean processed = false;
    	if(apkUsed){
    		processed = Boolean.valueOf(String.valueOf(invokeApkMethod
    						("onTouchEvent", new Class[]{MotionEvent.class}, new Object[]{event})));
    	} else if(activity != null){
    		processed = activity.onTouchEvent(event);
    	}
    	
    	return processed;
    }
}
