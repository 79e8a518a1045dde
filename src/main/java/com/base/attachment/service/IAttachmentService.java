package com.base.attachment.service;

import com.base.attachment.entity.Attachment;

import java.io.InputStream;
import java.util.Date;
import java.util.List;

/**
 * 附件主服务类
 * 
 */
public interface IAttachmentService<T> {
	/**
	 * 批量上传附件
	 * @param beanClass 附件所对应的数据类型
	 * @param beanId 附件所对应的数据Id
	 * @param files 存放附件的集合
	 * @param attachmentType 附件类型
	 * @throws AttachmentException
	 */
	public void uploadAttachments(String beanClass,String beanId,List<T> files,String attachmentType) throws AttachmentException;
	
	/**
	 * 上传单个附件
	 * @param att 附件对象
	 * @param is 附件的输入流
	 * @throws AttachmentException
	 */
	public void uploadAttachment(Attachment att,InputStream is) throws AttachmentException;
	
	/**
	 * 上传单个附件
	 * @param att 附件对象
	 * @param is 附件的输入流
	 * @param isIndex 是否对附件进行全文索引
	 * @throws AttachmentException
	 */
	public void uploadAttachment(Attachment att,InputStream is,boolean isIndex) throws AttachmentException;
	
	/**
	 * 删除附件
	 * @param attach 附件对象
	 * @throws AttachmentException
	 */
	public void removeAttachment(Attachment attach) throws AttachmentException;
	
	/**
	 * 删除附件
	 * @param attachId 附件Id
	 * @throws AttachmentException
	 */
	public void removeAttachmentById(String attachId) throws AttachmentException;
	
	/**
	 * 删除多个附件
	 * @param attachments 附件集合
	 * @throws AttachmentException
	 */
	public void removeAttachment(List<Attachment> attachments) throws AttachmentException;
	
	/**
	 * 根据beanClass和beanId名字、类型(bean)返回与业务Id对应的附件集合
	 * @param beanClass 业务类名
	 * @param beanId 业务Id
	 * @return 符合条件的附件
	 * @throws AttachmentException
	 */
    public List<Attachment> getAttachmentsByBeanId(String beanClass,String beanId) throws AttachmentException;
    
    /**
     * 根据beanClass和beanId名字、类型(bean)以及附件类型，返回与业务Id和附件类型对应的附件集合
     * @param beanClass 业务类名
     * @param beanId 业务Id
     * @param attachmentType 附件类型
     * @return
     * @throws AttachmentException
     */
    public List<Attachment> getAttachmentsByBeanAndType(String beanClass,String beanId,String attachmentType) throws AttachmentException;
    
    /**
     * 根据附件Id下载附件
     * @param id 附件Id
     * @return 附件输入流
     * @throws AttachmentException
     */
    public InputStream downloadAttachment(String id) throws AttachmentException;
    
    /**
     * 根据附件下载附件
     * @param attachment 附件
     * @return 附件输入流
     * @throws AttachmentException
     */
    public InputStream downloadAttachment(Attachment attachment) throws AttachmentException;
    
    /**
     * @param beginDate 
     * @param endDate
     * @return 返回指定时间内的所有附件
     */
    public List<Attachment> getAllAttachment(Date beginDate,Date endDate);	
    
    /**
     * 保存附件
     * @param attachment 附件
     */
    public void saveAttachment(Attachment attachment);
}
