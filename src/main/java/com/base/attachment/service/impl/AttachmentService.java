/*
 * Coordinates three collaborators for attachments: the storer holds the file content, the DAO
 * holds the records, and the indexer holds the full-text index. An HTTP upload is parsed with
 * commons-fileupload under size limits, each file part becomes a new Attachment, and
 * createAttachment writes the file, replaces records at the same location, inserts the new record
 * and optionally indexes it. Batch uploads index only when the bean class carries IndexAttachment.
 * Removal deletes the file, then the record, then the index for annotated bean classes. Lookups go
 * through named queries whose parameters start with beanId, then beanClass.
 */
package com.base.attachment.service.impl;

import com.base.attachment.AttachmentConstDef;
import com.base.attachment.entity.Attachment;
import com.base.attachment.service.AttachmentException;
import com.base.attachment.service.IAttachmentDAO;
import com.base.attachment.service.IAttachmentIndexer;
import com.base.attachment.service.IAttachmentService;
import com.base.attachment.service.IAttachmentStorer;
import com.base.attachment.service.IndexAttachment;
import com.base.commons.SpringBeanHolder;
import com.base.security.SecurityUserHolder;
import com.base.utils.FileUtils;
import com.base.utils.ReflectionUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 主要用于保存对附件的操作 包含上传、删除以及下载和添加各种索引
 * 
 */
public class AttachmentService implements IAttachmentService<FileItem> {
	/** 最大文件大小、单位M:200M */
	private String maxFileSize;
	/** 文件合并临界值、单位M:1M */
	private String thresholdSize;
	/** 缺省的临时存放目录 */
	private String repositoryPath;
	/** 附件DAO */
	private IAttachmentDAO attachmentDAO;
	/** 附件存储器 */
	private IAttachmentStorer attachmentStorer;
	/** 附件索引器 */
	private IAttachmentIndexer attachmentIndexer;
	protected Log logger = LogFactory.getLog(getClass());	//日志

	/**
	 * 使用指定的附件实体bean和文件流保存指定附件同时根据参数判断是否使用附属在实体类上的索引模式
	 * 
	 * @param attach 附件实体Bean
	 * @param is 附件流
	 * @param isIndex 是否用默认的索引模式建立
	 */
	public void createAttachment(Attachment attach, InputStream is, boolean isIndex) throws AttachmentException {
		// 保存文件到硬盘上
		attachmentStorer.saveAttachment(attach, is);
		// The file is written before records are touched, so a failed save leaves the database
		// unchanged. The query is chosen on whether the type is null, matching how the file storer
		// includes the type folder in the path, so the records found are those that point at the
		// file just written.
		List<Attachment> duplicateAtts = null;
		// 如果存在相同的文件在Attachment表中则将其删除
		if (attach.getAttachmentType() == null) {
			duplicateAtts = attachmentDAO.findAllByNamedQuery("attachment.searchAttachmentByFileName",
					new Object[] { attach.getBeanId(), attach.getBeanClass(), attach.getFileName() });
		} else {
			duplicateAtts = attachmentDAO
					.findAllByNamedQuery("attachment.searchAttachmentByFileNameAndType",
							new Object[] { attach.getBeanId(), attach.getBeanClass(),
									attach.getAttachmentType(), attach.getFileName() });
		}
		// Duplicates are deleted through the DAO, not removeAttachment, because they share the new
		// file's path and removeAttachment would delete the file just saved.
		if (duplicateAtts != null) {
			for (Attachment duplicateOne : duplicateAtts) {
				attachmentDAO.delete(duplicateOne);
			}
		}

		//建立附件记录
		attachmentDAO.insert(attach);
		//需要时建立索引
		if (isIndex) {
			// 存在相同的附件时先删除已有的索引
			if (duplicateAtts != null) {
				// Records of replaced attachments are always deleted, but their index entries are
				// removed only on this indexing path.
				for (Attachment duplicateOne : duplicateAtts) {
					attachmentIndexer.deleteIndex(duplicateOne);
				}
			}
			// The stored file is reopened because the original stream was consumed by the save.
			InputStream tis = attachmentStorer.downloadAttachment(attach);
			attachmentIndexer.updateIndex(attach, tis);
			try {
				// A close failure is reported even though the record is already inserted and the
				// index updated.
				tis.close();
			} catch (IOException e) {
				throw new AttachmentException(e);
			}
		}
	}

