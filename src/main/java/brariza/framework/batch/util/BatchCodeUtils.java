package brariza.framework.batch.util;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.core.exception.BatchRuntimeException;
import brariza.framework.core.util.BaseUtils;

/**
 * Batch 컴포넌트의 코드값 Enum을 비교하는 클래스이다.
 * 
 */
public final class BatchCodeUtils {

    /**
     * Private constructor: the class holds only static helpers and is never instantiated.
     */
    private BatchCodeUtils() {
    }

    /** Y/N Flag 비교. */
    public static boolean compareYesNoFlagXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF0001", codeXd, value);
    }

    /** Y/N Flag 비교. */
    public static boolean compareUseableFlagXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF0002", codeXd, value);
    }

    /**
     * WAS InstanceKind 비교.
     */
    public static boolean compareWasKindXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF0303", codeXd, value);
    }

    /**
     * 배치 작업의 종류 비교.
     */
    public static boolean compareJobKindXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF8102", codeXd, value);
    }

    /**
     * 배치 작업의 실행 방식 비교.
     */
    public static boolean compareJobStartMethodXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF8104", codeXd, value);
    }

    /**
     * 배치 작업의 중요도 비교.
     */
    public static boolean compareJobPriorityXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF8106", codeXd, value);
    }

    /**
     * 배치 작업의 재실행 방식 비교.
     */
    public static boolean compareRedoMethodXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF8108", codeXd, value);
    }

    /**
     * 배치 작업의 상태값 비교.
     */
    public static boolean compareJobStatusXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF8141", codeXd, value);
    }

    /**
     * 배치 작업의 선행 작업 결과 비교.
     */
    public static boolean comparePriorJobResultXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF8121", codeXd, value);
    }

    /**
     * 배치 작업의 스케쥴 방식 비교.
     */
    public static boolean compareJobScheduleXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF8103", codeXd, value);
    }

    /**
     * 배치 작업 요일의 종류 비교.
     */
    public static boolean compareDayWeekdayXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF0014", codeXd, value);
    }

    /**
     * 배치 작업의 IO 유형 비교.
     */
    public static boolean compareJobIoTypeXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF0015", codeXd, value);
    }

    /**
     * Same shape as the other compare methods, against the job iteration-method code group.
     */
    public static boolean compareJobIterationMethodXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF8105", codeXd, value);
    }

    public static boolean compareAfterFeedbackXd(String codeXd, String value) {
        return BaseUtils.compareCode("SKF8107", codeXd, value);
    }

    /**
     * 배치 작업의 상태값 코드를 이용해서 상태값의 일반 명칭을 반환한다.
     * 
     * @param codeXd - 작업의 상태값 코드
     * @return 상태값의 코드값에 해당하는 일반 명칭
     */
    public static String getBatchStatusCodeValue(String codeXd) {
        // Each check is an exact, case-sensitive equals, so the order does not matter. A null code
        // matches none of them and reaches the throw.
        if (BatchConstants.JOB_STATUS_OK_COMPLETED.equals(codeXd))
            return "OK-Complete";

        if (BatchConstants.JOB_STATUS_OK_SKIP.equals(codeXd))
            return "OK-SKIP";

        if (BatchConstants.JOB_STATUS_OK_CONTINUED.equals(codeXd))
            return "OK-Cycled";

        if (BatchConstants.JOB_STATUS_NOK_BIZ_ERROR.equals(codeXd))
            return "NOT OK-Biz Exception";

        if (BatchConstants.JOB_STATUS_NOK_SYSTEM_ERROR.equals(codeXd))
            return "NOT OK-System Error";

        if (BatchConstants.JOB_STATUS_NOK_CANCELED.equals(codeXd))
            return "NOT OK-Canceled";

        if (BatchConstants.JOB_STATUS_PROCESSING.equals(codeXd))
            return "Processing";

        // Any code not listed above, including null, raises BatchRuntimeException with the code as
        // its message argument, so callers never get null back.
        throw new BatchRuntimeException("SKFS3101", new String[] { codeXd });
    }


}
