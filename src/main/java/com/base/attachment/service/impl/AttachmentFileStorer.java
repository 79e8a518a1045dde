/*
 * Stores attachment content as files under a root folder, with one folder per bean class and bean
 * id and an optional type subfolder below it. Each read, write and delete first turns the
 * attachment into a File through resolveAttachmentFile. That method builds the path with
 * generateAttachmentPath and rejects any path that resolves outside the root. Both save methods
 * replace an existing file and create missing folders, then record the stored byte count on the
 * attachment through setLength. The root is rootPath when it is set and non-empty, otherwise
 * AttachmentConstDef.ATTACHMENT_PATH.
 */
package com.base.attachment.service.impl;

import com.base.attachment.AttachmentConstDef;
import com.base.attachment.entity.Attachment;
import com.base.attachment.service.AttachmentException;
import com.base.attachment.service.IAttachmentStorer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * 附件保存在文件系统下的实现类
 * 
 * 
 */
public class AttachmentFileStorer implements IAttachmentStorer {
	/**附件保存路径*/
	private String rootPath;

	/**
	 * 获取附件保存路径，默认为AttachmentConstDef.ATTACHMENT_PATH
	 * @return the rootPath
	 */
	public String getRootPath() {
		// Returns only the configured value, which may be null; the fallback to ATTACHMENT_PATH is
		// applied when a path is built.
		return rootPath;
	}