	/**
	 * 使用XML内容和一个新的附件实体Bean来保存对应数据
	 * 
	 * @param attach 附件实体Bean
	 * @param xml 对应数据的Xml内容
	 * @throws AttachmentException
	 */
	public void createAttachment(Attachment attach, String xml) throws AttachmentException {
		// 保存文件到硬盘上
		attachmentStorer.saveAttachment(attach, xml);
		// Same duplicate replacement as the stream version, but no index is built for XML content.
		List<Attachment> duplicateAtts = null;
		// 找出Attachment表中是否有对应的数据在数据库记录，即相同的则删除
		if (attach.getAttachmentType() == null) {
			duplicateAtts = attachmentDAO.findAllByNamedQuery("attachment.searchAttachmentByFileName",
					new Object[] { attach.getBeanId(), attach.getBeanClass(), attach.getFileName() });
		} else {
			duplicateAtts = attachmentDAO
					.findAllByNamedQuery("attachment.searchAttachmentByFileNameAndType",
							new Object[] { attach.getBeanId(), attach.getBeanClass(),
									attach.getAttachmentType(), attach.getFileName() });
		}
		if (duplicateAtts != null) {
			for (Attachment duplicateOne : duplicateAtts) {
				attachmentDAO.delete(duplicateOne);
			}
		}

		attachmentDAO.insert(attach);

	}

	/**
	 * 根据给定的附件记录删除硬盘上的文件以及对应 数据库Attachment表中的数据
	 * 
	 * @param attach 附件实体Bean
	 * @throws AttachmentException
	 */
	public void removeAttachment(Attachment attach) throws AttachmentException {
		// A false return for a missing file does not stop the record deletion. The index entry is
		// removed only when the bean class carries IndexAttachment, matching the rule used by
		// uploadAttachments.
		attachmentStorer.deleteAttachment(attach);
		attachmentDAO.delete(attach);
		if (ReflectionUtils.isAnnotationPresent(attach.getBeanClass(), IndexAttachment.class))
			attachmentIndexer.deleteIndex(attach);
	}

	/**
	 * 根据给定的附件list记录删除硬盘上的文件以及对应 数据库Attachment表中的数据
	 * 
	 * @param attachments要删除的附件集合
	 * @throws AttachmentException
	 */
	public void removeAttachment(List<Attachment> attachments) throws AttachmentException {
		// A null list does nothing. Attachments are removed in list order, and an exception stops
		// the rest.
		if (attachments == null)
			return;
		for (Attachment attach : attachments) {
			removeAttachment(attach);
		}
	}

	/**
	 * 根据指定的附件记录删除硬盘上的文件以及对应 数据库Attachment表中的数据
	 * 
	 * @param attachId 要删除的附件的ID
	 * @throws AttachmentException
	 */
	public void removeAttachmentById(String attachId) throws AttachmentException {
		// The record found by id is passed straight to removeAttachment.
		Attachment attach = attachmentDAO.get(attachId);
		removeAttachment(attach);
	}

	/**
	 * 上传单个附件 不建立索引
	 * 
	 * @param att 附件实体Bean
	 * @param is 附件流
	 */
	public void uploadAttachment(Attachment att, InputStream is) throws AttachmentException {
		// Never indexes, whatever annotations the bean class has.
		uploadAttachment(att, is, false);
	}

	/**
	 * 上传单个附件 是否建立索引
	 * 
	 * @param att 附件实体Bean
	 * @param is 附件流
	 * @param isIndex 是否建立索引
	 */
	public void uploadAttachment(Attachment att, InputStream is, boolean isIndex) throws AttachmentException {
		// No annotation check here; the caller's flag alone decides indexing.
		createAttachment(att, is, isIndex);
	}

