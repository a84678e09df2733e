package com.zenvedex.tridad;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;

public class TriDLoader {
	private Context context = null;
	private Handler checkedHandler = null;
	private boolean ready = false;
	
	public String getEnginePath()
	{
		return new StringBuilder().append(context.getFilesDir().getAbsolutePath()).append("/").append(ENGINE_PACKAGE_PREFIX).append(engineVersion).toString();
	}
	
	public boolean ready()
	{
		return ready;
	}
	
	public boolean isLocalEngine()
	{
		if(useEngineType == USE_LOCAL_ENGINE)
			return true;
		return false;
	}
	
	public static final int USE_REMOTE_REAL_ENGINE = 0;
	public static final int USE_REMOTE_TEST_ENGINE = 1;
	public static final int USE_LOCAL_ENGINE = 2;
	
	private int useEngineType;
	
	private final static String VERSION = "1115";
	private String engineVersion;
	
	// The engine is native code that the app loads, so it is fetched over TLS only.
	private final static String ENGINE_URL = "https://engine.example:15151/lib/tridad";		// 실제 서비스용
	private final static String TEST_ENGINE_URL = "https://test-engine.example/update/OSP/Update/Files/android/tridad";		// 테스트용
	private final static String ENGINE_PACKAGE_PREFIX = "tridad";
	private final static String ENGINE_PACKAGE_EXT = ".zip";
	
	public final static String ENGINE_FILES[] = {
		"libtridad" + VERSION + ".so",
		"_TriDCommon.lua",
		"_TriDDynamicData.lua",
		"_TriDStartup.lua",
		"json.lua",
	};
	
	public TriDLoader(Context con, Handler handler, int useType)
	{
		context = con;
		checkedHandler = handler;
		engineVersion = VERSION;
		useEngineType = useType;
		
		if(useEngineType == USE_REMOTE_TEST_ENGINE)
		{
			Log.d("TriDLoader", "TriDLoader - test url.");
		}
	
		if(useEngineType == USE_LOCAL_ENGINE)
		{
			ready = false;
			
			try
			{
				System.loadLibrary("tridad");		
				String soVersion = String.valueOf(TriDBrowser.getVersion());
				if(soVersion.equalsIgnoreCase(engineVersion))
				{
					ready = true;
					Log.d("TriDLoader", "TriDLoader - use local engine.");
				}
				else
					Log.e("error", "TriDLoader - version mismatch." + soVersion + " != " + engineVersion);
			}
			catch(Exception e1)
			{
				Log.e("error", "TriDLoader - can not load engine [1].");	
			}
			catch(StackOverflowError e) 
			{
				Log.e("error", "TriDLoader - can not load engine [2].");
			}
			catch(Error err) 
			{
				Log.e("error", "TriDLoader - can not load engine [3].");
			}
			catch(Throwable e1)
			{
				Log.e("error", "TriDLoader - can not load engine [4].");	
			}
			
			if(!ready)
				useEngineType = USE_REMOTE_REAL_ENGINE;
		}
		
		if(useEngineType != USE_LOCAL_ENGINE)
			ready = checkEngine();
		
		if (ready)
		{
			checkedHandler.sendMessage(checkedHandler.obtainMessage());
		}
		else
		{
			File f = new File(getEnginePath() + "/");			
			f.mkdirs();
			
			// try to download trid ad engine.
			Log.d("log", "try to download trid ad engine." + Thread.currentThread().getId());
			new Thread(
				new Runnable()
				{
					public void run()
					{
						try
						{
							while(ready == false)
							{
								String path = getEnginePackagePath();
								String url;
								if(useEngineType == USE_REMOTE_REAL_ENGINE)
									url = ENGINE_URL;
								else
									url = TEST_ENGINE_URL;
								
								url += engineVersion;
								url +=  ENGINE_PACKAGE_EXT;

								String partOfUrl = url.substring(0, 10);
								Log.d("downloadFile", "download url - " + partOfUrl);
								int result = TriDBrowser.downloadFile(url, path);
								if(result != 0)
								{
									Thread.sleep(10000);
									continue;	
								}

								if (TriDBrowser.unzipFile(new FileInputStream(path), getEnginePath(), null) == false)
								{
									Log.e("error", "error on unzip trid ad engine." + Thread.currentThread().getId());
									break;
								}
							
								ready = checkEngine();
								if (ready)
								{
									Log.d("log", "trid ad engine downloaded." + Thread.currentThread().getId());
									checkedHandler.sendMessage(checkedHandler.obtainMessage());
									break;
								}
								else
								{
									Log.e("error", "error on checking trid ad engine.");
									Thread.sleep(10000);
								}
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}						
					}
				}
			).start();
		}		
	}
	
	private String getEnginePackagePath()
	{
		return new StringBuilder().append(context.getFilesDir().getAbsolutePath()).append("/").append(ENGINE_PACKAGE_PREFIX).append(engineVersion).append(ENGINE_PACKAGE_EXT).toString();
	}
	
	private boolean checkEngine()
	{
		boolean ok = true;
		
		String filePath = getEnginePath() + "/";
		
		// check engine file.
		for(String fileName: ENGINE_FILES)
		{
			File file = new File(filePath + fileName);
			if(!file.exists())
			{
				ok = false;
				break;
			}
		}
		
		// load engine library.
		if(ok)
		{
			try
			{
				System.load(getEnginePath() + "/" + ENGINE_FILES[0]);
			}
			catch(Exception e1)
			{
				e1.printStackTrace();
				Log.e("error", "TriDLoader - can not load engine [1].");	
				ok = false;
			}
			catch(StackOverflowError soe)
			{
				Log.e("error", "TriDLoader - can not load engine [2]." + soe);
				ok = false;
			}
			catch(Error err) 
			{
				Log.e("error", "TriDLoader - can not load engine [3]." + err);
				ok = false;
			}
			catch(Throwable e1)
			{
				Log.e("error", "TriDLoader - can not load engine [4].");	
				ok = false;
			}
		}
		
		return ok;
	}
}
