/*
 * Calls a SOAP web service and reports results through one ResponseListener. execWebService builds
 * the envelope from the function name and fParams and posts it with Gdx.net. It parses the XML
 * reply for the funcName+"Result" element and its MainResult code, and hands the outcome to the
 * listener on the render thread. saveErrorLog and checkIsServerOnline fill parameters and call
 * execWebService, while checkInternetConnection answers straight away from
 * byCardGames.adsController. The listener is read when each reply arrives, so one registered later
 * receives earlier calls' replies.
 */
package com.by.games.facade;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.by.games.byCardGames;
import com.by.games.sData;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Locale;

public class fWebService {
	String webServiceUrl="http://localhost:53978/GameService.asmx";
	String funcUrl="http://tempuri.org/";
	int timeOut=10000;
	/**
	 * A single listener shared by every call on this instance; while it is null, replies are
	 * dropped.
	 */
	ResponseListener response;
	
	public void execWebService(final String funcName,fParams params,boolean isSendCredentials){
		// Each call reads the URL from byCardGames.gameServiceURL, replacing the field's initial
		// value.
		webServiceUrl = byCardGames.gameServiceURL;
	
		
		HttpResponseListener listener=new Net.HttpResponseListener() {
			
			@Override
			public void handleHttpResponse(HttpResponse httpResponse) {

				
				final int statusCode = httpResponse.getStatus().getStatusCode();
		        String strResult =  httpResponse.getResultAsString();
		        boolean isSucess=false;
		        Element result=null;

		        // For a non-2xx status the raw body goes to the listener with isSuccess false and
		        // a null element.
		        if (statusCode>=200 && statusCode<300){
		        	XmlReader xmlReader = new XmlReader();
		        	Element rootElement = xmlReader.parse(strResult);
		        	result= rootElement.getChildByNameRecursive(funcName+"Result");
		        	Element mainResult= result.getChildByName("MainResult");
		        	// A missing MainResult, or a ResultCode of 0, counts as success; otherwise the
		        	// listener gets ResultDesc as its message.
		        	if (mainResult==null || mainResult.getInt("ResultCode")==0){
		        		isSucess=true;
		        	}else{
		        		isSucess=false;
		        		strResult=mainResult.get("ResultDesc");
		        	}
		        	
		        	if (funcName=="CheckServerStatus"){
		        		// For the status check the message is the text of the result element
		        		// itself.
		        		strResult=result.getText();
		        	}
		        }
		        
				if (response!=null){
					final String strRes= strResult;
					final boolean isSucess2= isSucess;
					final XmlReader.Element result2= result;
			        // Listeners may touch scene2d, so the callback is moved to the render thread.
			        Gdx.app.postRunnable (new Runnable() {
						public void run () {
							response.response(funcName, isSucess2, strRes, result2);
						}
					});
					
					
				}

			}
			
			@Override
			public void failed(Throwable throwable) {

				// Connection errors and timeouts reach the listener as a failure carrying the
				// throwable's message.
				if (response!=null){
					Gdx.app.postRunnable (new Runnable() {
						public void run () {
							response.response(funcName, false, throwable.getMessage(), null);
						}
					});
				}

			}
			
			@Override
			public void cancelled() {
				
			}
		};
		

		String xml="";
		xml+="<?xml version=\"1.0\" encoding=\"utf-8\"?>  <soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body> ";

		// The function name is both the body's element name and the prefix of the expected reply
		// element.
		xml+= "<"+funcName+" xmlns=\""+funcUrl+ "\">";
		
		if (isSendCredentials){
			xml+="<WebUserName>YOUR_WEB_USER_NAME</WebUserName><WebUserKey>YOUR_WEB_USER_KEY</WebUserKey>";
		}
		
		
		
		if (params!=null){
			// Each parameter becomes a child element named by its key, in HashMap iteration order.
			for (String key: params.keySet()){
				String value=params.get(key);
				if (value!=null){
					// escape markup characters so values cannot break the SOAP body
					value=value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;");
				}
				// Markup is escaped before ConvertHtml, so the &# references that ConvertHtml adds
				// stay intact.
				xml+=
				  "<"+key+">"
				  +ConvertHtml(value)
				  +"</" + key + ">";
			}			
		}

		xml+= "</"+funcName+">";
		
		
		
		xml+= "</soap:Body></soap:Envelope>";
		
		HttpRequest httpRequest = new HttpRequestBuilder()
	    .newRequest()
	    .method("POST")
	    .url(webServiceUrl)
	    .content(xml)
	    .build();
	
		
		httpRequest.setHeader("Content-Type","text/xml; charset=utf-8" );
		
		// Reads timeOut now, which lets checkIsServerOnline lower it for a single call.
		httpRequest.setTimeOut(timeOut);
		Gdx.net.sendHttpRequest (httpRequest, listener);
	}

	
	public void addResponseListener(ResponseListener response){
		this.response=response;
	}
	
