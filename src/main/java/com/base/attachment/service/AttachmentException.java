package com.base.attachment.service;

/**
 * 附件异常类
 * 
 */
public class AttachmentException extends Exception{
	/**
	 * 构造函数
	 */
	public AttachmentException(){
		super();
	}

	/**
	 * 构造函数
	 * @param message 错误信息
	 */
	public AttachmentException(String message){
		super(message);
	}

	/**
	 * 构造函数
	 * @param e 异常
	 */
	public AttachmentException(Throwable e){
		// Wraps a lower-level cause, such as an IOException from file handling.
		super(e);
	}

}
