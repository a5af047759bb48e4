/*
 * Carries one input or output parameter of a batch job as a plain bean. Each field is read and
 * written only through its getter and setter, with no checks or derived values. Every field starts
 * as null except index, which starts at 0.
 */
package brariza.framework.batch.core.internal;

import brariza.framework.batch.core.IBatchJobParameter;

/**
 * 배치 작업의 입출력 파라미터.
 */
public class DefaultBatchJobParameter implements IBatchJobParameter {

	private static final long serialVersionUID = 8209354337120957631L;

	/**
	 * Identifies the owning job; nothing in this class ties it to id or index.
	 */
	private String jobId = null;
	private String id = null;
	/**
	 * Position among the job's parameters. No range or uniqueness is enforced, so negative or
	 * repeated positions are stored as given.
	 */
	private int index = 0;
	private String type = null;
	private String name = null;
	private String englishName = null;
	private String valueLogic = null;
	private String description = null;

	public String getJobId() { return this.jobId; }
	public String getId() { return this.id; }
	public int getIndex() { return this.index; }
	public String getType() { return this.type; }
	public String getName() { return this.name; }
	public String getEnglishName() { return this.englishName; }
	public String getValueLogic() { return this.valueLogic; }
	public String getDescription() { return this.description; }

	public void setJobId(String jobId) { this.jobId = jobId; }
	public void setId(String id) { this.id = id; }
	public void setIndex(int index) { this.index = index; }
	public void setType(String type) { this.type = type; }
	public void setName(String name) { this.name = name; }
	public void setEnglishName(String englishName) { this.englishName = englishName; }
	public void setValueLogic(String valueLogic) { this.valueLogic = valueLogic; }
	public void setDescription(String description) { this.description = description; }
}
