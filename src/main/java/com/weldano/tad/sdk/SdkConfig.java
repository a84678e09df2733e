/*
 * Holds the SDK's server endpoints and related settings in static fields that a static initializer
 * fills once, when the class is first used. The initializer switches on a local ServerType and,
 * for the matching case, sets apiLevel, useTestServer, serverUrl, the two API paths, the in-app
 * request URL and appId; the default case repeats the WeldaNoForSales values. Every field except
 * VERSION is non-final, so other code can reassign these values after initialization.
 * getIconSizeForDensity maps its argument to an icon size once and keeps that answer in
 * cachedIconSize.
 */
package com.weldano.tad.sdk;

/**
 * Server settings of the SDK, chosen by server type.
 */
public final class SdkConfig {
	
	/**
	 * SDK Version
	 */
	public static final String VERSION;
	
	/**
	 * Package-private; it is 2 for the WeldaNoForSales and default cases and 6 for every other
	 * case.
	 */
	static int apiLevel;
	
	public static boolean useTestServer;
	
	/**
	 * Base URL of the ad server.
	 */
	public static String serverUrl;
		
	/**
	 * Path of the server API providing app user information.
	 * @see SdkConfig#serverUrl
	 */
	public static String privateInfoPath;	
	
	/**
	 * Path of the server API providing app information.
	 * @see SdkConfig#serverUrl
	 */
	public static String appInfoPath;
	
	/**
	 * URL address that may report statistics about an app user's interaction with an ad.
	 */
	public static String inappRequestUrl;
		
	/**
	 * -1 marks "not yet computed"; every size getIconSizeForDensity assigns is positive, so only
	 * the first call computes and later calls reuse the stored value.
	 */
	private static int cachedIconSize = -1;
	
	/**
	 * App tag.
	 */
	public static String appId;
    
    static{
    	VERSION = "2.54.0.6";
    	
    	// This local value alone decides which case of the switch below fills the fields.
    	ServerType serverType = ServerType.WeldaNoForSales;
    	
    	// Every server is reached over TLS, so what the SDK sends and gets can't be read or
    	// altered on the way.
    	String httpUrl = "https://";
     
    	switch(serverType){
	    	case WeldaNoForSales:{
	    		apiLevel = 2;
	    		useTestServer = false;
	    		serverUrl = httpUrl+"app.sales.example/";
	    		
	    		// Both paths are relative to serverUrl; the IncrossTerminalForDev case uses .php
	    		// paths instead of these .do ones.
	    		privateInfoPath = "privateinfo.do";
	    		appInfoPath = "appinfo.do"; 
	    		
	    		inappRequestUrl = httpUrl+"track.sales.example:15000/bin/InappRequest/";
	    		appId = "3004";
	    		break;
	    	}	    	
	    	case SKPlanetStaging_developer:{
	    		apiLevel = 6;
	    		useTestServer = false;
				serverUrl = httpUrl+"203.0.113.9:8002/";
				
				privateInfoPath = "privateinfo.do";
	    		appInfoPath = "appinfo.do"; 
	    				
	    		inappRequestUrl = httpUrl+"203.0.113.9:16000/bin/InappRequest";
	    		appId = "2136";
	    		break;
	    	}
	    	case SKTCMA:{
	    		apiLevel = 6;
	    		useTestServer = false;
				serverUrl = httpUrl+"203.0.113.9:8002/";
				
				privateInfoPath = "privateinfo.do";
	    		appInfoPath = "appinfo.do"; 
	    				
	    		inappRequestUrl = httpUrl+"gateway.example:15000/bin/InappRequest";
	    		appId = "2136";
	    		break;
	    	}
	    	case SKPlanetStaging1:{
	    		apiLevel = 6;
	    		useTestServer = false;
				serverUrl = httpUrl+"203.0.113.9:8002/";
				
				privateInfoPath = "privateinfo.do";
	    		appInfoPath = "appinfo.do"; 
	    				
	    		inappRequestUrl = httpUrl+"203.0.113.9:15000/bin/InappRequest";
	    		appId = "2136";
	    		break;
	    	}
	    	case WeldaNoForDev:{
	    		apiLevel = 6;
	    		useTestServer = false;
				serverUrl = httpUrl+"203.0.113.6:8002/";
				
	    		privateInfoPath = "privateinfo.do";
	    		appInfoPath = "appinfo.do"; 
	    				
	    		inappRequestUrl = httpUrl+"203.0.113.5:15000/bin/InappRequest";
	    		appId = "2136";
	    		break;
	    	}
	    	case IncrossTerminalForDev:{
	    		apiLevel = 6;
	    		useTestServer = false;
	    		serverUrl = httpUrl+"203.0.113.6:8002/";    		
	    		
	    		privateInfoPath = "terminal_info_private.php";
	    		appInfoPath = "terminal_info_inapp.php";
	    		
	    		inappRequestUrl = httpUrl+"203.0.113.5:15000/bin/InappRequest/";	    		
	    		appId = "2136";
	    		break;
	    	}
	    	case NaServer:{
	    		apiLevel = 6;
	    		useTestServer = false;
				serverUrl = httpUrl+"203.0.113.199/ad/sdk/terminal_info_inapp.php";
				
	    		privateInfoPath = "privateinfo.do";
	    		appInfoPath = "appinfo.do"; 
	    				
	    		inappRequestUrl = httpUrl+"203.0.113.199/ad/sdk/20111110tabletTest/terminal_inapp_ad_3_ho.php";	    		
	    		appId = "2136";
	    		break;
	    	}
	    	case PopupViewerForContentsDelveloper:{
	    		apiLevel = 6;
	    		// This case alone sets useTestServer to true, and it leaves privateInfoPath empty.
	    		useTestServer = true;
				serverUrl = httpUrl+"viewer.example/";
				
				privateInfoPath = "";
	    		appInfoPath = "appinfo.do"; 
	    				
	    		inappRequestUrl = httpUrl+"track.viewer.example:15000/bin/InappRequest/";	    		
	    		appId = "2136";
	    		break;
	    	}
	    	// Gives the same values as WeldaNoForSales for any type not listed above.
	    	default:{
				apiLevel = 2;
				useTestServer = false;
				serverUrl = httpUrl+"app.sales.example/";
				
				privateInfoPath = "privateinfo.do";
	    		appInfoPath = "appinfo.do"; 
	    		
	    		inappRequestUrl = httpUrl+"track.sales.example:15000/bin/InappRequest/";
	    		appId = "3004";
				break;
	    	}
    	}
    }
    
    /**
     * Icon size for the given value; computed on the first call and cached afterwards.
     */
    public static final int getIconSizeForDensity(int density){
    	// The argument is read only on the first call: a first call with 320 stores 48, and a
    	// later call with 480 still returns 48 instead of 72.
    	if(cachedIconSize < 0){
	    	// Each bound is inclusive: 240 gives 36, 241 gives 48, 640 gives 96, and anything
	    	// above 768 gives 120.
	    	if(density <= 240){
	    		cachedIconSize = 36;
	    	} else if(density <= 320){
	    		cachedIconSize = 48;
	    	} else if(density <= 480){
	    		cachedIconSize = 72;
	    	} else if(density <= 600){
	    		cachedIconSize = 90;
	    	} else if(density <= 640){
	    		cachedIconSize = 96;
	    	} else if(density <= 768){
	    		cachedIconSize = 115;
	    	} else {
	    		cachedIconSize = 120;
	    	}
    	}
    	
    	return cachedIconSize;
    }
}
