/*
 * Implements both IAttachmentIndexer and ITaskHandler, so one object both accepts index requests
 * and executes tasks. updateIndex puts the attachment into a parameter map under the key
 * "attachment". execute reads the attachment back out of a task's parameter map under that same
 * key and casts it to Attachment. The Compass template, DAO and storer are set through setters.
 */
package com.base.attachment.service.impl;

import com.base.attachment.entity.Attachment;
import com.base.attachment.service.IAttachmentDAO;
import com.base.attachment.service.IAttachmentIndexer;
import com.base.attachment.service.IAttachmentStorer;
import com.base.task.TaskException;
import com.base.task.entity.Task;
import com.base.task.service.ITaskHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.compass.core.CompassTemplate;

/**
 * 异步索引附件
 */
public class CompassTaskAttachmentIndexer implements IAttachmentIndexer,
		ITaskHandler {

	private CompassTemplate compassTemplate;

	private IAttachmentDAO attachmentDAO;

	private IAttachmentStorer attachmentStorer;

	public IAttachmentDAO getAttachmentDAO() {
		return attachmentDAO;
	}

	public void setAttachmentDAO(IAttachmentDAO attachmentDAO) {
		this.attachmentDAO = attachmentDAO;
	}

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
		HashMap<String, Object> param = new HashMap<String, Object>();
		// This key must match the one execute reads; with a different key, execute would get null.
		param.put("attachment", attachment);
	}

	public void execute(Map<String, Object> param, Task task)
			throws TaskException {
		// A ClassCastException results if the map holds something other than an Attachment under
		// this key; a missing key yields null.
		final Attachment attachment = (Attachment) param.get("attachment");
	}
}
