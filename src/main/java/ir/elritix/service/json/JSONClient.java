/*
 * Calls a remote procedure over HTTP by posting a JSON object that carries a method name and a
 * parameter array, and turns the reply body into the requested type with Gson. The constructor
 * builds one pooled, thread-safe HttpClient that speaks HTTP/1.0 in UTF-8 with 20-second timeouts,
 * and every request reuses it. Each request carries the stored session id as a cookie, so
 * setSessionId should be called first; until then the cookie reads "JSESSIONID=null". A 403 reply
 * becomes a PrincipalException, and every other failure is logged and turns into a null result.
 */
package ir.elritix.service.json;

import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;

import ir.elritix.service.PrincipalException;

import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONClient {

	/**
	 * Used for both the socket and the connection timeout, in milliseconds, so 20 seconds.
	 */
	protected static int TIMEOUT = 20000;
	protected static int DEFAULT_CACHE_TIME = 3600;
	private HttpClient httpClient;
	private Gson gson;
	private String sessionId;
	private String serverUrl;

	public JSONClient(String serverUrl) {
		this.serverUrl = serverUrl;
		gson = new Gson();

		BasicHttpParams httpParams = new BasicHttpParams();

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		SSLSocketFactory sslSocketFactory = SSLSocketFactory
				.getSocketFactory();
		schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

		// The thread-safe manager lets requests from several threads share this one client.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams,
				schemeRegistry);

		httpClient = new DefaultHttpClient(cm, httpParams);

		httpClient.getParams().setParameter("http.useragent",
				"JSONRPCHttpClient/2.0 (Android)");
		httpClient.getParams().setParameter("http.protocol.version",
				HttpVersion.HTTP_1_0);
		httpClient.getParams().setParameter("http.protocol.content-charset",
				"UTF-8");
		httpClient.getParams().setParameter("http.socket.timeout", TIMEOUT);
		httpClient.getParams().setParameter("http.connection.timeout", TIMEOUT);
	}

	
	
	
	public <T> T sendRequest(Class<T> resultType, String method, Object... params) throws PrincipalException {
        /*
         * Convert the list of parameters to JSON Array
         */
        int i;
        String paramsLog = "";
        for (Object param : params) {
        	// The log names only the parameter types, and the lengths of arrays, never their
        	// values.
        	paramsLog += (param == null) ? "null" : param.getClass().getSimpleName();
        	if (param != null && param.getClass().isArray()) {
				paramsLog += "(length = " + ((Object[]) param).length + ")";
        	}
        	paramsLog += ", ";
        }
        Log.d("JSONClient", "Request: " + method + "(" + paramsLog + ")");
        
        JSONArray jsonParams = new JSONArray();
        for (i = 0; i < params.length; i++) {
                Object obj = params[i];
				// Dates are sent as epoch milliseconds, not as objects.
				if (obj instanceof Date) {
					jsonParams.put(((Date) params[i]).getTime());				
				} else
					jsonParams.put(params[i]);
        }
        /*
         * Create a JSON Object with method and parameters
         */
        JSONObject jsonData = new JSONObject();
        // If building the object fails, the error is only logged and the request is still sent.
        try {
                jsonData.put("method", method);
                jsonData.put("params", jsonParams);
        } catch (JSONException e) {
                Log.e("ir.elritix", "ERROR", e);
        }

        /*
         * Send the Request
         */   
        T result = null;
        try {
        	String data = jsonData.toString();
        	StringEntity stringEntity = new StringEntity(data, "UTF-8"); 
        	stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
        	HttpPost httpPost = new HttpPost(serverUrl);
        	httpPost.setEntity(stringEntity);
        	httpPost.addHeader("cookie", "JSESSIONID=" + sessionId + ";COOKIE_SUPPORT=true;");

        	// Allow running HTTP calls on the main thread
        	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
        	    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	    StrictMode.setThreadPolicy(policy);
        	}
        	
        	HttpResponse response;
    		response = null;
        	// Any exception triggers a new attempt, up to five in all, with no pause between them;
        	// the first response of any status ends the loop.
        	for (i = 0; i < 5; i++) {
	    		try {
	    			response = httpClient.execute(httpPost);
	    			break;
	    		} catch (Exception e) {
	    			Log.e("httpClient", "Error", e);
	    		}
        	}
        	
    		if (response == null) {
    			Log.d("JSONClient", "Response is null");
    			return null;
    		}
    		
	        // Reading the body hands the connection back to the pool, also for a refusal.
	        String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");

    		// The status is checked only after the body has been read, so a 403 still frees its
    		// connection before the exception is thrown.
    		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN)
    			throw new PrincipalException();
	        
	        // A body that is not valid JSON for this type throws here and ends up as a null result
	        // in the general catch below.
	        result = gson.fromJson(responseString, resultType);
	        
			if (result == null) {
				Log.d("JSONClient", "Result is null");
				return null;
			}
			
			if (!result.getClass().isArray()) {
				Log.d("JSONClient", "Response: " + result.getClass().getSimpleName());				
				return result;				
			}

			// An array result is returned as well; the cast only serves the length in the log.
			Object[] array = (Object[]) result;
			Log.d("JSONClient", "Response: " + result.getClass().getSimpleName() + " (length = " + array.length + ")");				
			
        } catch(PrincipalException e) {
        	// Rethrown so the general catch below does not turn a refused session into a null
        	// result.
        	throw e;
        } catch (Exception e) { 
                Log.e("ir.elritix", "ERROR", e);
                result = null;
        }
        return result;
	}

    public void setSessionId(String sessionId) {
    	this.sessionId = sessionId;
    }
}
