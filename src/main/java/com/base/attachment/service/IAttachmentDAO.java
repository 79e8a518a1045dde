package com.base.attachment.service;

import com.base.attachment.entity.Attachment;
import com.base.orm.IBaseDao;

/**
 * 附件Dao接口
 * 
 */
public interface IAttachmentDAO extends IBaseDao<Attachment,String>{
}
