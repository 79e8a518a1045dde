package com.base.attachment.service.impl;

import com.base.attachment.entity.Attachment;
import com.base.attachment.service.IAttachmentDAO;
import com.base.orm.hibernate.SimpleHibernateDao;

/**
 * 附件Dao的实现类
 * 
 */
public class AttachmentDAO extends SimpleHibernateDao<Attachment, String> implements IAttachmentDAO {
	
}