	public void checkInternetConnection(){
		HttpResponseListener listener=new Net.HttpResponseListener() {
			
			@Override
			public void handleHttpResponse(HttpResponse httpResponse) {
				if (response!=null){
					boolean isSuccess=false;
					String strResult="";
					try{
				        int statusCode = httpResponse.getStatus().getStatusCode();
				        strResult = httpResponse.getResultAsString();
				        
				        if (statusCode>=200 && statusCode<300){
				        	isSuccess=true;
				        }else{
				        	isSuccess=false;
				        }
				        
					}catch (Exception e){
			        	isSuccess=false;
			        	strResult=e.getMessage();
			        }
					
					final boolean isSuccess2 = isSuccess;
					final String strResult2= strResult; 
					Gdx.app.postRunnable (new Runnable() {
							public void run () {
							response.response("checkInternetConnection", isSuccess2, strResult2, null);
						}
					});

				}
			}
			
			@Override
			public void failed(Throwable throwable) {
				if (response!=null){
					Gdx.app.postRunnable (new Runnable() {
						public void run () {
							response.response("checkInternetConnection", false, throwable.getMessage(), null);
						}
					});
				}
			}
			
			@Override
			public void cancelled() {

			}
		};
		
		HttpRequest httpRequest = new HttpRequestBuilder()
	    .newRequest()
	    .method("GET")
	    .url("http://www.facebook.com")
	    .build();
		
		if (response!=null){
			// The result arrives synchronously, before this method returns, taken from
			// byCardGames.adsController.hasInternet() with an empty message.
			response.response("checkInternetConnection", byCardGames.adsController.hasInternet(), "", null);
		}
		
	}

	/**
	 * Turns the exception's stack trace into text and logs it through the string overload;
	 * exceptions raised while logging are swallowed so they don't reach the caller.
	 */
	public void saveErrorLog(Exception ex,String source){

		try{
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		String stackTrace = writer.toString();
		printWriter.close();
		try {
			writer.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		saveErrorLog(ex.getMessage(),stackTrace,source);
		}catch (Exception ex2){

		}
	}
	
	/**
	 * Sends the app type, version, player ID and error details through SaveErrorLog with
	 * credentials; the reply goes to the shared listener like any other call.
	 */
	public void saveErrorLog(String errorMsg,String errorStack,String source){
		try{

		fParams params = new fParams();
		params.add("AppTypeName", Gdx.app.getType().name());
		params.add("AppVersion", byCardGames.appVersNr);
		params.add("PlayerID", sData.getPlayerID());
		params.add("ErrorMsg", errorMsg);
		params.add("ErrorSource", source);
		params.add("StackTrace", errorStack);

		execWebService("SaveErrorLog", params, true);
		}catch (Exception ex2){

		}
	}
	
	/**
	 * Replaces U+FFFD replacement characters with numeric character references and returns the
	 * string; on an exception, such as one from a null value, the input is returned unchanged.
	 */
	String ConvertHtml(String str){
		try {
			while (str.indexOf('\uFFFD')!=-1 ){
				str=str.replace("\uFFFD", "&#305;");
			}
			while (str.indexOf('\uFFFD')!=-1 ){
				str=str.replace("\uFFFD", "&#304;");
			}
			while (str.indexOf('\uFFFD')!=-1 ){
				str=str.replace("\uFFFD", "&#252;");
			}
			while (str.indexOf('\uFFFD')!=-1 ){
				str=str.replace("\uFFFD", "&#220;");
			}
			while (str.indexOf('\uFFFD')!=-1 ){
				str=str.replace("\uFFFD", "&#231;");
			}
			while (str.indexOf('\uFFFD')!=-1 ){
				str=str.replace("\uFFFD", "&#199;");
			}
			while (str.indexOf('\uFFFD')!=-1 ){
				str=str.replace("\uFFFD", "&#287;");
			}
			while (str.indexOf('\uFFFD')!=-1 ){
				str=str.replace("\uFFFD", "&#286;");
			}
			while (str.indexOf('\uFFFD')!=-1 ){
				str=str.replace("\uFFFD", "&#246;");
			}
			while (str.indexOf('\uFFFD')!=-1 ){
				str=str.replace("\uFFFD", "&#214;");
			}
			while (str.indexOf('\uFFFD')!=-1 ){
				str=str.replace("\uFFFD", "&#351;");
			}
			while (str.indexOf('\uFFFD')!=-1 ){
				str=str.replace("\uFFFD", "&#350;");
			}
		} catch (Exception e) {

		}
		return str;
	}

	public void checkIsServerOnline(){
		fParams params = new fParams();
		params.add("AppTypeName", Gdx.app.getType().name());
		params.add("AppVersion", byCardGames.appVersNr);
		params.add("Country", Locale.getDefault().getCountry());
		params.add("Language", Locale.getDefault().getLanguage());

		// The 2.5 s limit applies only to this request, because execWebService copies timeOut into
		// it before 10000 is restored.
		timeOut=2500;
		execWebService("CheckServerStatus", params, true);
		timeOut=10000;
	}
}
