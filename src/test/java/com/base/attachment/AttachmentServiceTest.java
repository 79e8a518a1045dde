/*
 * Exercises the attachment service in the shared test context. Uploads must write the file under
 * the root and record its byte length. Queries filter by bean, type, creation time and id.
 * Removals delete files, folders and records, and reach the indexer only for classes marked
 * @IndexAttachment. Saving changes only the record. Bean ids that climb out of the root are
 * refused. The indexer task handler must fail once the stored file is gone.
 */
package com.base.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.base.attachment.entity.Attachment;
import com.base.attachment.service.AttachmentException;
import com.base.attachment.service.AttachmentIndexerTaskHandler;
import com.base.attachment.service.IAttachmentIndexer;
import com.base.attachment.service.IndexAttachment;
import com.base.task.TaskException;
import com.base.task.entity.Task;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.junit.Test;

/**
 * 附件Service
 */
public class AttachmentServiceTest extends AttachmentTestSupport {
	/**带全文索引注解的业务类*/
	@IndexAttachment
	public static class Indexed {
	}

	/**
	 * 数据库中的附件记录
	 */
	private Attachment record(String id) {
		// Reads the record back through the service's DAO by its generated id.
		return attachmentService.getAttachmentDAO().get(id);
	}

	@Test
	public void uploadAndCreateWriteTheFileAndItsLength() throws Exception {
		Attachment att = upload(ORDER, "s1", null, "a.txt", "hello");
		assertEquals("hello", read(file(ORDER, "s1", "a.txt")));
		// "hello" is 5 UTF-8 bytes, so the stored length is 5.
		assertEquals(5, record(att.getId()).getLength());

		Attachment xml = new Attachment();
		xml.setBeanClass(ORDER);
		xml.setBeanId("s1");
		xml.setFileName("a.xml");
		attachmentService.createAttachment(xml, "<a>中文</a>");
		assertEquals("<a>中文</a>", read(file(ORDER, "s1", "a.xml")));
		// Length counts UTF-8 bytes, not characters: "<a>中文</a>" is 9 characters but 13 bytes.
		assertEquals("<a>中文</a>".getBytes(StandardCharsets.UTF_8).length, record(xml.getId()).getLength());
	}

	@Test
	public void queriesByBeanTypeDateAndId() throws Exception {
		Attachment plain = upload(ORDER, "s2", null, "a.txt", "a");
		Attachment img = upload(ORDER, "s2", "img", "b.png", "b");
		upload(ORDER, "other", null, "a.txt", "c");
		upload("com.example.Invoice", "s2", null, "a.txt", "d");
		assertEquals(2, attachmentService.getAttachmentsByBeanId(ORDER, "s2").size());
		List<Attachment> typed = attachmentService.getAttachmentsByBeanAndType(ORDER, "s2", "img");
		assertEquals(1, typed.size());
		assertEquals(img.getId(), typed.get(0).getId());
		// An empty type and the literal "null" both match s2's two attachments, typed and untyped
		// alike, the same count as the query without a type.
		assertEquals(2, attachmentService.getAttachmentsByBeanAndType(ORDER, "s2", "").size());
		assertEquals(2, attachmentService.getAttachmentsByBeanAndType(ORDER, "s2", "null").size());

		long now = System.currentTimeMillis();
		List<String> ids = new ArrayList<String>();
		// A window of one minute either side of now must include the upload just made; a window
		// ending a minute ago must be empty.
		for (Attachment att : attachmentService.getAllAttachment(new Date(now - 60000), new Date(now + 60000)))
			ids.add(att.getId());
		assertTrue(ids.contains(plain.getId()));
		assertTrue(attachmentService.getAllAttachment(new Date(0), new Date(now - 60000)).isEmpty());

		InputStream is = attachmentService.downloadAttachment(plain.getId());
		assertEquals("a", new String(is.readAllBytes(), StandardCharsets.UTF_8));
		is.close();
	}

