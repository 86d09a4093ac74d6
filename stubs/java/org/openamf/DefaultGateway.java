/*
 * Stand-in for OpenAMF's DefaultGateway, which no package registry serves: a servlet that reads an
 * AMF request, calls each body's target "package.Class.method" on a new instance of that class,
 * and writes each result, or the error, back as the body "<responseURI>/onResult" ("/onStatus"
 * for an error). The AMF byte format is BlazeDS's codec.
 */
package org.openamf;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.amf.MessageBody;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * No doPost is defined here, so a POST reaching this servlet falls to HttpServlet's default
 * handling, which answers with an error status and never calls deserializeAMFMessage,
 * processMessage or serializeAMFMessage, unlike OpenAMF's gateway, which answers AMF requests sent
 * by POST.
 */
public class DefaultGateway extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected static final Logger responseLog = Logger.getLogger("org.openamf.response");

	private static SerializationContext contexto() {
		SerializationContext contexto = new SerializationContext();
		contexto.legacyCollection = true;
		contexto.legacyMap = true;
		return contexto;
	}

	protected void initializeRequestContext(HttpServletRequest req, HttpServletResponse resp) {
		RequestContext.set(req, resp);
	}

	protected void clearRequestContext() {
		RequestContext.clear();
	}

	protected AMFMessage deserializeAMFMessage(HttpServletRequest req) throws IOException, ClassNotFoundException {
		AmfMessageDeserializer deserializer = new AmfMessageDeserializer();
		deserializer.initialize(contexto(), req.getInputStream(), null);
		AMFMessage message = new AMFMessage();
		deserializer.readMessage(message, new ActionContext());
		return message;
	}

	protected AMFMessage processMessage(HttpServletRequest req, AMFMessage requestMessage) {
		AMFMessage response = new AMFMessage();
		response.setVersion(requestMessage.getVersion());
		for (int i = 0; i < requestMessage.getBodyCount(); i++) {
			MessageBody body = requestMessage.getBody(i);
			try {
				Object result = invoke(body.getTargetURI(), body.getData());
				response.addBody(new MessageBody(body.getResponseURI() + "/onResult", "null", result));
			} catch (Throwable e) {
				if (e instanceof InvocationTargetException) {
					e = e.getCause();
				}
				logRequestException(e, requestMessage);
				Map<String, Object> status = new HashMap<String, Object>();
				status.put("level", "error");
				status.put("code", "SERVER.PROCESSING");
				status.put("type", e.getClass().getName());
				status.put("description", e.getMessage());
				response.addBody(new MessageBody(body.getResponseURI() + "/onStatus", "null", status));
			}
		}
		return response;
	}

	private Object invoke(String target, Object data) throws Exception {
		int ponto = target.lastIndexOf('.');
		Class<?> classe = Class.forName(target.substring(0, ponto), true, Thread.currentThread().getContextClassLoader());
		String nome = target.substring(ponto + 1);
		Object[] args = data instanceof List ? ((List<?>) data).toArray() : data instanceof Object[] ? (Object[]) data : new Object[0];
		for (Method method : classe.getMethods()) {
			if (method.getName().equals(nome) && method.getParameterTypes().length == args.length) {
				Class<?>[] tipos = method.getParameterTypes();
				for (int i = 0; i < args.length; i++) {
					args[i] = converte(args[i], tipos[i]);
				}
				return method.invoke(classe.getDeclaredConstructor().newInstance(), args);
			}
		}
		throw new NoSuchMethodException(target + " with " + args.length + " arguments");
	}

	private static Object converte(Object valor, Class<?> tipo) {
		if (valor instanceof Number) {
			Number n = (Number) valor;
			if (tipo == Integer.class || tipo == int.class) return n.intValue();
			if (tipo == Long.class || tipo == long.class) return n.longValue();
		}
		if (valor instanceof String && ((String) valor).length() == 1 && (tipo == Character.class || tipo == char.class)) {
			return ((String) valor).charAt(0);
		}
		return valor;
	}

	protected void serializeAMFMessage(HttpServletResponse resp, AMFMessage message) throws IOException {
		resp.setContentType("application/x-amf");
		AmfMessageSerializer serializer = new AmfMessageSerializer();
		serializer.initialize(contexto(), resp.getOutputStream(), null);
		serializer.writeMessage(message);
		resp.getOutputStream().flush();
	}

	protected void logRequestException(Throwable e, AMFMessage requestMessage) {
		responseLog.log(Level.SEVERE, "Error processing the AMF request", e);
	}

}
