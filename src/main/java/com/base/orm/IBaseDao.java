package com.base.orm;

import java.io.Serializable;
import java.util.List;

/**
 * 通用Dao接口
 * 
 * @param <T> 实体类型
 * @param <PK> 主键类型
 */
public interface IBaseDao<T, PK extends Serializable> {
	/**
	 * 获取Dao所管理的实体类型
	 * @return 实体类型
	 */
	public Class<T> getEntityClass();

	/**
	 * 获取实体主键的属性名
	 * @return 主键属性名
	 */
	public String getIdName();

	/**
	 * 根据主键获取实体
	 * @param id 主键
	 * @return 实体，不存在时为null
	 */
	public T get(PK id);

	/**
	 * 新增实体
	 * @param entity 实体
	 */
	public void insert(T entity);

	/**
	 * 删除实体
	 * @param entity 实体
	 */
	public void delete(T entity);

	/**
	 * 新增或更新实体
	 * @param entity 实体
	 */
	public void saveOrUpdate(T entity);

	/**
	 * 执行命名查询，参数按位置绑定
	 * @param queryName 命名查询的名称
	 * @param values 按位置排列的参数值
	 * @return 查询结果
	 */
	public List<T> findAllByNamedQuery(String queryName, Object[] values);
}
