/*
 * Keeps the context that Spring hands over when the holder is declared as a bean. It is held in a
 * static field so code built outside Spring, such as servlets, can fetch beans by name.
 */
package com.base.commons;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有Spring的ApplicationContext，供无法注入的代码(如Servlet)按名字取得bean
 * 
 */
public class SpringBeanHolder implements ApplicationContextAware {
	/**Spring上下文*/
	private static ApplicationContext applicationContext;

	/**
	 * 设置Spring上下文
	 * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
	 */
	public void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	/**
	 * 根据名字取得bean
	 * @param name bean名字
	 * @return bean，没有该bean或没有上下文时为null
	 */
	public static Object getBean(String name) {
		// Checking containsBean first turns an unknown name into null instead of an exception.
		if (applicationContext == null || !applicationContext.containsBean(name))
			return null;
		return applicationContext.getBean(name);
	}
}
