package com.base.orm.hibernate;

import com.base.orm.IBaseDao;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;

/**
 * 基于Hibernate SessionFactory的通用Dao实现，实体类型取自子类声明的泛型参数
 * 
 * @param <T> 实体类型
 * @param <PK> 主键类型
 */
public class SimpleHibernateDao<T, PK extends Serializable> implements IBaseDao<T, PK> {
	/**Hibernate SessionFactory*/
	private SessionFactory sessionFactory;
	/**实体类型*/
	private Class<T> entityClass;

	/**
	 * 构造函数，从子类的泛型父类中取得实体类型
	 */
	@SuppressWarnings("unchecked")
	public SimpleHibernateDao() {
		Class<?> clazz = getClass();
		// A class proxy extends the DAO subclass, so walk up to the parameterized superclass.
		while (!(clazz.getGenericSuperclass() instanceof ParameterizedType))
			clazz = clazz.getSuperclass();
		entityClass = (Class<T>) ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
	}

	/**
	 * 获取当前事务的Session
	 * @return Session
	 */
	protected Session getSession() {
		return sessionFactory.getCurrentSession();
	}

	/**
	 * @see com.base.orm.IBaseDao#getEntityClass()
	 */
	public Class<T> getEntityClass() {
		return entityClass;
	}

	/**
	 * @see com.base.orm.IBaseDao#getIdName()
	 */
	public String getIdName() {
		return sessionFactory.getClassMetadata(entityClass).getIdentifierPropertyName();
	}

	/**
	 * @see com.base.orm.IBaseDao#get(java.io.Serializable)
	 */
	public T get(PK id) {
		return getSession().get(entityClass, id);
	}

	/**
	 * @see com.base.orm.IBaseDao#insert(java.lang.Object)
	 */
	public void insert(T entity) {
		getSession().save(entity);
	}

	/**
	 * @see com.base.orm.IBaseDao#delete(java.lang.Object)
	 */
	public void delete(T entity) {
		getSession().delete(entity);
		// Flushed at once, so a failing delete throws here, before the attachment interceptor goes on.
		getSession().flush();
	}

	/**
	 * @see com.base.orm.IBaseDao#saveOrUpdate(java.lang.Object)
	 */
	public void saveOrUpdate(T entity) {
		getSession().saveOrUpdate(entity);
	}

	/**
	 * @see com.base.orm.IBaseDao#findAllByNamedQuery(java.lang.String, java.lang.Object[])
	 */
	@SuppressWarnings("unchecked")
	public List<T> findAllByNamedQuery(String queryName, Object[] values) {
		Query<T> query = getSession().getNamedQuery(queryName);
		for (int i = 0; i < values.length; i++)
			query.setParameter(i + 1, values[i]);
		return query.list();
	}

	/**
	 * 获取SessionFactory
	 * @return SessionFactory
	 */
	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	/**
	 * 设置SessionFactory
	 * @param sessionFactory
	 */
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
}
