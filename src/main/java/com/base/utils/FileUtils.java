package com.base.utils;

/**
 * 文件名工具类
 * 
 */
public class FileUtils {
	/**
	 * 获取不含扩展名的文件名，即最后一个点之前的部分
	 * @param fileName 文件名
	 * @return 不含扩展名的文件名
	 */
	public static String getFileNameWithoutExt(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? fileName : fileName.substring(0, dot);
	}

	/**
	 * 获取文件扩展名，即最后一个点之后的部分
	 * @param fileName 文件名
	 * @return 扩展名，没有时为空串
	 */
	public static String getFileExtName(String fileName) {
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1);
	}
}
