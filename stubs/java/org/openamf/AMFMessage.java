/*
 * Stand-in for OpenAMF's AMFMessage, which no package registry serves: an AMF request or
 * response, kept in BlazeDS's ActionMessage (headers and bodies).
 */
package org.openamf;

import flex.messaging.io.amf.ActionMessage;

public class AMFMessage extends ActionMessage {

	private static final long serialVersionUID = 1L;

}
