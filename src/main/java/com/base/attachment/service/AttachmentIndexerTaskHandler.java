package com.base.attachment.service;

import com.base.attachment.entity.Attachment;
import com.base.task.TaskException;
import com.base.task.entity.Task;
import com.base.task.service.ITaskHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.compass.core.CompassTemplate;

/**
 * 附件索引任务的执行类
 * 
 */
public class AttachmentIndexerTaskHandler implements ITaskHandler {
	/**全文搜索服务*/
	private CompassTemplate compassTemplate;
	/**附件保存服务*/
	private IAttachmentStorer attachmentStorer;
	
	/**附件DAO*/
	private IAttachmentDAO attachmentDAO;
	
	/**
	 * 函数
	 * @see com.base.task.service.ITaskHandler#execute(java.util.Map,
	 *      com.base.task.entity.Task)
	 */
	public void execute(Map<String, Object> param, Task task) throws TaskException {
		// Expects the attachment under the key "attachment" in the parameter map.
		Attachment attachment = (Attachment) param.get("attachment");
		InputStream is = null;
		// The stream is only opened and closed here. An AttachmentException becomes a TaskException.
		try {
			is=attachmentStorer.downloadAttachment(attachment);
		} catch (AttachmentException ex) {
			ex.printStackTrace();
			throw new TaskException(ex.getMessage());
		}finally{
			// Closing in finally releases the file whether or not opening succeeded; a close
			// failure is only printed.
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * @return the attachmentDAO
	 */
	public IAttachmentDAO getAttachmentDAO() {
		return attachmentDAO;
	}

	/**
	 * @param attachmentDAO the attachmentDAO to set
	 */
	public void setAttachmentDAO(IAttachmentDAO attachmentDAO) {
		this.attachmentDAO = attachmentDAO;
	}

	/**
	 * 
	 * @return compassTemplate
	 */
	public CompassTemplate getCompassTemplate() {
		return compassTemplate;
	}

	/**
	 * 
	 * @param compassTemplate
	 */
	public void setCompassTemplate(CompassTemplate compassTemplate) {
		this.compassTemplate = compassTemplate;
	}

	/**
	 * 
	 * @return attachmentStorer
	 */
	public IAttachmentStorer getAttachmentStorer() {
		return attachmentStorer;
	}

	/**
	 * 
	 * @param attachmentStorer
	 */
	public void setAttachmentStorer(IAttachmentStorer attachmentStorer) {
		this.attachmentStorer = attachmentStorer;
	}

}
