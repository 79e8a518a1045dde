package com.base.utils;

import java.lang.annotation.Annotation;

/**
 * 反射工具类
 * 
 */
public class ReflectionUtils {
	/**
	 * 判断指定类名的类上是否有指定的注解
	 * @param className 类名
	 * @param annotationClass 注解类型
	 * @return 有该注解时为true，类无法加载时为false
	 */
	public static boolean isAnnotationPresent(String className, Class<? extends Annotation> annotationClass) {
		try {
			// The class is loaded without being initialized: the name may come from a request.
			return Class.forName(className, false, Thread.currentThread().getContextClassLoader())
					.isAnnotationPresent(annotationClass);
		} catch (Exception e) {
			return false;
		}
	}
}
