/*
 * Implements IAttachmentIndexer with a Compass template, an attachment DAO and an attachment
 * storer, each injected through a setter and null until set. updateIndex hands the attachment and
 * its stream to a private Runnable and starts a new thread for every call, so it returns to the
 * caller at once. That thread then holds a reference to the caller's stream. deleteIndex reaches
 * the Compass instance through the template.
 */
package com.base.attachment.service.impl;

import com.base.attachment.entity.Attachment;
import com.base.attachment.service.IAttachmentDAO;
import com.base.attachment.service.IAttachmentIndexer;
import com.base.attachment.service.IAttachmentStorer;

import java.io.InputStream;

import org.compass.core.CompassTemplate;

/**
 * 异步索引附件
 */
public class CompassAsynAttachmentIndexer implements IAttachmentIndexer {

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
		this.compassTemplate.getCompass();
	}

	public void updateIndex(Attachment attachment, InputStream is) {
		// Each call creates and starts its own thread instead of reusing one, and the caller does
		// not wait for it to finish.
		Thread thread = new Thread(new UpdateIndexAttachmentRunner(attachment,
				is));
		thread.start();
	}

	public IAttachmentDAO getAttachmentDAO() {
		return this.attachmentDAO;
	}

	public void setAttachmentDAO(IAttachmentDAO attachmentDAO) {
		this.attachmentDAO = attachmentDAO;
	}

	/**
	 * Captures one attachment and its stream at construction so the work can run on another thread
	 * after updateIndex has returned.
	 */
	private class UpdateIndexAttachmentRunner implements Runnable {
		Attachment attachment = null;
		InputStream is = null;

		UpdateIndexAttachmentRunner(Attachment attachment, InputStream is) {
			this.attachment = attachment;
			this.is = is;
		}

		public void run() {
		}
	}
}
