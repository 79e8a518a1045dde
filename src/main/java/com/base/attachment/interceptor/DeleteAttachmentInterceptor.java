package com.base.attachment.interceptor;

import com.base.attachment.entity.Attachment;
import com.base.attachment.service.impl.AttachmentService;
import com.base.orm.IBaseDao;
import com.base.utils.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.List;

import javax.persistence.Entity;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * 数据删除时的拦截器，主要用来确保该数据所对应的附件也被一并删除
 * 
 */
public class DeleteAttachmentInterceptor implements MethodInterceptor{
	/**附件Service*/
	private AttachmentService attachmentServcie;
	
	/* (non-Javadoc)
	 * @see org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept.MethodInvocation)
	 */
	public Object invoke(MethodInvocation invo) throws Throwable {
		// The delete runs first, so a failing delete leaves the attachments in place. If a removal
		// then throws, the exception goes to the caller, whose transaction rolls the delete back.
		//执行原函数，即删除数据操作
		Object o = invo.proceed();
		Method m = invo.getMethod();
		//主要是删除函数才会进行如下操作，其他函数一律不管
		if(m !=null && "delete".equals(m.getName())){
			Class targetClass = invo.getThis()!=null ? invo.getThis().getClass() : null;
			
			if(targetClass!=null){
				// Any target whose method is named delete must implement IBaseDao, otherwise this
				// cast throws.
				IBaseDao dao = (IBaseDao)invo.getThis();
				Class entityClass = dao.getEntityClass();	//数据类型
				String identity = dao.getIdName();			//数据Id的名称
				//数据类型存在则进行对应的附件的查找、删除操作
				if(entityClass!=null){
					Object[] args = invo.getArguments();	//删除函数的参数
					String beanId = null;
					//Entity类型的数据才从参数中取得数据Id
					if(ReflectionUtils.isAnnotationPresent(entityClass.getName(), Entity.class)){
						try {
							// The first argument is read as the entity. If reading its id property
							// throws, the argument's own toString is used as the id. Without
							// @Entity, beanId stays null.
							Object id = PropertyUtils.getProperty(args[0], identity);	//根据id名称，通过反射得到数据Id
							if(id!=null)
								beanId = id.toString();
						} catch (Exception e) {
							beanId = args[0]==null ? null : args[0].toString();
						}
					}
					//根据数据类型和数据Id查找对应的附件
					List<Attachment> allAttach = attachmentServcie.getAttachmentsByBeanId(entityClass.getName(), beanId);
					//循环进行每个附件的删除操作
					for(Attachment att : allAttach){
						attachmentServcie.removeAttachment(att);
					}
				}
			}
		}
		return o;
	}
	
	/**
	 * 获取附件Service
	 * @return AttachmentService
	 */
	public AttachmentService getAttachmentServcie() {
		return attachmentServcie;
	}
	
	/**
	 * 设置附件Service
	 * @param attachmentServcie
	 */
	public void setAttachmentServcie(AttachmentService attachmentServcie) {
		this.attachmentServcie = attachmentServcie;
	}
}