	/**
	 * 设置附件保存路径
	 * @param rootPath the rootPath to set
	 */
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	/**
	 * 函数
	 * @see com.base.attachment.service.IAttachmentStorer#deleteAttachment(com.base.attachment.entity.Attachment)
	 */
	public boolean deleteAttachment(Attachment attach) throws AttachmentException {
		// The parent folder is deleted only when empty. The result tells whether the file was removed.
		File file = resolveAttachmentFile(attach);				//创建对应附件路径的File对象
		// A path outside the root throws from resolveAttachmentFile rather than returning false;
		// only a missing or undeletable file gives false.
		if(file.exists() && file.delete()){
			file.getParentFile().delete();						//删除改附件所对应的文件夹(为空时)
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 函数
	 * @see com.base.attachment.service.IAttachmentStorer#downloadAttachment(com.base.attachment.entity.Attachment)
	 */
	public InputStream downloadAttachment(Attachment attach) throws AttachmentException {
		File file = resolveAttachmentFile(attach);				//创建对应附件路径的File对象
		InputStream input = null;
		try {
			// The caller owns the returned stream and must close it.
			input = new FileInputStream(file);					//附件输入流
		} catch (FileNotFoundException e) {
			throw new AttachmentException("无法找到对应附件:" + file.getName());
		}
		return input;
	}
	
	/**
	 * 函数
	 * @see com.base.attachment.service.IAttachmentStorer#saveAttachment(com.base.attachment.entity.Attachment, java.io.InputStream)
	 */
	public boolean saveAttachment(Attachment attach, InputStream is) throws AttachmentException {
		File file = resolveAttachmentFile(attach);				//创建对应附件路径的File对象
		try {
			// An existing file is deleted and recreated so the copy starts from an empty file; for
			// a new file the bean, id and type folders are created first.
			if(file.exists()){
				file.delete();
			} else {
				file.getParentFile().mkdirs();					//若不存在则要将附件所对应的文件夹路径构造出来
			}
			file.createNewFile();								//创建新的附件文件
		} catch (IOException e1) {
			throw new AttachmentException(e1);
		}
		OutputStream output = null;								//附件输出流
		try {
			output = new FileOutputStream(file);		
		} catch (FileNotFoundException e1) {
			throw new AttachmentException("无法找到对应附件:" + file.getName());
		}
		// Bytes are copied in 1024-byte chunks and summed: for a 2500-byte stream the reads give
		// 1024, 1024 and 452, so length ends at 2500. The input stream is left open for the caller
		// to close.
		byte[] b = new byte[1024];		//装载数据的容器
		int len = 0;					//每次读取的数据长度
		long length = 0;				//数据总长度
		try {
			//将is的数据写入附件文件
			while (-1 != (len = is.read(b, 0, b.length))) {
				output.write(b, 0, len);
				length += len;
			}
			output.flush();
			output.close();
		} catch (Exception e) {
			throw new AttachmentException("保存附件失败:" + file.getName());
		} finally {
			// Closing again after a successful close does nothing; after a failed copy it releases the file.
			try {
				output.close();
			} catch (IOException e) {
			}
		}
		attach.setLength(length);
		return true;
	}


	/**
	 * 函数
	 * @see com.base.attachment.service.IAttachmentStorer#saveAttachment(com.base.attachment.entity.Attachment, java.lang.String)
	 */
	/**
	 * @param attach
	 * @param xml 要写入附件的Xml内容
	 * @return
	 * @throws AttachmentException
	 */
	public boolean saveAttachment(Attachment attach, String xml)  throws AttachmentException{
		File file = resolveAttachmentFile(attach);				//创建对应附件路径的File对象
		try {
			if(file.exists()){
				file.delete();									//如果存在则直接删除
			} else {
				file.getParentFile().mkdirs();					//若不存在则要将附件所对应的文件夹路径构造出来
			}
			file.createNewFile();								//创建新的附件文件
		} catch (IOException e1) {
			throw new AttachmentException(e1);
		}
		OutputStreamWriter osw = null;
		try {
			// Append mode writes into the empty file just created, so the file holds only this
			// XML, encoded as UTF-8.
			osw = new OutputStreamWriter(new FileOutputStream(file,true), "UTF-8");//支持中文
			osw.write(xml);
			osw.close();
		} catch (FileNotFoundException e1) {
			throw new AttachmentException("无法找到对应附件:" + file.getName());
		} catch (IOException e) {
			throw new AttachmentException(e);
		} finally {
			// Releases the file when the write failed; the write's own error is the one reported.
			try {
				if (osw != null)
					osw.close();
			} catch (IOException e) {
			}
		}
		// The length is the byte size on disk, not the character count: one Chinese character
		// written as UTF-8 takes three bytes.
		attach.setLength(file.length());
		return true;
	}

	/**
	 * 函数
	 * 生成附件位置
	 * 
	 * 格式：${root}/beanClass/beanId/fileName 或 ${root}/beanClass/beanId/attachmentType/fileName
	 */
	public String generateAttachmentPath(Attachment attach) {
		StringBuffer buffer = new StringBuffer();
		// With root "/data", bean class "A", bean id "1" and file "x.doc", the result is
		// "/data/A/1/x.doc", or "/data/A/1/t/x.doc" when the type is "t". A null attachment yields
		// an empty string.
		String tempPath = AttachmentConstDef.ATTACHMENT_PATH;
		if(this.rootPath !=null && !"".equals(this.rootPath))
			tempPath = this.rootPath;
		if(attach!=null) {
			//首先构造应该将附件放置的文件夹
			buffer.append(tempPath).append("/").append(attach.getBeanClass()).append("/").append(attach.getBeanId()).append("/");
			//当附件类型未指定，则将附件放在beanClass和beanId文件夹下
			if(null==attach.getAttachmentType()){
				buffer.append(attach.getFileName());	
			}else{
			//当附件类型指定，则将附件放在beanClass>beanId>~type文件夹下
				buffer.append(attach.getAttachmentType()).append("/").append(attach.getFileName());
			}
		}
		return buffer.toString();
	}

	/**
	 * 生成附件对应的File对象，并确认其位于附件根目录之下
	 */
	private File resolveAttachmentFile(Attachment attach) throws AttachmentException {
		File file = new File(generateAttachmentPath(attach));
		String tempPath = AttachmentConstDef.ATTACHMENT_PATH;
		if(this.rootPath !=null && !"".equals(this.rootPath))
			tempPath = this.rootPath;
		try {
			// The separator is appended so that a root "/data" does not accept "/data2/…". A file
			// name such as "../../../etc/x" under "/data/A/1" resolves to "/etc/x" and is
			// rejected.
			String base = new File(tempPath).getCanonicalPath();
			if(!base.endsWith(File.separator))
				base = base + File.separator;
			if(!file.getCanonicalPath().startsWith(base))
				throw new AttachmentException("附件路径无效:" + file.getName());
		} catch (IOException e) {
			throw new AttachmentException(e);
		}
		return file;
	}

}
