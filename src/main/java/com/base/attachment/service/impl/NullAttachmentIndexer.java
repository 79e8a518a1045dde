/*
 * Implements IAttachmentIndexer by only logging each call at info level, without touching any
 * index.
 */
package com.base.attachment.service.impl;

import com.base.attachment.entity.Attachment;
import com.base.attachment.service.IAttachmentIndexer;

import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NullAttachmentIndexer implements IAttachmentIndexer {

	/**
	 * The logger is keyed by the runtime class, so subclasses log under their own name.
	 */
	protected Log logger = LogFactory.getLog(this.getClass());

	public void deleteIndex(Attachment attachment) {
		logger.info("NullAttachmentIndexer::deleteIndex...");
	}

	public void updateIndex(Attachment attachment, InputStream is) {
		logger.info("NullAttachmentIndexer::updateIndex...");

	}

}
