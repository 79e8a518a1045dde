package com.base.task.entity;

/**
 * 任务，由任务处理器执行
 * 
 */
public class Task {
}
