/*
 * Hosts the web popup and the full-page banner in one activity, following the same flow as
 * AdPopupActivity but with its own ticket counter and its own class loading. onCreate reads the
 * type from the intent extras, takes a ticket and calls createActivity. That either builds the
 * built-in handler or, when the config allows and the APK passes the checks in
 * createActivityWithApk, builds the handler by reflection through a DexClassLoader. The apkUsed
 * flag then routes every lifecycle, key and touch callback to the reflective object or the
 * PopupDelegate, and finish releases the ticket taken in onCreate.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.FullPageActivity;
import com.weldano.tad.sdk.activity.PopupWebviewActivity;
import com.weldano.tad.sdk.activity.PopupDelegate;
import com.weldano.tad.sdk.activity.PopupType;
import com.weldano.tad.sdk.config.ConfigKey;
import com.weldano.tad.sdk.config.ConfigStore;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class AdPopupView extends Activity {
	
	/**
	 * Static and shared by all instances of this class; it is a distinct TicketCounter object from
	 * the one in AdPopupActivity.
	 */
	private static final TicketCounter ticketCounter = new TicketCounter();

    private PopupType popupType;
    private boolean ticketGranted;

    private PopupDelegate activity = null;
    /**
     * True when the reflective object handles callbacks; then activity is null and forwarding uses
     * invokeApkMethod.
     */
    private boolean  apkUsed;
    
    /**
     * apkActivity is the object built from the APK, and apkActivityClass is the class searched for
     * the forwarded methods.
     */
    Object apkActivity;
    Class apkActivityClass;
    
    /**
     * Apk가 로딩되었는지에 따라서 Activity를 생성한다.
     * @param popupType
     */
    private PopupDelegate createActivity(PopupType popupType){
    	Hashtable<String, String> config = ConfigStore.getInstance().getConfig(this);
    	// A missing config forces the built-in popup; otherwise ConfigStore decides from the
    	// stored SDK version.
    	boolean shouldUseInternalPopup = (config == null?true:
		    ConfigStore.getInstance().shouldUseInternal(this, config.get(ConfigKey.SdkVersion.toString())));
    	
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
		// The optimized-dex directory is named after the SDK version, so a version "1.2" gives the
		// cache dir plus "/1.2".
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
		// The trailing "/" stops a folder such as dataDir plus "2" from matching the prefix; if
		// any of the three checks fails, the built-in handler is created instead.
		if (jarFile.exists() && AdSettings.liveUpdateEnabled
				&& jarFile.toURI().normalize().getPath().startsWith(getApplicationInfo().dataDir + "/")) {
			if (loadApkClasses(popupType, sAPKFilePath, sTmpAPKDir, new Class[]{Activity.class}, new Object[]{this}))
        		result = true;
		}
    
    	apkUsed = result;
    	// Null is returned on success, and onCreate relies on apkUsed rather than on the null to
    	// choose the APK path.
    	return result? null:createDefaultActivity(popupType);
    }
    
    private Object invokeApkMethod(String methodName, Class[] paramsTypes, Object[] params){
    	Object returnValue = null;
    	
    	try {
    		AdLog.debug("*invoke the method:"+methodName);
			// Only methods declared on the loaded class itself are found; a missing method or a
			// throwing call is logged and returns null.
			Method method = apkActivityClass.getDeclaredMethod(methodName, paramsTypes);
			if(method!=null){
				returnValue = method.invoke(apkActivity, params);
			}
		} catch (Throwable e) {
			AdLog.error("!E0022: failed to invoke methods in AdPopupView", e);
		}
    	
    	return returnValue;
    }
    
    /**
     * 인터넷에서 Apk를 다운로드 받으면 Activity에 해당하는 class들을 로딩한다. 
     */
	private boolean loadApkClasses(PopupType popupType, String sAPKFilePath, String sTmpAPKDir, Class[] sParameterTypes, Object[] sParameters){
		
		// Optimized output goes to sTmpAPKDir, no native library path is given, and the parent is
		// the system class loader, so lookups try that loader first and then the APK, not the
		// app's own class loader.
		ClassLoader loader = new DexClassLoader(sAPKFilePath, sTmpAPKDir, null, ClassLoader.getSystemClassLoader()); 
        
        String sLoadClass = null;
		// The class name is chosen per type; an unsupported type returns false here, after the
		// DexClassLoader has already been created.
		switch(popupType){
		case WebPopup:
			sLoadClass = "com.weldano.tad.sdk.activity.PopupWebviewActivity";
			break;
		case FullPageBanner:
			sLoadClass = "com.weldano.tad.sdk.activity.FullPageActivity";
			break;
		default:
			AdLog.error("!E0182: not supported", new IllegalStateException("initApkReference"));
			return false;
		} 
		
		boolean result = false;
		try {
			AdLog.debug("*new type=\"AdPopupView\" sLoadClass=\""+sLoadClass+"\"-->");
			AdLog.debug("*load classes type=AdPopupView");
			apkActivityClass = loader.loadClass(sLoadClass);
			// Built with this activity as the single Activity argument; any reflective failure
			// leaves result false, so the built-in handler is used.
			apkActivity = apkActivityClass.getConstructor(sParameterTypes).newInstance(sParameters);
			result = true;
		} catch (Throwable t) {
			AdLog.error("!E0021: failed to load apk with AdPopupView", t);
		} 
		
		return result;
	}
	
    private PopupDelegate createDefaultActivity(PopupType popupType) {
    	PopupDelegate activity = null;
		// Unsupported types log E0179 and return null instead of throwing, and onCreate answers
		// that by finishing the activity.
		switch(popupType){
    		case WebPopup: activity = new PopupWebviewActivity(this);break; 
    		case FullPageBanner: activity = new FullPageActivity(this);break; 
    		default: {
    			RuntimeException e = new IllegalStateException("AdPopupView");
    			AdLog.error("!E0179: call activity not supported ", e);
    			activity = null;
    			break;
    		}
		}
		
		return activity;
	}
    
    @Override
	public void finish(){
    	// Releases only a ticket this instance actually acquired in onCreate.
    	if(ticketGranted){
    		ticketCounter.release(popupType);
    	}
    	
    	super.finish();
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        // The handler sees the configuration change before the base class.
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

        // The intent must carry extras; without the "PopupType" key getInt returns 0.
        int i = getIntent().getExtras().getInt("PopupType");
        popupType = PopupType.fromValue(i);
        AdLog.debug("$Popup Type.View:"+popupType);
        boolean isTicketGet = ticketCounter.acquire(popupType);
        AdLog.debug("*TicketCounter:"+isTicketGet);
        // No ticket means the activity closes immediately without ever creating a handler.
        if(!isTicketGet){
        	finish();
        } else {

        	ticketGranted = isTicketGet;
        	activity = createActivity(popupType);
        	
        	// This case covers both an unsupported type and a failed built-in creation, and
        	// finishing here releases the ticket taken above.
        	if(activity == null && apkUsed == false){
        		AdLog.debug("!E0186: mActivity == null && mIsApkUsed == false");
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
        // Only calls super; neither handler is told about the new intent.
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
    		// A null reflective result turns into the string "null", which Boolean.valueOf reads
    		// as false.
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
        super.onResume();

        // super runs before the handler here, while onPause, onStop and onDestroy call the handler
        // before super.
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
