/*
 * Drives the upload and download servlets with Spring mock requests over the shared context. The
 * post helper builds a multipart body by hand, runs UploadAttachmentServlet and returns its text
 * answer. The tests check stored files and records, and that a same-name upload replaces only the
 * record of its own type. They also check that an over-limit request stores nothing, the download
 * headers, and that the author is recorded only when an authenticationManager bean exists.
 */
package com.base.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.base.attachment.entity.Attachment;
import com.base.attachment.servlet.DownloadAttachmentServlet;
import com.base.attachment.servlet.UploadAttachmentServlet;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.ServletException;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * 上传与下载Servlet
 */
public class AttachmentServletTest extends AttachmentTestSupport {
	/**Spring上下文*/
	@Autowired
	private ConfigurableApplicationContext context;

	/**
	 * 以multipart请求上传文件(文件名、内容成对)，另带一个普通表单域
	 */
	private String post(String beanId, String type, String... files) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// files holds names and contents in pairs, so the loop steps by two and the parts get
		// field names f0, f2 and so on.
		for (int i = 0; i < files.length; i += 2) {
			body.write(("--B\r\nContent-Disposition: form-data; name=\"f" + i + "\"; filename=\"" + files[i]
					+ "\"\r\n\r\n" + files[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The note part has no filename, and the first test expects only the two files to be
		// stored, so plain fields are not kept as attachments; --B-- closes the body.
		body.write("--B\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhi\r\n--B--\r\n".getBytes());
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload");
		request.setContentType("multipart/form-data; boundary=B");
		request.setContent(body.toByteArray());
		// beanClass, beanId and attachmentType go as request parameters, not multipart fields,
		// which is where the servlet reads them.
		request.addParameter("beanClass", ORDER);
		request.addParameter("beanId", beanId);
		if (type != null)
			request.addParameter("attachmentType", type);
		MockHttpServletResponse response = new MockHttpServletResponse();
		new UploadAttachmentServlet().service(request, response);
		assertEquals("text/plain;charset=UTF-8", response.getContentType());
		return response.getContentAsString();
	}

	@Test
	public void uploadStoresFilesAndRecordsAndAnswersTheirIds() throws Exception {
		String answer = post("42", null, "a.txt", "aaa", "b.png", "bb");
		List<Attachment> list = attachmentService.getAttachmentsByBeanId(ORDER, "42");
		assertEquals(2, list.size());
		for (Attachment att : list) {
			assertTrue(answer.contains(att.getId() + "\t" + att.getFileName() + "\n"));
			assertEquals(att.getLength(), file(ORDER, "42", att.getFileName()).length());
		}
		// Exactly two lines, one per stored file and none for the note field.
		assertEquals(2, answer.split("\n").length);
		assertEquals("aaa", read(file(ORDER, "42", "a.txt")));
	}

	@Test
	public void sameNameReplacesOnlyTheRecordOfItsType() throws Exception {
		// Each answer line starts with the id, so splitting at the tab yields the untyped record's
		// id.
		String oldId = post("43", null, "a.txt", "old").split("\t")[0];
		String typed = post("43", "img", "a.txt", "typed");
		String answer = post("43", null, "a.txt", "new");
		assertEquals("new", read(file(ORDER, "43", "a.txt")));
		assertEquals("typed", read(file(ORDER, "43", "img", "a.txt")));
		// The third post gave the untyped a.txt a new record, while the img one survives in its
		// own img subfolder, so two lines remain.
		assertFalse(answer.contains(oldId));
		assertEquals(2, answer.split("\n").length);
		List<Attachment> img = attachmentService.getAttachmentsByBeanAndType(ORDER, "43", "img");
		assertEquals(1, img.size());
		assertEquals(img.get(0).getId() + "\ta.txt\n", typed);
		assertTrue(answer.contains(img.get(0).getId()));
	}

	@Test
	public void requestOverMaxFileSizeStoresNothing() throws Exception {
		try {
			// 1024*1024+1 'x' characters is one byte over the 1M limit the test support
			// configures.
			post("44", null, "big.txt", new String(new char[1024 * 1024 + 1]).replace('\0', 'x'));
			fail();
		} catch (ServletException e) {
			assertTrue(attachmentService.getAttachmentsByBeanId(ORDER, "44").isEmpty());
			assertFalse(file(ORDER, "44").exists());
		}
	}

	@Test
	public void downloadSendsBytesNameTypeAndLength() throws Exception {
		Attachment att = upload(ORDER, "45", null, "报告.txt", "内容");
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/download");
		request.addParameter("id", att.getId());
		MockHttpServletResponse response = new MockHttpServletResponse();
		new DownloadAttachmentServlet().service(request, response);
		byte[] bytes = "内容".getBytes(StandardCharsets.UTF_8);
		assertArrayEquals(bytes, response.getContentAsByteArray());
		// The header carries the name's GBK bytes read back as ISO-8859-1 characters, so the raw
		// header bytes are GBK.
		assertEquals("attachment;filename=" + new String("报告.txt".getBytes("gbk"), "iso8859-1"),
				response.getHeader("Content-disposition"));
		assertEquals("text/plain", response.getContentType());
		assertEquals(bytes.length, response.getContentLength());

		response = new MockHttpServletResponse();
		// A request without an id parameter writes no body and sets no content type.
		new DownloadAttachmentServlet().service(new MockHttpServletRequest("GET", "/download"), response);
		assertEquals(0, response.getContentAsByteArray().length);
		assertNull(response.getContentType());
	}

	@Test
	public void uploadRecordsTheAuthorOnlyWithAnAuthenticationManager() throws Exception {
		SecurityContextHolder.getContext().setAuthentication(new TestingAuthenticationToken("alice", null));
		DefaultListableBeanFactory factory = (DefaultListableBeanFactory) context.getBeanFactory();
		try {
			post("46", null, "a.txt", "a");
			assertNull(attachmentService.getAttachmentsByBeanId(ORDER, "46").get(0).getAuthor());
			// Registering any object under authenticationManager is enough for the next upload to
			// record the current user's name as author.
			factory.registerSingleton("authenticationManager", new Object());
			post("46", null, "a.txt", "a");
			assertEquals("alice", attachmentService.getAttachmentsByBeanId(ORDER, "46").get(0).getAuthor());
		} finally {
			// Removes the singleton and clears the security context so later tests see neither.
			factory.destroySingleton("authenticationManager");
			SecurityContextHolder.clearContext();
		}
	}
}
