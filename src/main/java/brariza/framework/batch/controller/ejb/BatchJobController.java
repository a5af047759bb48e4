/*
 * EJB remote view that merges the controller contract with EJBObject.
 */
package brariza.framework.batch.controller.ejb;

import javax.ejb.EJBObject;

import brariza.framework.batch.controller.IBatchJobController;

public interface BatchJobController extends IBatchJobController, EJBObject {

}
