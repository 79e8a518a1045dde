/*
 * Implements IAttachmentIndexer with the same setter-injected Compass template, attachment DAO and
 * storer as the threaded indexer, but starts no thread, so every call runs on the caller's thread.
 */
package com.base.attachment.service.impl;

import com.base.attachment.entity.Attachment;
import com.base.attachment.service.IAttachmentDAO;
import com.base.attachment.service.IAttachmentIndexer;
import com.base.attachment.service.IAttachmentStorer;

import java.io.InputStream;

import org.compass.core.CompassTemplate;

public class CompassAttachmentIndexer implements IAttachmentIndexer {

	/**
	 * The setter is the only source of this field, so it must be set before deleteIndex is called.
	 */
	private CompassTemplate compassTemplate;

	private IAttachmentDAO attachmentDAO;

	private IAttachmentStorer attachmentStorer;

	public IAttachmentStorer getAttachmentStorer() {
		return attachmentStorer;
	}

	public void setAttachmentStorer(IAttachmentStorer attachmentStorer) {
		this.attachmentStorer = attachmentStorer;
	}

	public CompassTemplate getCompassTemplate() {
		return compassTemplate;
	}

	public void setCompassTemplate(CompassTemplate compassTemplate) {
		this.compassTemplate = compassTemplate;
	}

	public void deleteIndex(Attachment attachment) {
		// Throws NullPointerException if setCompassTemplate has not been called first.
		this.compassTemplate.getCompass();
	}

	public void updateIndex(Attachment attachment, InputStream is) {
	}

	public IAttachmentDAO getAttachmentDAO() {
		return this.attachmentDAO;
	}

	public void setAttachmentDAO(IAttachmentDAO attachmentDAO) {
		this.attachmentDAO = attachmentDAO;
	}
}
