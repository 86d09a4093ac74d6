/*
 * Stand-in for OpenAMF's RequestContext, which no package registry serves: holds, for the thread
 * that serves a gateway request, its HTTP request, response and AMF request message.
 */
package org.openamf;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RequestContext {

	private static final ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
	private static final ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();
	private static final ThreadLocal<AMFMessage> requestMessage = new ThreadLocal<AMFMessage>();

	static void set(HttpServletRequest req, HttpServletResponse resp) {
		request.set(req);
		response.set(resp);
	}

	public static void setRequestMessage(AMFMessage message) {
		requestMessage.set(message);
	}

	static void clear() {
		request.remove();
		response.remove();
		requestMessage.remove();
	}

}
