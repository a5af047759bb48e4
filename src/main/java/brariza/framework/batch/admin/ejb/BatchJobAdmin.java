/*
 * Remote EJB component view combining the admin operations with EJBObject.
 */
package brariza.framework.batch.admin.ejb;

import javax.ejb.EJBObject;

import brariza.framework.batch.admin.IBatchJobAdmin;

public interface BatchJobAdmin extends IBatchJobAdmin, EJBObject {
}
