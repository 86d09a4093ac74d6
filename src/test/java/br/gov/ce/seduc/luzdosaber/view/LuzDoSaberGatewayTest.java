/*
 * Sends one AMF request through LuzDoSaberGateway.service and decodes the reply. The request is an
 * ActionMessage encoded with BlazeDS's serializer and posted as application/x-amf to a mock
 * request. That request's servlet context points at a folder named luzdosaber inside a fresh
 * temporary directory. The response bytes are decoded back into an ActionMessage, and the test
 * checks the target and data of its single body.
 */
package br.gov.ce.seduc.luzdosaber.view;

import static org.junit.Assert.assertEquals;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.ActionContext;
import flex.messaging.io.amf.ActionMessage;
import flex.messaging.io.amf.AmfMessageDeserializer;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.amf.MessageBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class LuzDoSaberGatewayTest {

	@Test
	public void chamaOMetodoDoAlvoEResponde() throws Exception {
		ActionMessage pedido = new ActionMessage(0);
		// The target names the method junta of TesteAMF with arguments "a" and "b", and "/1" is
		// the response URI. The reply body must therefore be addressed to "/1/onResult" and carry
		// "ab".
		pedido.addBody(new MessageBody("br.gov.ce.seduc.luzdosaber.TesteAMF.junta", "/1", new Object[] { "a", "b" }));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		AmfMessageSerializer serializer = new AmfMessageSerializer();
		serializer.initialize(new SerializationContext(), bytes, null);
		serializer.writeMessage(pedido);

		// Only the temporary parent is created on disk; resolve just builds the path of a
		// luzdosaber folder that does not exist.
		String webapp = Files.createTempDirectory("webapps").resolve("luzdosaber").toFile().getAbsolutePath();
		MockHttpServletRequest req = new MockHttpServletRequest(new MockServletContext(webapp, new FileSystemResourceLoader()), "POST", "/gateway");
		req.setContentType("application/x-amf");
		req.setContent(bytes.toByteArray());
		MockHttpServletResponse resp = new MockHttpServletResponse();
		new LuzDoSaberGateway().service(req, resp);

		AmfMessageDeserializer deserializer = new AmfMessageDeserializer();
		deserializer.initialize(new SerializationContext(), new ByteArrayInputStream(resp.getContentAsByteArray()), null);
		ActionMessage resposta = new ActionMessage();
		deserializer.readMessage(resposta, new ActionContext());
		assertEquals("/1/onResult", resposta.getBody(0).getTargetURI());
		assertEquals("ab", resposta.getBody(0).getData());
	}

}
