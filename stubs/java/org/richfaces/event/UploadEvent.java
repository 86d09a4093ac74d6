/*
 * Stand-in for RichFaces 3.3's UploadEvent, which no package registry reached here serves: the
 * event that the fileUpload component hands to its fileUploadListener for each file sent.
 */
package org.richfaces.event;

import javax.faces.component.UIComponent;
import javax.faces.event.FacesEvent;
import javax.faces.event.FacesListener;

import org.richfaces.model.UploadItem;

public class UploadEvent extends FacesEvent {

	private static final long serialVersionUID = 1L;

	private final UploadItem uploadItem;

	public UploadEvent(UIComponent component, UploadItem uploadItem) {
		super(component);
		this.uploadItem = uploadItem;
	}

	public UploadItem getUploadItem() {
		return uploadItem;
	}

	@Override
	public boolean isAppropriateListener(FacesListener listener) {
		// This stub's event matches no listener and does nothing when processed, unlike RichFaces
		// 3.3, which hands it to UploadListener instances.
		return false;
	}

	@Override
	public void processListener(FacesListener listener) {
	}

}
