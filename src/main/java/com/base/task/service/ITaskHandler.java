package com.base.task.service;

import com.base.task.TaskException;
import com.base.task.entity.Task;

import java.util.Map;

/**
 * 任务处理器接口
 * 
 */
public interface ITaskHandler {
	/**
	 * 执行任务
	 * @param param 任务参数
	 * @param task 任务
	 * @throws TaskException
	 */
	public void execute(Map<String, Object> param, Task task) throws TaskException;
}
