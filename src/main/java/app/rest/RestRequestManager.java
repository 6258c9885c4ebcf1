/*
 * Runs REST requests on a fixed-size thread pool and fans each outcome out to registered
 * listeners. executeRequest wraps a Request in a RequestRunner, which sends it, turns the result
 * or exception into a code and calls onResult. onResult then notifies every listener on that
 * worker thread. The listener list is shared between callers and pool threads and is guarded by
 * its own monitor.
 */
package app.rest;

import android.os.Bundle;

import ixralin.btcommlib.domain.restclient.request.Request;
import ixralin.btcommlib.domain.restclient.request.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.log.AppLog;

import net.jalvovia.RestClientApiHelper;

public class RestRequestManager {

	private static RestRequestManager instance;
	private final ArrayList listeners = new ArrayList<RequestListener>(); //registered Listeners
    private Integer requestCounter = 0;

    private ThreadPoolExecutor executor = null;
    private static int poolSize = Runtime.getRuntime().availableProcessors();
    private LinkedBlockingQueue queue = null;
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    public static RestRequestManager getInstance() {
		if (instance==null){
			instance = new RestRequestManager();
		}
		return instance;
	}

	public RestRequestManager() {
        AppLog.info("RestRequestManager", "new RestRequestManager");
        queue = new LinkedBlockingQueue();
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // poolSize and extra requests wait in arrival order.
        executor = new ThreadPoolExecutor(poolSize, poolSize, 1L, keepAliveUnit, queue);
	}

	class RequestRunner implements Runnable {
		private Request request;
		
		RequestRunner(Request r){
			request = r;
		}
		
		@Override
		public void run() {
            RestClientApiHelper c = new RestClientApiHelper(request);
            Response result = null;
            // The bundle carries the request and, on success, the result to onResult; after an
            // exception it has no "result" entry, so listeners get a null Response.
            Bundle b = new Bundle();
            b.putParcelable("request", request);
            int httpReturnCode = 0;
            AppLog.debug("RestRequestManager", "runRequest: " + request.e());
            try {
                result = c.send();
                b.putParcelable("result", result);
                // Whatever result.c() returns is the code onResult classifies; if send throws,
                // this line is skipped and the catch picks the code.
                httpReturnCode = result.c();
            }catch(Exception e){
                // Matching is by substring of toString, so an exception whose text contains a
                // listed name maps the same way; every chosen code lies outside 200 to 299 and so
                // reaches onError.
                AppLog.error("RestRequestManager", "Got Exception: " + e);
                // Map the exception type to a pseudo status code
                // Refused: HttpHostConnectException, or the plain ConnectException of httpclient 4.5
                if (e.toString().contains("ConnectException")) {
                    httpReturnCode = 999;
                } else if (e.toString().contains("UnknownHostException")) {
                    httpReturnCode = 999;
                } else if (e.toString().contains("ConnectTimeoutException")) {
                    httpReturnCode = 999;
                } else if (e.toString().contains("CertificateNotYetValidException")) {
                    httpReturnCode = 996;
                } else if (e.toString().contains("CertificateExpiredException")) {
                    httpReturnCode = 996;
                } else if (e.toString().contains("SSLHandshakeException")) {
                    httpReturnCode = 998;
                } else if (e.toString().contains("NoHttpResponseException")) {
                    httpReturnCode = 503;
                } else {
                    httpReturnCode = 1;
                }
            }
            onResult(httpReturnCode, b);
        }
    }

    /**
     * Reads the request back from the bundle; a missing request aborts without notifying anyone.
     */
    private void onResult(int httpReturnCode, Bundle b) {
		Request req = (Request) b.getParcelable("request");
		Response result = (Response) b.getParcelable("result");

		if (req==null){
			AppLog.error("RestRequestManager", "onResult: null request??");
			return;
		}
		
		AppLog.debug("RestRequestManager", "onResult: "+req.e()+"/"+httpReturnCode);
		synchronized(listeners){
			if (listeners.isEmpty()) AppLog.warn("RestRequestManager", "No Listeners registered");
			// Iterating a copy lets a listener call addListener or removeListener from its
			// callback without disturbing the loop; the lock is reentrant, so that call does not
			// block.
			for (Iterator iterator = new ArrayList(listeners).iterator(); iterator.hasNext();) {
				RequestListener l = (RequestListener) iterator.next();
                // Only 200 to 299 count as success: 204 goes to onResponse, while 503 or the
                // pseudo code 999 goes to onError.
                if ((httpReturnCode > 199) && (httpReturnCode < 300)) {
					l.onResponse(req.e(), req, result);
				} else l.onError(req.e(), req, httpReturnCode, result);
			} //for
		} //synchronized
	}

    public void addListener(RequestListener listener) {
        AppLog.debug("RestRequestManager", "add Listener");
        synchronized (listeners) {
            // Duplicates are ignored, so a listener is notified at most once per request.
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }
	
	public void removeListener(RequestListener listener) {
		AppLog.debug("RestRequestManager", "remove Listener");
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Returns at once; listeners learn the outcome later on a pool thread, with the value returned
	 * here as their reqId.
	 */
	public int executeRequest(Request request) {
        AppLog.debug("RestRequestManager", "executeRequest: "+request.h()+"("+request.e()+")");
        RequestRunner th = new RequestRunner(request);
        // Execute the request asynchronously.
        executor.execute(th);
		return request.e();
	}


	/**
	 * The counter starts at 0, so the first id returned is 1, then 2.
	 */
	public int nextRequestId() {
	    return ++requestCounter;
	}

}
