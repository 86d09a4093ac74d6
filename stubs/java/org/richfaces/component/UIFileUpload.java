/*
 * Stand-in for RichFaces 3.3's rich:fileUpload component, which no package registry reached here
 * serves: renders a file input; on a multipart post it saves the file part under its own name in a
 * new temporary folder and hands an UploadEvent to the method named by fileUploadListener.
 */
package org.richfaces.component;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.el.ValueExpression;
import javax.faces.FacesException;
import javax.faces.component.FacesComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.event.FacesEvent;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;

import org.richfaces.event.UploadEvent;
import org.richfaces.model.UploadItem;

@FacesComponent(value = "org.richfaces.FileUpload", createTag = true, tagName = "fileUpload", namespace = "http://richfaces.org/rich")
public class UIFileUpload extends UIComponentBase {

	public UIFileUpload() {
		setRendererType(null);
	}

	@Override
	public String getFamily() {
		return "org.richfaces.FileUpload";
	}

	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		// Writes only a bare file input, unlike the RichFaces 3.3 component, which renders its own
		// upload widget with scripts.
		writer.startElement("input", this);
		writer.writeAttribute("type", "file", null);
		writer.writeAttribute("id", getClientId(context), null);
		writer.writeAttribute("name", getClientId(context), null);
		writer.endElement("input");
	}

	@Override
	public void decode(FacesContext context) {
		HttpServletRequest request = (HttpServletRequest) context.getExternalContext().getRequest();
		if (request.getContentType() == null || !request.getContentType().startsWith("multipart/")) {
			return;
		}
		try {
			Part part = request.getPart(getClientId(context));
			if (part == null || part.getSize() == 0) {
				return;
			}
			String fileName = part.getSubmittedFileName();
			File file = new File(Files.createTempDirectory("upload").toFile(), fileName);
			InputStream in = part.getInputStream();
			try {
				Files.copy(in, file.toPath());
			} finally {
				in.close();
			}
			queueEvent(new UploadEvent(this, new UploadItem(fileName, file)));
		} catch (IOException | ServletException e) {
			throw new FacesException(e);
		}
	}

	@Override
	public void broadcast(FacesEvent event) {
		super.broadcast(event);
		ValueExpression listener = getValueExpression("fileUploadListener");
		if (event instanceof UploadEvent && listener != null) {
			FacesContext context = getFacesContext();
			context.getApplication().getExpressionFactory()
					.createMethodExpression(context.getELContext(), listener.getExpressionString(), Void.TYPE, new Class<?>[] { UploadEvent.class })
					.invoke(context.getELContext(), new Object[] { event });
		}
	}

}
