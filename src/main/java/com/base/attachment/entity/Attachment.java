package com.base.attachment.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * 附件实体，对应一个业务数据(beanClass + beanId)的一个附件文件
 * 
 */
@Entity
@NamedQueries({
	@NamedQuery(name = "attachment.searchAttachmentByBean",
			query = "from Attachment a where a.beanId = ?1 and a.beanClass = ?2"),
	@NamedQuery(name = "attachment.searchAttachmentByBeanAndType",
			query = "from Attachment a where a.beanId = ?1 and a.beanClass = ?2 and a.attachmentType = ?3"),
	@NamedQuery(name = "attachment.searchAttachmentByFileName",
			query = "from Attachment a where a.beanId = ?1 and a.beanClass = ?2 and a.attachmentType is null and a.fileName = ?3"),
	@NamedQuery(name = "attachment.searchAttachmentByFileNameAndType",
			query = "from Attachment a where a.beanId = ?1 and a.beanClass = ?2 and a.attachmentType = ?3 and a.fileName = ?4"),
	@NamedQuery(name = "attachment.searchAllAttachments",
			query = "from Attachment a where a.createTime between ?1 and ?2") })
public class Attachment {
	/**附件Id*/
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "uuid2")
	private String id;
	/**附件所对应的数据类型*/
	private String beanClass;
	/**附件所对应的数据Id*/
	private String beanId;
	/**附件类型*/
	private String attachmentType;
	/**文件名*/
	private String fileName;
	/**文件扩展名*/
	private String fileExt;
	/**文件大小*/
	private long length;
	/**作者*/
	private String author;
	/**创建时间*/
	@Temporal(TemporalType.TIMESTAMP)
	private Date createTime;

	/**
	 * 获取附件Id
	 * @return 附件Id
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置附件Id
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取附件所对应的数据类型
	 * @return 数据类型
	 */
	public String getBeanClass() {
		return beanClass;
	}

	/**
	 * 设置附件所对应的数据类型
	 * @param beanClass
	 */
	public void setBeanClass(String beanClass) {
		this.beanClass = beanClass;
	}

	/**
	 * 获取附件所对应的数据Id
	 * @return 数据Id
	 */
	public String getBeanId() {
		return beanId;
	}

	/**
	 * 设置附件所对应的数据Id
	 * @param beanId
	 */
	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	/**
	 * 获取附件类型
	 * @return 附件类型
	 */
	public String getAttachmentType() {
		return attachmentType;
	}

	/**
	 * 设置附件类型
	 * @param attachmentType
	 */
	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}

	/**
	 * 获取文件名
	 * @return 文件名
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * 设置文件名
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 获取文件扩展名
	 * @return 文件扩展名
	 */
	public String getFileExt() {
		return fileExt;
	}

	/**
	 * 设置文件扩展名
	 * @param fileExt
	 */
	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	/**
	 * 获取文件大小
	 * @return 文件大小
	 */
	public long getLength() {
		return length;
	}

	/**
	 * 设置文件大小
	 * @param length
	 */
	public void setLength(long length) {
		this.length = length;
	}

	/**
	 * 获取作者
	 * @return 作者
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * 设置作者
	 * @param author
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * 获取创建时间
	 * @return 创建时间
	 */
	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * 设置创建时间
	 * @param createTime
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
