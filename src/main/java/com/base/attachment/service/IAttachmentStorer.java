package com.base.attachment.service;

import com.base.attachment.entity.Attachment;

import java.io.InputStream;

/**
 * 附件保存助手接口
 * 
 */
public interface IAttachmentStorer {
	/**
	 * 根据传入的Attachment对象和对应的InputStream输入流保存文件信息，并设置流大小（浏览器上传的文件需要）
	 * @param attach 附件
	 * @param is 附件对应的输入流
	 * @return 保存成功是否
	 * @throws AttachmentException
	 */
	public boolean saveAttachment(Attachment attach,InputStream is) throws AttachmentException;

	/**
	 * 创建新的附件对象，并设置流大小
	 * @param attach 附件
	 * @param xml 附件Xml 源
	 * @return 保存成功是否
	 * @throws AttachmentException
	 */
	public boolean saveAttachment(Attachment attach,String xml) throws AttachmentException;
	
	/**
	 * 删除指定的附件
	 * @param attach 附件
	 * @return 删除是否成功
	 * @throws AttachmentException
	 */
	public boolean deleteAttachment(Attachment attach) throws AttachmentException;
	
	/**
	 * 根据指定的附件返回对应的InputStream输入流
	 * @param attach 附件
	 * @return 附件对应的输入流
	 * @throws AttachmentException
	 */
	public InputStream downloadAttachment(Attachment attach) throws AttachmentException;
}
