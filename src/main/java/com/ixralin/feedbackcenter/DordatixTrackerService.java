/*
 * Sends a tracking request off the main thread. Each intent's "tracking_url" extra is opened as an
 * HTTP connection, the response code is read so that the request is actually made, and any failure
 * is only logged.
 */
package com.ixralin.feedbackcenter;

import android.app.IntentService;
import android.content.Intent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.log.AppLog;

/**
 * An {@link IntentService} subclass for handling tracking that should happen off of the main
 * thread.
 */
public class DordatixTrackerService extends IntentService {

	public DordatixTrackerService() {
		super(DordatixTrackerService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent p_intent) {
		if (p_intent != null) {
			String trackingUrl = p_intent.getStringExtra("tracking_url");

			HttpURLConnection connection = null;
			try {
				URL url = new URL(trackingUrl);
				connection = (HttpURLConnection) url.openConnection();
				// Reading the response code sends the request and waits for the reply. The
				// response body is never read.
				connection.getResponseCode();
			} catch (MalformedURLException mue) {
				AppLog.error(DordatixTrackerService.class.getSimpleName(), mue.toString());
			} catch (IOException ioe) {
				AppLog.error(DordatixTrackerService.class.getSimpleName(), ioe.toString());
			} finally {
				if (connection != null)
					connection.disconnect();
			}
		}
	}
}
