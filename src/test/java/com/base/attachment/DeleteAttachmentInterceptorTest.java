/*
 * Checks that deleting a business record through a SimpleHibernateDao subclass also removes that
 * record's attachments, records and files alike. It also checks that a delete the database rejects
 * leaves them in place. Customer is a small entity whose parent reference lets one row block
 * deletion of another. CustomerDAO is injected from the test context.
 */
package com.base.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.base.orm.hibernate.SimpleHibernateDao;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.PersistenceException;
import javax.persistence.ManyToOne;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 通过业务数据的Dao删除数据时，其附件一并删除
 */
public class DeleteAttachmentInterceptorTest extends AttachmentTestSupport {
	/**业务数据*/
	@Entity(name = "Customer")
	public static class Customer {
		/**数据Id*/
		@Id
		@GeneratedValue
		private Long id;
		/**上级数据，被引用的数据无法删除*/
		@ManyToOne
		private Customer parent;

		/**
		 * @return 数据Id
		 */
		public Long getId() {
			return id;
		}

		/**
		 * @param id 数据Id
		 */
		public void setId(Long id) {
			this.id = id;
		}
	}

	/**业务数据的Dao*/
	public static class CustomerDAO extends SimpleHibernateDao<Customer, Long> {
	}

	/**业务数据的Dao bean*/
	@Autowired
	private CustomerDAO customerDAO;

	@Test
	public void deletingARecordThroughItsDaoRemovesItsAttachments() throws Exception {
		Customer customer = new Customer();
		customerDAO.insert(customer);
		String beanClass = Customer.class.getName();
		// Attachments are keyed by the entity's class name and its id as a string; insert has
		// already assigned the id.
		String beanId = customer.getId().toString();
		upload(beanClass, beanId, null, "a.txt", "a");
		upload(beanClass, beanId, "img", "b.png", "b");

		customerDAO.delete(customer);
		assertNull(customerDAO.get(customer.getId()));
		assertTrue(attachmentService.getAttachmentsByBeanId(beanClass, beanId).isEmpty());
		assertFalse(file(beanClass, beanId, "a.txt").exists());
		// The typed attachment's file in the img subfolder is gone as well.
		assertFalse(file(beanClass, beanId, "img", "b.png").exists());
	}

	@Test
	public void aFailingDeleteKeepsTheAttachments() throws Exception {
		Customer customer = new Customer();
		customerDAO.insert(customer);
		Customer child = new Customer();
		child.parent = customer;
		// The child references customer through parent, so deleting customer violates the foreign
		// key.
		customerDAO.insert(child);
		String beanId = customer.getId().toString();
		upload(Customer.class.getName(), beanId, null, "a.txt", "a");

		try {
			// delete flushes at once, so the failure surfaces here as PersistenceException, and
			// the attachment record and file must remain.
			customerDAO.delete(customer);
			fail();
		} catch (PersistenceException e) {
			assertEquals(1, attachmentService.getAttachmentsByBeanId(Customer.class.getName(), beanId).size());
			assertEquals("a", read(file(Customer.class.getName(), beanId, "a.txt")));
		}
	}
}
