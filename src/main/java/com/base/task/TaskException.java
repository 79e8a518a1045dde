package com.base.task;

/**
 * 任务异常类
 * 
 */
public class TaskException extends Exception {
	/**
	 * 构造函数
	 * @param message 错误信息
	 */
	public TaskException(String message) {
		super(message);
	}
}
