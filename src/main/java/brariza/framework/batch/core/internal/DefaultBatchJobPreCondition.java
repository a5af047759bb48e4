package brariza.framework.batch.core.internal;

import brariza.framework.batch.core.IBatchJobPreCondition;

/**
 * job이 수행될 수 있는 조건에 대한 기본 구현 클래스
 */
public class DefaultBatchJobPreCondition implements IBatchJobPreCondition {
	private static final long serialVersionUID = -238454839276749230L;

	private String jobId = null;

	private String priorJobId = null;

	/**
	 * The prior-job index defaults to 1 while the schedule index defaults to 0. A condition whose
	 * setters are never called keeps these values.
	 */
	private int priorJobIndex = 1;

	private int priorJobScheduleIndex = 0;

	private String priorJobResultXd = null;

	private String description = null;

	/**
	 * @return jobPreCondition에대한 설명을 반환한다.
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @return job id를 반환한다.
	 */
	public String getJobId() {
		return this.jobId;
	}

	/**
	 * @return 선행 작업의 job id를 반환한다.
	 */
	public String getPriorJobId() {
		return this.priorJobId;
	}

	/**
	 * @return 같은이름으로 여러개 수행되는 선행 잡 중에 순서를 반환한다.
	 */
	public int getPriorJobIndex() {
		return this.priorJobIndex;
	}

	/**
	 * @return 선행 잡의 수행 결과값을 반환한다.
	 */
	public String getPriorJobResultXd() {
		return this.priorJobResultXd;
	}

	/**
	 * @return 선행 작업의 수행 시작 지점의 인덱스를 반환한다.
	 */
	public int getPriorJobScheduleIndex() {
		return this.priorJobScheduleIndex;
	}

	/**
	 * @param description batch job prec condition에 대한 설명
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * @param jobId 배치 잡 아이디
	 */
	public void setJobId(final String jobId) {
		this.jobId = jobId;
	}

	/**
	 * @param priorJobId 선행 배치 잡 아이디
	 */
	public void setPriorJobId(final String priorJobId) {
		this.priorJobId = priorJobId;
	}

	/**
	 * @param index 같은이름으로 여러개 수행되는 선행 잡 중의 순서
	 */
	public void setPriorJobIndex(final int index) {
		this.priorJobIndex = index;
	}

	/**
	 * @param priorJobResultXd 선행 잡 종료 결과 값
	 */
	public void setPriorJobResultXd(final String priorJobResultXd) {
		this.priorJobResultXd = priorJobResultXd;
	}

	/**
	 * @param index 선행 작업의 수행 시작 지점의 인덱스
	 */
	public void setPriorJobScheduleIndex(final int index) {
		this.priorJobScheduleIndex = index;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equals use only jobId and priorJobId. Index, schedule index, result code and
		// description are ignored, so two conditions on the same prior job that differ only in
		// index are equal, and a HashSet keeps just one.
		result = prime * result + ((this.jobId == null) ? 0 : this.jobId.hashCode());
		result = prime * result + ((this.priorJobId == null) ? 0 : this.priorJobId.hashCode());
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses getClass, so subclass instances are never equal to this class, even with matching
		// ids.
		if (getClass() != obj.getClass()) {
			return false;
		}

		final DefaultBatchJobPreCondition other = (DefaultBatchJobPreCondition) obj;
		if (this.jobId == null) {
			if (other.jobId != null) {
				return false;
			}
		} else if (!this.jobId.equals(other.jobId)) {
			return false;
		}
		if (this.priorJobId == null) {
			if (other.priorJobId != null) {
				return false;
			}
		} else if (!this.priorJobId.equals(other.priorJobId)) {
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		final StringBuffer buffer = new StringBuffer();

		buffer.append("DefaultBatchJobPreCondition[");
		buffer.append("jobId=").append(this.jobId);
		buffer.append(", priorJobId=").append(this.priorJobId);
		buffer.append(", priorJobIndex=").append(this.priorJobIndex);
		buffer.append(", priorJobScheduleIndex=").append(this.priorJobScheduleIndex);
		buffer.append(", priorJobResultXd=").append(this.priorJobResultXd);
		buffer.append(", description=").append(this.description);
		buffer.append("]");

		return buffer.toString();
	}

}