	/**
	 * 函数
	 * 
	 * @see com.base.attachment.service.IAttachmentService#uploadAttachments(java.lang.String,
	 *      java.lang.String, java.util.List, java.lang.String)
	 */
	public void uploadAttachments(String beanClass, String beanId, List<FileItem> files, String attachmentType)
			throws AttachmentException {
		//根据附件类名判断是否需要索引
		boolean isIndex = ReflectionUtils.isAnnotationPresent(beanClass, IndexAttachment.class);
		//装载新创建的附件的InputStream
		InputStream stream =null;
		//多文件上传
		for (Iterator<FileItem> it = files.iterator(); it.hasNext();) {
			FileItem item = it.next();
			// Plain form fields are skipped and only file parts become attachments.
			if(!item.isFormField()){
				try {
					stream = item.getInputStream();
				} catch (IOException e) {
					throw new AttachmentException(e);
				}
			} else {
				//普通表单域不是附件
				continue;
			}
			logger.debug("得到的itemName is:" + item.getName());
			// Keeps only the last path segment of the submitted name, so "dir/a.txt" becomes
			// "a.txt".
			String fileName = new File(item.getName()).getName();	//上传时文件的名字，不包含路径
			Attachment attachment = new Attachment();				//生成新的附件实体bean
			//如果存在安全模式获取作者信息
			if (SpringBeanHolder.getBean("authenticationManager") != null) {
				attachment.setAuthor(SecurityUserHolder.getCurrentUserFullName());
			}
			attachment.setBeanClass(beanClass);
			attachment.setBeanId(beanId);
			attachment.setCreateTime(new Date());
			//组装文件名，由文件名和扩展名组成
			attachment.setFileName(FileUtils.getFileNameWithoutExt(fileName) + "." + FileUtils.getFileExtName(fileName));
			attachment.setFileExt(FileUtils.getFileExtName(fileName));
			// Zero is a placeholder; the file storer sets the real byte count during the save,
			// before the record is inserted.
			attachment.setLength(0);
			// An empty type or the literal text "null" leaves the type null, so the file goes
			// directly under the bean id folder.
			if(attachmentType!=null && !"".equals(attachmentType) && !"null".equalsIgnoreCase(attachmentType))
				attachment.setAttachmentType(attachmentType);
			//文件输入流
			BufferedInputStream bis = new BufferedInputStream(stream);
			//保存文件并建立记录，若是指定索引方式则建立索引
			try {
				// Each file item gets its own record. An exception stops the loop after closing
				// the current stream, and items already saved remain.
				createAttachment(attachment, bis, isIndex);
			} finally {
				// The stream is closed whether or not the save succeeded; a close failure is only logged.
				try {
					bis.close();
				} catch (IOException e) {
					logger.warn("附件上传后无法关闭：\n\t文件名：" + item.getName());
				}
			}
		}
	}

	/**
	 * @param request
	 * @param response
	 * @throws java.io.IOException
	 */
	public void uploadAttachments(HttpServletRequest request, HttpServletResponse response) throws IOException,
			AttachmentException, FileUploadException {
		/***************** 解析上传过的文件 *****************/
		//业务类名
		String beanClassStr = request.getParameter("beanClass");
		//业务Id
		String beanIdStr = request.getParameter("beanId");
		//附件类型
		String attachmentType=request.getParameter("attachmentType");
		//创建一个通用的多部分解析器工厂
		DiskFileItemFactory factory = new DiskFileItemFactory();
		//合并临界值
		int memorySize = AttachmentConstDef.ATTACHMENT_THRESHOLD_SIZE;
		// The setting is in megabytes: "2" gives 2 * 1024 * 1024 = 2097152 bytes held in memory
		// before an item spills to the repository folder. A non-numeric value throws
		// NumberFormatException.
		if (thresholdSize != null && !"".equals(thresholdSize))
			memorySize = Integer.parseInt(thresholdSize) * 1024 * 1024;
		factory.setSizeThreshold(memorySize);
		//文件临时存放路径
		String tempPath = AttachmentConstDef.ATTACHMENT_REPOSITORY_PATH;
		if (repositoryPath != null && !"".equals(repositoryPath))
			tempPath = repositoryPath;
		factory.setRepository(new File(tempPath));

		//创建一个新的文件上传处理程序，使用上面创建的工厂  
        ServletFileUpload upload = new ServletFileUpload(factory); 
        //提交的请求header中的编码格式，以便使得对应的程序可以正常读写中文文件名
        upload.setHeaderEncoding("UTF-8");
		//最大文件大小
		long max = AttachmentConstDef.ATTACHMENT_MAX_FILE_SIZE;
		// Also in megabytes, computed as long: "50" gives 52428800 bytes. setSizeMax applies to
		// the whole request, not to each file.
		if (maxFileSize != null && !"".equals(maxFileSize)) {
			max = Long.parseLong(maxFileSize) * 1024 * 1024;
		}
		upload.setSizeMax(max);
        //多文件上传处理
		if (ServletFileUpload.isMultipartContent(request)) {
			// 得到所有的表单域，它们目前都被当作FileItem
			List<FileItem> fileItems = upload.parseRequest(request);
			// A request that is not multipart uploads nothing and returns normally.
			uploadAttachments(beanClassStr, beanIdStr, fileItems, attachmentType);
		}
	}

