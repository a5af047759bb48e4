package brariza.framework.batch;

/**
 * Shared code values for the batch framework. Codes are compared as strings, so "1" never equals
 * "01" and letter case matters.
 */
public interface BatchConstants {

	public static final String YES = "1";
	public static final String NO = "0";
	public static final String USEYN_YES = "1";					// 사용여부
	public static final String USEYN_NO = "0";
	/**
	 * Same value as JOB_KIND_SHELL_COMMAND. Codes are only unique within their own group, so
	 * compare each field against the constants of its own kind.
	 */
	public static final String WAS_KIND_RMI = "99";

	/**
	 * Job group codes; "D" is the daily group.
	 */
	public static final String JOB_GROUP_DAILY = "D";			// 데일리 JOB
	public static final String JOB_GROUP_CC = "C";

	public static final String JOB_KIND_JOB_COMPONENT = "12";	// Job Component 유형
	public static final String JOB_KIND_DUMMY_JOB = "22";		// Dummy Job 유형
	public static final String JOB_KIND_SLEEP_JOB = "23";		// Sleep Job 유형
	public static final String JOB_KIND_C_COMPONENT = "32";		// C Component 유형
	public static final String JOB_KIND_SHELL_COMMAND = "99";	// Shell Command 유형

	public static final String JOB_SCHEDULE_DAY_WEEKDAY = "D";
	public static final String JOB_SCHEDULE_DATES = "S";				// Dates
	public static final String JOB_SCHEDULE_CALENDAR = "C";

	public static final String JOB_START_METHOD_SYSTEM = "S";
	public static final String JOB_START_METHOD_USER = "U";

	/**
	 * Two-digit, zero-padded codes, as are the REDO_METHOD codes below.
	 */
	public static final String ITERATION_METHOD_PRIOR_JOB_START = "01";// 반복실행방법	Prior Job 시작시
	public static final String ITERATION_METHOD_PRIOR_JOB_END = "02";	// 반복실행방법	Prior Job 종료시

	/**
	 * Priority codes have different lengths ("VH" against "H"), so match them by equality, never
	 * by prefix.
	 */
	public static final String JOB_PRIORITY_VERYHIGH = "VH"; // 매우높음
	public static final String JOB_PRIORITY_HIGH = "H";		// 높음
	public static final String JOB_PRIORITY_MEDIUM = "M";		// 중간
	public static final String JOB_PRIORITY_LOW = "L";		// 낮음
	public static final String JOB_PRIORITY_VERYLOW = "VL";	// 매우낮음

	public static final String AFTER_FEEDBACK_ALL = "A";			// 후처리	ALL
	public static final String AFTER_FEEDBACK_MAIL = "M";					// MAIL
	public static final String AFTER_FEEDBACK_SMS = "S";					// SMS
	public static final String AFTER_FEEDBACK_NONE = "N";					// NONE

	public static final String REDO_METHOD_FIRST_STEP = "01";	// 01:첫스탭부터, 02:중간스탭부터
	public static final String REDO_METHOD_ERROR_STEP = "02";

	public static final String AFTER_FEED_LOGIC_START = "START";
	public static final String AFTER_FEED_LOGIC_END = "END";
	public static final String AFTER_FEED_LOGIC_EXCEPTION = "EXCEPTION";
	public static final String AFTER_FEED_LOGIC_CANCEL = "CANCEL";

	// Constants for job.day_weekday
	public static final String DAY_WEEKDAY_AND = "AND";
	public static final String DAY_WEEKDAY_OR = "OR";

	// Constants for job_io.io
	public static final String JOB_IO_TYPE_INPUT = "I";
	public static final String JOB_IO_TYPE_OUTPUT = "O";

	// Constants for job_pre_condition.job_result
	public static final String PRIOR_JOB_RESULT_SUCCESS = "S";		// 성공
	/**
	 * Failure is "N", not "F".
	 */
	public static final String PRIOR_JOB_RESULT_FAIL = "N";		// 실패
	public static final String PRIOR_JOB_RESULT_ALL = "A";		// 둘다

	// Constants for job_log.job_status
	public static final String JOB_STATUS_OK_COMPLETED = "OC";		// 정상 – 정상 종료
	public static final String JOB_STATUS_OK_SKIP = "OS";			// 정상 – 종속 Job으로 Skip됨
	public static final String JOB_STATUS_OK_CONTINUED = "OY";		// 정상 – 종료 조건으로 정상종료
	public static final String JOB_STATUS_NOK_SYSTEM_ERROR = "NS";	// 에러 – 오라클에러 등
	public static final String JOB_STATUS_NOK_BIZ_ERROR = "NB";		// 에러 – 업무에러
	public static final String JOB_STATUS_NOK_CANCELED = "NC";		// 에러 – 관리자에 의해 강제 종료
	public static final String JOB_STATUS_PROCESSING = "P";		// 실행중

	public static final String WAS_INSTANCE_KIND_ONLINE = "O"; 		// 배치 인스턴스 종류에 대한 코드값들.
	public static final String WAS_INSTANCE_KIND_BATCH = "B";
	public static final String WAS_INSTANCE_KIND_ONLINE_BATCH = "OB";
	public static final String WAS_INSTANCE_KIND_ADMIN = "A";

	public static final String WAS_INSTANCE_ROLE_MASTER = "M";// 자신이 어떤 역할을 담당하는지 판단하기 위한 역할코드.
	public static final String WAS_INSTANCE_ROLE_SLAVE = "S";

	public static final String KEY_BATCHJOBINFO = "IBatchJobInfo";
	public static final String KEY_BASEDATE = "JobBaseDate";
	public static final String KEY_BATCHCONTEXT = "IBatchContext";
	public static final String RMI_SERVICE_NAME_AGENT = "IBatchJobAgent";
	public static final String RMI_SERVICE_NAME_CONTROLLER = "IBatchJobController";
	public static final String SYS = "sys";
	public static final String CR_LF="\r\n";
	public static final String ALL="ALL";
	public static final String LD ="LD";
	/**
	 * The value is "WL", not "LW"; refer to the constant rather than a literal built from the
	 * name.
	 */
	public static final String LW ="WL";
	/**
	 * Job sequence numbering starts at 1.
	 */
	public static final int JOB_SEQUENCE_MIN = 1;
	public static final String STEP_METHOD_PREFIX = "executeStep";
	/**
	 * Relative paths with '/' separators.
	 */
	public static final String BATCH_BIN_DIR = "batch/bin";
	public static final String BATCH_TMP_DIR = "batch/tmp";
	/**
	 * Script name used for the C component job kind.
	 */
	public static final String C_COMP_SCRIPT = "runbatch.sh";
	public static final String JOB_CLASSES_DIR = "batch/job/classes";
	public static final String JOB_LIB_DIR = "batch/job/lib";
}
