/*
 * Looks up a MIME type for an extension through the JDK file name map, falling back to
 * application/octet-stream.
 */
package com.base.utils;

import java.net.URLConnection;

/**
 * MIME类型工具类
 * 
 */
public class MimeUtils {
	/**
	 * 根据扩展名获取MIME类型
	 * @param extName 扩展名
	 * @return MIME类型，未知时为application/octet-stream
	 */
	public static String getMIMETypeByExtName(String extName) {
		String mimeType = URLConnection.getFileNameMap().getContentTypeFor("file." + extName);
		return mimeType == null ? "application/octet-stream" : mimeType;
	}
}
