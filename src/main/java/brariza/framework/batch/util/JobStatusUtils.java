package brariza.framework.batch.util;

import brariza.framework.batch.BatchConstants;

/**
 * 수행상태와 관계있는 메소드들을 모아놓은 유틸 클래스.
 * 
 */
public final class JobStatusUtils {

    /**
     * Static-only utility; it is never instantiated.
     */
    private JobStatusUtils() {
    }

    /**
     * 수행상태가 처리중인지를 확인한다.
     * 
     * @param jobStatusXd 잡상태코드
     * @return 처리중이면 true, 아니면 false
     */
    public static boolean isJobProcessing(String jobStatusXd) {
        return BatchCodeUtils.compareJobStatusXd(BatchConstants.JOB_STATUS_PROCESSING, jobStatusXd);
    }

    /**
     * Job이 계속 진행 상태인지를 확인한다.
     * 
     * @param jobStatusXd 잡상태코드
     * @return 계속 진행 상태이면 true, 아니면 false
     */
    public static boolean isJobContinued(String jobStatusXd) {
        // Each check compares against a single status code through
        // BatchCodeUtils.compareJobStatusXd. A status matches at most one of these checks, except
        // as noted below.
        return BatchCodeUtils.compareJobStatusXd(BatchConstants.JOB_STATUS_OK_CONTINUED, jobStatusXd);
    }

    /**
     * Job이 스킵되었는지를 확인한다.
     * 
     * @param jobStatusXd 잡상태코드
     * @return 스킵되었으면 true, 아니면 false
     */
    public static boolean isJobSkipped(String jobStatusXd) {
        return BatchCodeUtils.compareJobStatusXd(BatchConstants.JOB_STATUS_OK_SKIP, jobStatusXd);
    }

    /**
     * 잡 수행이 성공적으로 끝났는지를 확인한다.
     * 
     * @param jobStatusXd 잡상태코드
     * @return 성공적으로 끝났으면 true, 아니면 false
     */
    public static boolean isJobCompleted(String jobStatusXd) {
        return BatchCodeUtils.compareJobStatusXd(BatchConstants.JOB_STATUS_OK_COMPLETED, jobStatusXd);
    }

    /**
     * Job이 비정상종료했는지를 확인한다.
     * 
     * @param jobStatusXd 잡상태코드
     * @return 비정상종료했으면 true, 아니면 false
     */
    public static boolean isJobException(String jobStatusXd) {
        // Abnormal termination covers two distinct codes. A status counts here if it matches
        // either one.
        return BatchCodeUtils.compareJobStatusXd(BatchConstants.JOB_STATUS_NOK_BIZ_ERROR, jobStatusXd) || BatchCodeUtils.compareJobStatusXd(BatchConstants.JOB_STATUS_NOK_SYSTEM_ERROR, jobStatusXd);
    }

    /**
     * Job이 취소되었는지를 확인한다.
     * 
     * @param jobStatusXd 잡상태코드
     * @return 취소되었으면 true, 아니면 false
     */
    public static boolean isJobCanceled(String jobStatusXd) {
        return BatchCodeUtils.compareJobStatusXd(BatchConstants.JOB_STATUS_NOK_CANCELED, jobStatusXd);
    }
}
