/*
 * Handles each AMF request over HTTP the same way as openamf's DefaultGateway. Before that, it
 * records in the path_lds system property the ROOT folder beside the deployed web app.
 */
package br.gov.ce.seduc.luzdosaber.view;

import java.io.EOFException;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.openamf.AMFMessage;
import org.openamf.DefaultGateway;
import org.openamf.RequestContext;

public class LuzDoSaberGateway extends DefaultGateway {

	private static final long serialVersionUID = 2613266730817958915L;

	@Override
	public void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		int webapps = -1;
		String path = req.getSession().getServletContext().getRealPath("");
		String os = System.getProperty("os.name");
		
		if (os.startsWith("Linux")) {
			// The real path is cut at its last separator and ROOT is appended, e.g. /a/b/app
			// becomes /a/b/ROOT. On systems other than Linux and Windows the property is left as
			// it was.
			webapps = path.lastIndexOf("/");
			// System properties are shared by the whole JVM; Util.getValueProperty reads this one
			// for values set to ROOT.
			System.setProperty("path_lds", path.substring(0, webapps).concat("/ROOT"));
		} else if (os.startsWith("Windows")) {
			webapps = path.lastIndexOf("\\");
			System.setProperty("path_lds", path.substring(0, webapps).concat("\\ROOT"));
		}

		initializeRequestContext(req, resp);

		AMFMessage requestMessage = null;
		AMFMessage responseMessage = null;

		try {
			requestMessage = deserializeAMFMessage(req);
			// The request message is stored in RequestContext before processing, so service code
			// can reach it.
			RequestContext.setRequestMessage(requestMessage);

			responseMessage = processMessage(req,requestMessage);    
			serializeAMFMessage(resp, responseMessage);
		} catch(EOFException ef) {
			// The request body ended before a message could be read; this is logged, and no
			// response is written.
			responseLog.info("INVALID_REQUEST:\n Empty service name\n");
		} 
		catch (Exception e) {
			logRequestException(e, requestMessage);
		} finally {
			// Runs on every path, so the request context is cleared even after a failure.
			clearRequestContext();
		}
	}
}
