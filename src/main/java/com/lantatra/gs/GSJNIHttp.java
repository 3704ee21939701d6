/*
 * Bridges HTTP requests from native code to the async HTTP client and reports each result back
 * through native callbacks tied to a handle. sendRequest turns a header map and body into library
 * objects and picks the client call by method name. Every response message is routed onto the
 * Cocos2d-x GL thread, so native callbacks run there rather than on a network thread. After done()
 * the handle is zero, and any later callback carries that zero.
 */
package com.lantatra.gs;

import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GSJNIHttp {
	private Cocos2dxActivity mActivity;
	/**
	 * Passed back on every callback; it is read when the callback fires, not captured when the
	 * request is made.
	 */
	private long mHandle;
	private AsyncHttpClient client;

	
	private String mProxyName;
	private int mProxyPort;

	public GSJNIHttp( Cocos2dxActivity activity, long handle ) {
		// keep SSL certificate verification enabled
		client = new AsyncHttpClient(false, 80, 443);
		
		this.mActivity = activity;
		this.mHandle = handle;
		
		// URLs are sent exactly as native code built them, without the client encoding them again.
		client.setURLEncodingEnabled(false);
	}
	
    public GSJNIHttp( Cocos2dxActivity activity, long handle, String proxyName, int proxyPort) {
		this(activity, handle);

	    mProxyName = proxyName;
	    mProxyPort = proxyPort;
	    
	    // With a null host no proxy is set, though the port is still stored.
	    if( mProxyName != null ) {
			client.setProxy(mProxyName, mProxyPort);
	    }
    }
    
    public void done() {
    	this.mHandle = 0;
    }
    
    /**
     * Example: method "POST" with headers {Content-Type: application/json} sends the body as
     * application/json; without that header the entity defaults to text/plain. Method names match
     * case-sensitively, so "post" throws.
     */
    public void sendRequest(final int requestId, String url, HashMap<String, String> headers, final byte[] body, final String method) throws Exception {		
		Header[] requestHeaders = new Header[headers.size()];
		
		int i = 0;
		for( String key : headers.keySet() ) {
			requestHeaders[i++] = new BasicHeader(key, headers.get(key));
		}

		String contentType = "text/plain";
		if( headers.containsKey("Content-Type") ) {
			contentType = headers.get("Content-Type");
		}
		
		// The body is wrapped once; POST, HEAD, GET and DELETE reach it through requestParams,
		// while PUT takes the entity directly.
		final ByteArrayEntity entity = new ByteArrayEntity(body);
		entity.setContentType(contentType);
		
		// Overriding getEntity makes the client send the raw body bytes instead of building
		// form-encoded parameters.
		RequestParams requestParams = new RequestParams() {
			private static final long serialVersionUID = 1L;
			private  ByteArrayEntity getEntity() {
				return entity;
			}
			
			public String toString() {
				return entity.toString();
			}

			@Override
			public HttpEntity getEntity(ResponseHandlerInterface progressHandler) throws IOException {
				return getEntity();
			}
		};

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			// The empty override ignores any change of dispatch mode, leaving delivery to the
			// postRunnable and sendMessage overrides below.
			@Override
			public void setUseSynchronousMode(boolean value) {
			}
			
			@Override
			protected void postRunnable(final Runnable runnable) {
				// Invoke later on the rendering thread
				mActivity.runOnGLThread(runnable);
			}
			
			@Override
			protected void sendMessage(final Message msg) {
				// Invoke later on the rendering thread

				mActivity.runOnGLThread(new Runnable() {
					public void run() {
						handleMessage(msg);
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, final Throwable error) {
				// Only the error message reaches native code; the status code, headers and body of
				// a failed response are dropped.
				GSJNIHttp.onFailed(GSJNIHttp.this.mHandle, 
						requestId,
						error.getMessage());
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Headers are flattened into alternating name and value entries, so two headers
				// give a list of four strings.
				ArrayList<String> rh = new ArrayList<String>(headers.length * 2);
				
				for ( int i = 0; i < headers.length; i++ ) {
					rh.add(headers[i].getName());
					rh.add(headers[i].getValue());
				}

				GSJNIHttp.onSuccess(GSJNIHttp.this.mHandle,
						requestId, 
						statusCode,
						rh,
						responseBody);
			}
		};
		
		if( method.equals("POST") ) {
			client.post( this.mActivity, url, requestHeaders, requestParams, contentType, responseHandler);
		} else if( method.equals("HEAD") ) {
			client.head( this.mActivity, url, requestHeaders, requestParams, responseHandler);
		} else if( method.equals("GET") ) {
			client.get( this.mActivity, url, requestHeaders, requestParams, responseHandler);
		} else if( method.equals("DELETE") ) {
			client.delete( this.mActivity, url, requestHeaders, requestParams, responseHandler);
		} else if( method.equals("PUT") ) {
			client.put( this.mActivity, url, requestHeaders, entity, contentType, responseHandler);
		} else {
			throw new Exception("Unknown http method '" + method + "'");
		}
    }
	
	private native static void onFailed(long handle, int requestId, String exception);
    private native static void onProgress(long handle, int requestId, int current, int total);
    private native static void onSuccess(long handle, int requestId, int code, ArrayList<String> headers, byte[] body);
}