	/**
	 * 根据业务类名和业务ID返回对应的附件信息
	 * 
	 * @param beanClass 业务类名
	 * @param beanId 业务ID
	 * @return
	 */
    public List<Attachment> getAttachmentsByBeanId(String beanClass,String beanId) throws AttachmentException{
        // Parameters are passed as beanId, then beanClass, the order the named query expects.
        return attachmentDAO.findAllByNamedQuery("attachment.searchAttachmentByBean", new Object[] {beanId,beanClass});
    }
    /**
	 * 根据业务类名和业务ID和附件类型返回对应的附件信息
	 * 
     * @param beanClass 业务类名
     * @param beanId 业务ID
     * @param attachmentType 附件类型
     * @return
     */
    public List<Attachment> getAttachmentsByBeanAndType(String beanClass,String beanId,String attachmentType) throws AttachmentException{
    	// An empty or "null" type means no type filter, so all attachments of the bean are
    	// returned.
    	if(attachmentType==null || "".equals(attachmentType) || "null".equalsIgnoreCase(attachmentType))
    		return getAttachmentsByBeanId(beanClass,beanId);
    	else
    		return attachmentDAO.findAllByNamedQuery("attachment.searchAttachmentByBeanAndType", new Object[] {beanId,beanClass,attachmentType});
    }

    /**
     * 根据附件ID返回对应的附件InputStream
     * @param id 附件ID
     * @return
     * @throws AttachmentException
     */
	public InputStream downloadAttachment(String id) throws AttachmentException {
		// The record found by id is passed unchecked to the storer.
		Attachment attachment = attachmentDAO.get(id);
		return downloadAttachment(attachment);
	}

	/**
	 * 根据附件实体Bean返回对应的附件InputStream
	 * @param attachment 附件实体Bean
	 * @return
	 * @throws AttachmentException
	 */
	public InputStream downloadAttachment(Attachment attachment) throws AttachmentException {
		return attachmentStorer.downloadAttachment(attachment);
	}

	/**
	 * 获取附件存储器
	 * @return 附件存储器
	 */
	public IAttachmentStorer getAttachmentStorer() {
		return attachmentStorer;
	}

	/**
	 * 设置附件存储器
	 * @param attachmentStorer
	 */
	public void setAttachmentStorer(IAttachmentStorer attachmentStorer) {
		this.attachmentStorer = attachmentStorer;
	}

	/**
	 * 获取附件索引器
	 * @return 附件索引器
	 */
	public IAttachmentIndexer getAttachmentIndexer() {
		return attachmentIndexer;
	}

	/**
	 * 设置附件索引器
	 * @param attachmentIndexer
	 */
	public void setAttachmentIndexer(IAttachmentIndexer attachmentIndexer) {
		this.attachmentIndexer = attachmentIndexer;
	}

	/**
	 * 获取附件DAO
	 * @return 附件DAO
	 */
	public IAttachmentDAO getAttachmentDAO() {
		return attachmentDAO;
	}

	/**
	 * 设置附件DAO
	 * @param attachmentDAO
	 */
	public void setAttachmentDAO(IAttachmentDAO attachmentDAO) {
		this.attachmentDAO = attachmentDAO;
	}

	/**
	 * 获取最大文件大小、单位M
	 * @return 最大文件大小
	 */
	public String getMaxFileSize() {
		return maxFileSize;
	}

	/**
	 * 设置最大文件大小、单位M
	 * @param maxFileSize
	 */
	public void setMaxFileSize(String maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	/**
	 * 获取文件合并临界值、单位M
	 * @return 文件合并临界值
	 */
	public String getThresholdSize() {
		return thresholdSize;
	}

	/**
	 * 设置文件合并临界值、单位M
	 * @param thresholdSize
	 */
	public void setThresholdSize(String thresholdSize) {
		this.thresholdSize = thresholdSize;
	}

	/**
	 * 获取缺省的临时存放目录
	 * @return 缺省的临时存放目录 
	 */
	public String getRepositoryPath() {
		return repositoryPath;
	}

	/**
	 * 设置缺省的临时存放目录
	 * @param repositoryPath
	 */
	public void setRepositoryPath(String repositoryPath) {
		this.repositoryPath = repositoryPath;
	}

	/**
	 * 获取指定时间内的所有附件
	 * @return List<Attachment>
	 */
	public List<Attachment> getAllAttachment(Date beginDate,Date endDate) {
		// Both dates are passed to the named query in the order begin, end.
		return attachmentDAO.findAllByNamedQuery("attachment.searchAllAttachments", new Object[]{beginDate,endDate});
	}


    /**
     * 保存附件
     * @param attachment 附件实体bean
     */
	public void saveAttachment(Attachment attachment) {
		// Writes only the record; the stored file and index are not touched.
		attachmentDAO.saveOrUpdate(attachment);
		
	}

}
