/*
 * Returns the name of the Authentication in the current thread's Spring Security context, or null
 * when none is set.
 */
package com.base.security;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 当前登录用户的持有者
 * 
 */
public class SecurityUserHolder {
	/**
	 * 获取当前用户的名字
	 * @return 当前认证的名字，未认证时为null
	 */
	public static String getCurrentUserFullName() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		return authentication == null ? null : authentication.getName();
	}
}
