/*
 * Starts at most one background download of a newer SDK jar, storing it on external storage when
 * that is mounted and internally otherwise. loadApk compares the running SDK version with the
 * offered one through isNewerVersion and builds the jar name. It then picks an SdCardApkSource or
 * InternalApkSource and hands everything to an ApkLoadThread, which it starts and keeps in
 * apkLoader. The class is a singleton reached through getInstance.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.util.StringTokenizer;

public final class ApkLoader {
    /**
     * Non-null once a load has started; loadApk checks it first, so calls made while it is set
     * start no new thread.
     */
    ApkLoadThread apkLoader;
    private static final ApkLoader INSTANCE = new ApkLoader();

    private ApkLoader() {    	
    }
    
    public static ApkLoader getInstance(){
    	return INSTANCE;
    }
    
    private boolean isSdCardMounted(){
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    private String getJarFileName(String sVersion){
    	// For example, version "2.55" gives "T_AD_2.55.jar".
    	StringBuffer sJarName = new StringBuffer("T_AD_");
    	sJarName.append(sVersion);
    	sJarName.append(".jar");
    	
    	return sJarName.toString();
    	
    }
    
    /**
     * True only when the major parts are equal and the minor part of newVersion is greater.
     */
    public static boolean isNewerVersion(String oldVersion, String newVersion) {
    	boolean result = false;
    	
    	if(TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(newVersion)){
    		return result;
    	}
    	
    	StringTokenizer oldST = new StringTokenizer(oldVersion, ". ");
    	StringTokenizer newST = new StringTokenizer(newVersion, ". ");
    	
    	if(!(oldST.hasMoreElements() && newST.hasMoreElements())){
    		return result;
    	}

    	String oldMajor = oldST.nextToken();
    	String newMajor = newST.nextToken();

    	if(TextUtils.isEmpty(oldMajor) || TextUtils.isEmpty(newMajor)){
    		return result;
    	}
    	
    	if (oldMajor.equals(newMajor) && oldST.hasMoreElements() && newST.hasMoreElements()) {

    		String oldMinor = oldST.nextToken();
    		String newMinor = newST.nextToken();

    		if(TextUtils.isEmpty(oldMinor) || TextUtils.isEmpty(newMinor)){
        		return result;
        	}    		
    		
    		int oldVersionMin = Integer.parseInt(oldMinor);
    		int newVersionMin = Integer.parseInt(newMinor);

    		result = newVersionMin > oldVersionMin;
    	}
    	
    	return result;
    }
    
    public void loadApk(Context context, String apkUrl, String newVersion, LoadListener loadListener){
    	if(apkLoader != null){
    		/** 이미 사용 중 */
    		return;
    	} else if (!isNewerVersion(AdSettings.getInstance().getSdkVersion(), newVersion)){
    		return;
    	}
    	
    	ApkSource apkSource = null;
    	String jarName = getJarFileName(newVersion);
    	if(isSdCardMounted()){
    		apkSource = new SdCardApkSource(this, jarName);
    	} else {
    		apkSource = new InternalApkSource(this, context, jarName);
    	}
    	
    	apkLoader = new ApkLoadThread(this, context,  apkSource, apkUrl, newVersion, loadListener);
    	apkLoader.start();
    }
}
