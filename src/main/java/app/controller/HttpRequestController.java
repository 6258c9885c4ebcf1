package app.controller;

import android.os.Handler;

import app.http.HttpResult;
import app.log.GraylogClient;
import app.permissions.ChanType;
import app.permissions.CommResult;
import app.validation.ArchiveTags;

/**
 * This is a fake controller using direct http connection instead of using
 * socket link
 * 
 */
public abstract class HttpRequestController extends BaseController {

	HttpRequestController(Handler handler) {
		super(handler);
	}

	private Thread worker;

	/**
	 * Always accepts the payload, which is the HTTP response
	 */
	@Override
	protected boolean isValid(Object payload) {
		return true;
	}

	@Override
	public void start4() {
		// performRequest blocks, so it runs on a separate thread instead of the handler's thread.
		worker = new Thread() {
			public void run() {
				HttpResult response = performRequest();
				// A reply after expiry is dropped, because onTimeout has already reported failure.
				if (!isTimerActive()) {
					GraylogClient.warn(getName(), "Got Result after timeout: "
							+ response);
					return;
				}
				// Only codes 200 to 299 count as success; others are mapped through fromHttpCode.
				if (response.getCode() >= 200 && response.getCode() < 300) {
					onEvent(ArchiveTags.FrameType.Rest, response);
				} else
					onError(new CommResult(ChanType.Rest, CommResult
							.fromHttpCode(response.getCode())));
			}
		};
		worker.start();
		startTimeout();
	}

	protected abstract HttpResult performRequest();
}