	@Test
	public void removeDeletesFileFolderAndRecordAndIndexOnlyForIndexedClasses() throws Exception {
		final List<Attachment> deleted = new ArrayList<Attachment>();
		final List<Attachment> updated = new ArrayList<Attachment>();
		IAttachmentIndexer indexer = attachmentService.getAttachmentIndexer();
		attachmentService.setAttachmentIndexer(new IAttachmentIndexer() {
			public void updateIndex(Attachment attach, InputStream is) {
				updated.add(attach);
			}

			public void deleteIndex(Attachment attach) {
				deleted.add(attach);
			}
		});
		try {
			FileItem item = new DiskFileItemFactory().createItem("f", "text/plain", false, "a.txt");
			item.getOutputStream().write('a');
			// This overload takes class, id, file items and a null type; it is the only upload
			// here on a class carrying @IndexAttachment.
			attachmentService.uploadAttachments(Indexed.class.getName(), "s3", Collections.singletonList(item), null);
			Attachment indexed = attachmentService.getAttachmentsByBeanId(Indexed.class.getName(), "s3").get(0);
			Attachment byId = upload(ORDER, "s3", null, "b.txt", "b");
			upload(ORDER, "s3b", "img", "c.txt", "c");
			// Only the upload on the indexed class reached updateIndex; the two ORDER uploads did
			// not.
			assertEquals(1, updated.size());
			assertEquals(indexed.getId(), updated.get(0).getId());
			attachmentService.removeAttachment(indexed);
			attachmentService.removeAttachmentById(byId.getId());
			attachmentService.removeAttachment(attachmentService.getAttachmentsByBeanId(ORDER, "s3b"));
			// A null list must be accepted without an exception.
			attachmentService.removeAttachment((List<Attachment>) null);

			assertFalse(file(Indexed.class.getName(), "s3").exists());
			assertFalse(file(ORDER, "s3").exists());
			// Removing the last attachment of a bean and type also removes its folder, not just
			// the file.
			assertFalse(file(ORDER, "s3b", "img").exists());
			assertTrue(attachmentService.getAttachmentsByBeanId(Indexed.class.getName(), "s3").isEmpty());
			assertTrue(attachmentService.getAttachmentsByBeanId(ORDER, "s3").isEmpty());
			assertTrue(attachmentService.getAttachmentsByBeanId(ORDER, "s3b").isEmpty());
			assertEquals(1, deleted.size());
			assertEquals(indexed.getId(), deleted.get(0).getId());
		} finally {
			// Restores the original indexer, since later tests reuse the same Spring context and
			// service.
			attachmentService.setAttachmentIndexer(indexer);
		}
	}

	@Test
	public void saveAttachmentUpdatesTheRecordOnly() throws Exception {
		Attachment att = upload(ORDER, "s4", null, "a.txt", "a");
		att.setFileName("renamed.txt");
		attachmentService.saveAttachment(att);
		assertEquals("renamed.txt", record(att.getId()).getFileName());
		assertFalse(file(ORDER, "s4", "renamed.txt").exists());
		assertEquals("a", read(file(ORDER, "s4", "a.txt")));
	}

	@Test
	public void beanIdOutsideTheRootIsRefused() throws Exception {
		try {
			// Resolved from root/com.example.Order/, "../../x" lands in root's parent, so the
			// upload must be rejected without writing a file or a record.
			upload(ORDER, "../../x", null, "evil.txt", "x");
			fail();
		} catch (AttachmentException e) {
			assertFalse(new File(root.getParentFile(), "x/evil.txt").exists());
			assertTrue(attachmentService.getAttachmentsByBeanId(ORDER, "../../x").isEmpty());
		}
	}

	@Test
	public void indexerTaskHandlerReadsStoredFilesAndFailsOnMissingOnes() throws Exception {
		AttachmentIndexerTaskHandler handler = new AttachmentIndexerTaskHandler();
		handler.setAttachmentStorer(attachmentService.getAttachmentStorer());
		Attachment att = upload(ORDER, "s5", null, "a.txt", "a");
		// The handler reads the file through the storer set above; the second run, after the file
		// is deleted, must throw TaskException.
		handler.execute(Collections.<String, Object>singletonMap("attachment", att), new Task());
		assertTrue(file(ORDER, "s5", "a.txt").delete());
		try {
			handler.execute(Collections.<String, Object>singletonMap("attachment", att), new Task());
			fail();
		} catch (TaskException e) {
		}
	}
}
