/*
 * Lazily creates one shared TriDLoader from the context and handler stored by `setConfig`.
 * `setConfig` must be called with non-null values before the first `getLoader`; otherwise
 * `getLoader` throws. Later config changes do not affect a loader that already exists.
 */
package com.galsavan.android.ad;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zenvedex.tridad.TriDLoader;

public class TridLoaderManager {
	// Volatile, so the unlocked check below never sees a loader that is not fully built.
	static volatile TriDLoader instance = null;
	private static Context context =null;
	private static Handler handler=null;
	
    public static void setConfig(Context context,Handler handler){
    	TridLoaderManager.context=context;
    	TridLoaderManager.handler=handler;
    }
    public static TriDLoader getLoader() throws Exception{
    	if(instance==null){
    		if(context!=null && handler!=null)
    			synchronized(TridLoaderManager.class) {
	    			// This second check stops two threads that both passed the first check from
	    			// each creating a loader.
	    			if(instance==null){
		    			instance = new TriDLoader(context,handler,2);
		    			if(!instance.isLocalEngine()){
		    				Log.e("Galsavan Ads","require the file \"libtridad.so\"");
		    			}
	    			}
    			}
    		else throw new Exception("TridLoaderManager needs parameters");
    	}
    	
    	return instance;
    }
}
