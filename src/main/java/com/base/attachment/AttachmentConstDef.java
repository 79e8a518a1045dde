package com.base.attachment;

/**
 * 常量定义
 * 
 */
public class AttachmentConstDef {
	/**支持最大附件文件容量：200M*/
    public static long ATTACHMENT_MAX_FILE_SIZE = 200 * 1024 * 1024;
    /**支持保存附件在内存中最大数据容量：1M*/
    public static int ATTACHMENT_THRESHOLD_SIZE = 1 * 1024 * 1024;
    /**缺省的附件临时存放路径*/
    public static String ATTACHMENT_REPOSITORY_PATH = ".";
    /**附件实际存放路径*/
    public static String ATTACHMENT_PATH = ".";
}
