/*
 * Base for the attachment tests: each subclass runs in the Spring context from testContext.xml and
 * gets an upload helper plus helpers to locate and read files under a temporary root.
 */
package com.base.attachment;

import com.base.attachment.entity.Attachment;
import com.base.attachment.service.impl.AttachmentService;
import com.base.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * 测试基类：应用的Spring上下文，内存H2数据库，临时附件根目录，上传限制1M
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration("classpath:testContext.xml")
public abstract class AttachmentTestSupport {
	/**测试用的业务类名*/
	protected static final String ORDER = "com.example.Order";
	/**临时附件根目录*/
	protected static final File root;

	static {
		try {
			// The static block runs when the runner loads the class, before the Spring context is
			// created, so the system properties are already set by then.
			root = Files.createTempDirectory("attachments").toFile();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("attachment.rootPath", root.getPath());
		// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after its last connection
		// closes.
		System.setProperty("attachment.db.url", "jdbc:h2:mem:attachment;DB_CLOSE_DELAY=-1");
		System.setProperty("attachment.maxFileSize", "1");
	}

	/**附件Service*/
	@Autowired
	protected AttachmentService attachmentService;

	/**
	 * 通过uploadAttachment上传一个附件
	 */
	protected Attachment upload(String beanClass, String beanId, String type, String fileName, String content)
			throws Exception {
		Attachment att = new Attachment();
		att.setBeanClass(beanClass);
		att.setBeanId(beanId);
		att.setAttachmentType(type);
		att.setFileName(fileName);
		// The extension is what follows the last dot, so "a.txt" gives "txt" and a name without a
		// dot gives an empty string.
		att.setFileExt(FileUtils.getFileExtName(fileName));
		att.setCreateTime(new Date());
		attachmentService.uploadAttachment(att, new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
		return att;
	}

	/**
	 * 根目录下的文件
	 */
	protected static File file(String... parts) {
		// file(ORDER, "s1", "a.txt") is root/com.example.Order/s1/a.txt, the layout the tests
		// expect the stored files to follow.
		return new File(root, String.join("/", parts));
	}

	/**
	 * 文件内容
	 */
	protected static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
