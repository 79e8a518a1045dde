package com.base.attachment.service;

import com.base.attachment.entity.Attachment;

import java.io.InputStream;

/**
 * 附件索引处理接口
 * 
 */
public interface IAttachmentIndexer {
	/**
	 * 根据传入的Attachment对象建立对应的全文索引
	 * @param attach 附件
	 * @param is 附件对应的输入流
	 */
	@SuppressWarnings("unchecked")
	public void updateIndex(Attachment attach,InputStream is);
	
	/**
	 * 根据传入的Attachment对象删除对应的全文索引
	 * @param attach 附件
	 */
	public void deleteIndex(Attachment attach);
}
