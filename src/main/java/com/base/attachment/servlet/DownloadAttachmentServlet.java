/*
 * Streams a stored attachment back to the client. Both GET and POST read an id parameter, look up
 * the attachment record through the attachmentDAO Spring bean and fetch its content stream from
 * the attachmentStorer bean. Download headers are set from the record's name, extension and
 * length, and the stream is copied to the response in 1024-byte chunks. A missing or empty id
 * returns with nothing written, and an AttachmentException becomes a 404.
 */
package com.base.attachment.servlet;

import com.base.attachment.entity.Attachment;
import com.base.attachment.service.AttachmentException;
import com.base.attachment.service.IAttachmentDAO;
import com.base.attachment.service.IAttachmentStorer;
import com.base.commons.SpringBeanHolder;
import com.base.utils.MimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadAttachmentServlet extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET is routed to the same handling as POST, so a plain link carrying ?id= also
		// downloads.
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String id = request.getParameter("id");

		if (id == null || "".equals(id)) {
			return;
		}

		InputStream is = null;
		try {
			IAttachmentDAO attachmentDAO = (IAttachmentDAO) SpringBeanHolder
					.getBean("attachmentDAO");
			Attachment attach = attachmentDAO.get(id);

			IAttachmentStorer attachmentStorer = (IAttachmentStorer) SpringBeanHolder
					.getBean("attachmentStorer");
			is = attachmentStorer.downloadAttachment(attach);

			String mimeType = MimeUtils.getMIMETypeByExtName(attach.getFileExt());
			// The name is encoded as GBK bytes and reread as ISO-8859-1, so the header carries
			// those GBK bytes unchanged.
			response.setHeader("Content-disposition", "attachment;filename="
					+ new String(attach.getFileName().getBytes("gbk"),
							"iso8859-1"));
			response.setContentLength((int) attach.getLength());
			response.setContentType(mimeType);
			byte[] st = new byte[1024];
			ServletOutputStream outputStream = response.getOutputStream();
			int streamLength;
			// read returns -1 at end of stream, and each pass writes only the bytes actually read;
			// for example, a 2500-byte file is written as 1024, 1024 and 452 bytes.
			while (-1 != (streamLength = is.read(st, 0, st.length))) {
				outputStream.write(st, 0, streamLength);
			}
			is.close();
			outputStream.flush();
			outputStream.close();

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException ioE) {
			String errorMessage = "download file error:"
				+ ioE.getMessage();
			System.out.println(errorMessage);
			ioE.printStackTrace();
			// The IOException is rethrown to the container after it is printed.
			throw ioE;
		} catch (AttachmentException e) {
			e.printStackTrace();
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		} finally {
			// Closes the stream on exception paths where the close inside the try was never
			// reached.
			if (is != null)
				is.close();
		}

	}
}
