package com.weldano.tad.sdk.view.webview;

import com.weldano.tad.sdk.network.NetworkUtil;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.model.AdInfoResult;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.AdSettings;
import com.weldano.tad.sdk.PolicyState;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.GregorianCalendar;

class PromotionThread extends Thread
{
	final SensorWebView		owner;

	PromotionThread(SensorWebView parent)
	{
		owner = parent;
	}

	private HttpURLConnection openConfiguredConnection (URL serverUrl, int timeout) throws IOException {

		HttpURLConnection con = (HttpURLConnection) serverUrl.openConnection();
		con.setConnectTimeout(timeout);
		con.setReadTimeout(timeout);
		con.setDoInput(true);
		con.setUseCaches(false);

		con.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
		con.setRequestProperty("Accept-Charset", "UTF-8");
		con.setFixedLengthStreamingMode(0);
		con.setRequestMethod("GET");
		return con;
	}

	public boolean sendPromotionLog() {
		
		boolean auth = false;
		
		if(NetworkUtil.isAvailable(this.owner.context, 0)==false) {
			AdLog.debug("all networks closed");
			return auth;
		}
	
		HttpURLConnection con = null;
		URL serverUrl = null;
		String encodedMdn = null;
		
		try {
			encodedMdn = URLEncoder
					.encode(AdSettings.getInstance().getMdn(),"utf-8");
		} catch (Throwable e){
			auth = false;
			return auth;
		}
		
		int respCode;

		String query = "?mdn="+encodedMdn;
		// The number goes over TLS only, and stays out of the log.
		String promotionServer = "https://203.0.113.10:8001/promotion/PromotionLog";
	
		try {
			AdLog.info("send msg:"+promotionServer);
			serverUrl = new URL(promotionServer+query);
			
			con = openConfiguredConnection(serverUrl, 10000);
			
			respCode = con.getResponseCode();

			if ((respCode==HttpURLConnection.HTTP_OK)){
					auth = true;
			}else{	
					auth = false;
			}
			
		}catch (MalformedURLException e) {
					auth = false;
					e.printStackTrace();
		}
		catch (IOException e) {
					auth = false;
			e.printStackTrace();
		}
		finally {
			if (con != null)
				con.disconnect();
		}
		
		return auth;
	}
	
	public boolean writePromotionConfig()
	{
		AdLog.info("promotion - writeToSdcard");
		
		AdSettings settings = AdSettings.getInstance();
		settings.setPolicyState(PolicyState.AgreeingOnTerms);
		settings.getPolicyInfo().setVersion("0");
		settings.getPolicyInfo().setUrl("http://203.0.113.11:80/getLatestPolicyInfo.do");		
		long currTime = new GregorianCalendar().getTimeInMillis();
		settings.setAgreedTime(""+currTime);
		settings.setPolicyData(null);

		AdInfoResult info;

		try {
			info = AdSettings
					.getInstance()
					.writeSettings(
							this.owner.context,
							false,
							false,
							false);
		} catch (AdException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		if (this.owner.tracker != null) {

			this.owner.tracker.update (
					this.owner.context,
					info);
		}

		return true;
	}

	@Override
	public void run()
	{
		AdLog.info("* in PromotionAsynchronizer before state : "
				+ AdSettings.getInstance().getState());

		this.owner.promotionAuthorized = sendPromotionLog();

		AdLog.info("in PromotionAsynchronizer Auth result : "
				+ owner.promotionAuthorized);

		if (this.owner.promotionAuthorized && writePromotionConfig()) {
			owner.setPromotionResult(true);
		} else {
			owner.setPromotionResult(false);
		}
	}
}
