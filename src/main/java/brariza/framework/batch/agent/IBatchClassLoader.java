/*
 * Declares one method that loads a job class given its name.
 */
package brariza.framework.batch.agent;

public interface IBatchClassLoader {

	Class loadJobClass(String jobClassName);
}
