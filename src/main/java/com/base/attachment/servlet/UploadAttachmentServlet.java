/*
 * Handles a multipart POST. It fetches the attachmentService bean by name and has the service
 * store the request's files. It then writes one "id<TAB>fileName" line for each attachment held
 * for the request's beanClass, beanId and attachmentType. Service and multipart-parsing failures
 * are rethrown as ServletException.
 */
package com.base.attachment.servlet;

import com.base.attachment.entity.Attachment;
import com.base.attachment.service.AttachmentException;
import com.base.attachment.service.impl.AttachmentService;
import com.base.commons.SpringBeanHolder;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileUploadException;

/**
 * 附件上传Servlet：保存请求中的附件，并以"id\t文件名"逐行返回该数据(及附件类型)的所有附件
 * 
 */
public class UploadAttachmentServlet extends HttpServlet {

	/**
	 * 上传附件
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Spring does not create the servlet, so the service comes from the static holder, whose
		// getBean returns null when there is no context or no such bean.
		AttachmentService attachmentService = (AttachmentService) SpringBeanHolder
				.getBean("attachmentService");
		try {
			attachmentService.uploadAttachments(request, response);
			response.setContentType("text/plain;charset=UTF-8");
			PrintWriter out = response.getWriter();
			for (Attachment attach : attachmentService.getAttachmentsByBeanAndType(
					request.getParameter("beanClass"), request.getParameter("beanId"),
					request.getParameter("attachmentType"))) {
				// The list is read after the upload, so earlier attachments of the same bean and
				// type are answered along with the new ones.
				out.print(attach.getId() + "\t" + attach.getFileName() + "\n");
			}
		} catch (AttachmentException e) {
			throw new ServletException(e);
		} catch (FileUploadException e) {
			throw new ServletException(e);
		}
	}
}
