package brariza.framework.batch.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.ejb.EJBHome;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.admin.IBatchJobAdmin;
import brariza.framework.batch.agent.IBatchClassLoader;
import brariza.framework.batch.agent.IBatchJobAgent;
import brariza.framework.batch.agent.IBatchParamProcessor;
import brariza.framework.batch.agent.IBatchRunStatusManager;
import brariza.framework.batch.controller.IBatchJobController;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobLog;
import brariza.framework.batch.core.IBatchJobParameter;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.core.dao.IBatchJobDao;
import brariza.framework.batch.core.dao.IBatchLogDao;
import brariza.framework.batch.core.internal.DefaultBatchJobInfo;
import brariza.framework.batch.core.internal.DefaultBatchJobLog;
import brariza.framework.batch.core.internal.DefaultBatchJobParameter;
import brariza.framework.batch.log.internal.SqlBatchLogger;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.parameter.WasInstance;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.DomUtils;
import brariza.framework.core.util.StringUtils;

import org.w3c.dom.Element;

/**
 * 배치 프레임윅에서 공통으로 사용한 유틸리티를 제공한다.
 * 
 */
public class BatchCommonUtils {

    /**
     * Separates entries in toString(List) and toList. An entry that itself contains "/" would come
     * back as several entries.
     */
    private static final String DELIM_SCHED = "/";
    /**
     * Separates entries in toString(Map) and toMap, which splits on the whole three-character
     * string. A key or value that itself contains " | " would come back as several entries.
     */
    private static final String DELIM_MAP = " | ";


    /**
     * prevent to instantiate.
     */
    private BatchCommonUtils() {
    }

    /**
     * IBatchJobAdmin 객체를 Service Locator 를 사용하지 않고 직접 Object Registry를 이용해서 반환한다.
     * 
     * @return IBatchJobAdmin 객체
     */
    public static IBatchJobAdmin lookupJobAdmin() {
        return (IBatchJobAdmin) ComponentRegistry.lookup("nc.batch.IBatchJobAdmin");
    }

    /**
     * IBatchJobController 객체를 Service Locator 를 사용하지 않고 직접 Object Registry를 이용해서 반환한다.
     * 
     * @return IBatchJobController 객체
     */
    public static IBatchJobController lookupJobController() {
        return (IBatchJobController) ComponentRegistry.lookup("nc.batch.IBatchJobController");
    }

    /**
     * IBatchJobAgent 객체를 Service Locator 를 사용하지 않고 직접 Object Registry를 이용해서 반환한다.
     * 
     * @return IBatchJobAgent 객체
     */
    public static IBatchJobAgent lookupJobAgent() {
        return (IBatchJobAgent) ComponentRegistry.lookup("nc.batch.IBatchJobAgent");
    }

    /**
     * IBatchParamProcessor 객체를 Service Locator 를 사용하지 않고 직접 Object Registry를 이용해서 반환한다.
     * 
     * @return IBatchParamProcessor 객체
     */
    public static IBatchParamProcessor lookupParamProcessor() {
        return (IBatchParamProcessor) ComponentRegistry.lookup("nc.batch.IBatchParamProcessor");
    }

    /**
     * IBatchRunStatusManager 객체를 Service Locator 를 사용하지 않고 직접 Object Registry를 이용해서 반환한다.
     * 
     * @return IBatchRunStatusManager 객체
     */
    public static IBatchRunStatusManager lookupRunStatusManager() {
        return (IBatchRunStatusManager) ComponentRegistry.lookup("nc.batch.IBatchRunStatusManager");
    }

    /**
     * IBatchClassLoader 객체를 Service Locator 를 사용하지 않고 직접 Object Registry를 이용해서 반환한다.
     * 
     * @return IBatchClassLoader 객체
     */
    public static IBatchClassLoader lookupClassLoader() {
        return (IBatchClassLoader) ComponentRegistry.lookup("nc.batch.IBatchClassLoader");
    }

    /**
     * IBatchLogDao 객체를 Service Locator 를 사용하지 않고 직접 Object Registry를 이용해서 반환한다.
     * 
     * @return IBatchLogDao 객체
     */
    public static IBatchLogDao lookupLogDao() {
        return (IBatchLogDao) ComponentRegistry.lookup("nc.batch.IBatchLogDao");
    }

    /**
     * IBatchJobDao 객체를 Service Locator 를 사용하지 않고 직접 Object Registry를 이용해서 반환한다.
     * 
     * @return IBatchJobDao 객체
     */
    public static IBatchJobDao lookupJobDao() {
        return (IBatchJobDao) ComponentRegistry.lookup("nc.batch.IBatchJobDao");
    }

    /**
     * SqlBatchLogger 객체를 Service Locator 를 사용하지 않고 직접 Object Registry를 이용해서 반환한다.
     * 
     * @return SqlBatchLogger 객체
     */
    public static SqlBatchLogger lookupSqlBatchLogger() {
        return (SqlBatchLogger) ComponentRegistry.lookup("nc.batch.SqlBatchLogger");
    }

    /**
     * 현재 실행중인 WAS 가 배치 Master Controller인지를 반환한다.
     * 
     * @return 현재 WAS가 배치 MasterController이면 true
     */
    public static boolean isBatchMasterController() {
        // With no current WAS id, or no matching instance, the answer is false rather than an
        // exception.
        String currWasId = BaseUtils.getCurrentWasInstanceId();
        if (currWasId == null)
            return false;

        WasInstance wasInstance = BaseUtils.getWasInstance(currWasId);
        if (wasInstance == null)
            return false;

        return isBatchMasterController(wasInstance);
    }

    /**
     * 주어진 WAS가 배치 Master Controller인지를 반환한다.
     * 
     * @param wasInstance - 검사 대상 WasInstance
     * 
     * @return 주어진 WAS가 배치 MasterController이면 true
     */
    public static boolean isBatchMasterController(WasInstance wasInstance) {
        // wasInstance must be non-null, or this throws NullPointerException. Each call searches
        // the instance list again and may trigger a manager refresh.
        return wasInstance.equals(findBatchMasterController());
    }

    /**
     * 배치 시스템의 Master Controller가 실행되고 있는 WAS 인스턴스 정보를 반환한다.
     * 
     * @return Master Controller가 실행되고 있는 WAS 인스턴스 정보.
     */
    public static WasInstance findBatchMasterController() {
        // The first instance in list order with kind "B" or "OB" and role "M" wins. Every instance
        // must have non-null kind and role codes, or the equals calls throw.
        IWasInstanceManager manager = 
            (IWasInstanceManager) ComponentRegistry.lookup("nc.core.IWasInstanceManager");
        WasInstance was = null;
        List wasInstances = manager.getAllWasInstances();
        for (Iterator it = wasInstances.iterator(); it.hasNext();) {
            WasInstance wasInstance = (WasInstance) it.next();
            String instanceKindXd = wasInstance.getInstanceKindXd();
            String instanceRoleXd = wasInstance.getInstanceRoleXd();
            if ((instanceKindXd.equals(BatchConstants.WAS_INSTANCE_KIND_BATCH) || instanceKindXd.equals(BatchConstants.WAS_INSTANCE_KIND_ONLINE_BATCH))
                && instanceRoleXd.equals(BatchConstants.WAS_INSTANCE_ROLE_MASTER)) {
                was = wasInstance;
                break;
            }
        }

        // Nothing matched in the current list, so the manager is refreshed and the same search
        // runs once more. The result stays null if there is still no match.
        if (was == null) {
            manager.refresh();

            wasInstances = manager.getAllWasInstances();
            for (Iterator it = wasInstances.iterator(); it.hasNext();) {
                WasInstance wasInstance = (WasInstance) it.next();
                String instanceKindXd = wasInstance.getInstanceKindXd();
                String instanceRoleXd = wasInstance.getInstanceRoleXd();
                if ((instanceKindXd.equals(BatchConstants.WAS_INSTANCE_KIND_BATCH) || instanceKindXd.equals(BatchConstants.WAS_INSTANCE_KIND_ONLINE_BATCH))
                    && instanceRoleXd.equals(BatchConstants.WAS_INSTANCE_ROLE_MASTER)) {
                    was = wasInstance;
                    break;
                }
            }
        }

        return was;
    }

    /**
     * Agent WAS 목록 정보 문자열을 생성한다.
     * 
     * @param list - Agent WAS 목록
     * 
     * @return Agent WAS 목록의 문자열
     */
    public static String toString(List list) {
        // Returns null rather than "" for an empty list. Elements are appended through their
        // string form, so ["w1","w2"] becomes "w1/w2".
        if (BaseUtils.isEmpty(list))
            return null;

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i != 0)
                sb.append(DELIM_SCHED);

            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 문자열 형태의 Agent WAS 목록을 List로 변환한다.
     * 
     * @param text - Agent WAS 목록
     * 
     * @return Agent WAS 목록 List
     */
    public static List toList(String text) {
        // Inverse of toString(List). Empty text gives an empty list, never null. StringTokenizer
        // drops empty tokens, so "w1//w2" gives [w1, w2].
        List list = new ArrayList();
        if (StringUtils.isEmpty(text))
            return list;

        StringTokenizer st = new StringTokenizer(text, DELIM_SCHED);
        while (st.hasMoreTokens()) {
            list.add(st.nextToken());
        }

        return list;
    }



    /**
     * Config 값을 문자열로 변환한다.
     * 
     * @param map - config 정보
     * 
     * @return config 값을 이용해서 생성된 문자열
     */
    public static String toString(Map map) {
        // Example: {a=1, b=2} becomes "a='1' | b='2'". A null or empty map gives "", unlike
        // toString(List), which gives null.
        StringBuffer buffer = new StringBuffer();

        if (map == null || BaseUtils.isEmpty(map.values()))
            return buffer.toString();

        Set keys = map.keySet();
        for (Iterator it = keys.iterator(); it.hasNext();) {
            Object key = it.next();
            buffer.append(key + "='" + map.get(key) + "'" + DELIM_MAP);
        }

        // Cuts at the last delimiter, which is always the one appended after the final entry.
        return buffer.substring(0, buffer.lastIndexOf(DELIM_MAP));
    }

    /**
     * toString() 을 이용해서 생성된 문자열을 다시 Map 형태로 변환한다.
     * 
     * @param text - config 값
     * 
     * @return 문자열 정보를 이용해서 생성된 Map 객체
     */
    public static Map toMap(String text) {
        // LinkedHashMap keeps entries in the order they appear in the text.
        Map map = new LinkedHashMap();
        if (StringUtils.isEmpty(text))
            return map;

        // A delimiter counts only right after the closing quote of a value, so a value may hold
        // the delimiter itself.
        String[] tokens = text.split("(?<=')" + java.util.regex.Pattern.quote(DELIM_MAP));
        for (int i = 0; i < tokens.length; i++) {
            String token = tokens[i];
            // Each token must look like key='value'. idx + 2 skips the "='" and length() - 1 drops
            // the closing quote, so "a='1'" gives key "a" and value "1". A token without '=' makes
            // substring throw StringIndexOutOfBoundsException.
            int idx = token.indexOf('=');
            String key = token.substring(0, idx);
            String value = token.substring(idx + 2, token.length() - 1);
            map.put(key, value);
        }
        return map;

    }

    /**
     * 배치 작업 Priority 에 따른 Thread Priority를 설정한다.
     * 
     * @param jobPriorityXd - 배치 작업의 Priority 값
     * 
     * @return 배치 작업의 Priority 값에 따라 부여한 Thread Priority 값
     */
    public static int toThreadPriority(String jobPriorityXd) {
        // Maps VH to 10, H to 7, M to 5, L to 3 and VL to 1. Any other code, including null, gets
        // NORM_PRIORITY (5), the same as M.
        if (BatchCodeUtils.compareJobPriorityXd(BatchConstants.JOB_PRIORITY_VERYHIGH, jobPriorityXd))
            return Thread.MAX_PRIORITY;
        if (BatchCodeUtils.compareJobPriorityXd(BatchConstants.JOB_PRIORITY_HIGH, jobPriorityXd))
            return Thread.MAX_PRIORITY - 3;
        if (BatchCodeUtils.compareJobPriorityXd(BatchConstants.JOB_PRIORITY_MEDIUM, jobPriorityXd))
            return Thread.MAX_PRIORITY - 5;
        if (BatchCodeUtils.compareJobPriorityXd(BatchConstants.JOB_PRIORITY_LOW, jobPriorityXd))
            return Thread.MAX_PRIORITY - 7;
        if (BatchCodeUtils.compareJobPriorityXd(BatchConstants.JOB_PRIORITY_VERYLOW, jobPriorityXd))
            return Thread.MIN_PRIORITY;

        return Thread.NORM_PRIORITY;
    }


    /**
     * 주어진 메소드가 Step 메소드인지 아닌지를 판단한다.
     * 
     * @param method - 검사 대상 메소드
     * 
     * @return Step 메소드 여부.
     */
    public static boolean isStepMethod(Method method) {
        // Accepts only methods named executeStep followed by a non-negative number, with a void
        // return and no parameters. For example, executeStep10() passes, while executeStep,
        // executeStepA and executeStep1(int) fail.
        final String methodName = method.getName();

        if (!methodName.startsWith(BatchConstants.STEP_METHOD_PREFIX))
            return false;

        int prefixLen = BatchConstants.STEP_METHOD_PREFIX.length();

        // A bare "executeStep" has no number and is rejected.
        if (methodName.length() <= prefixLen)
            return false;

        String sStepNo = methodName.substring(prefixLen);

        try {
            long stepNo = Long.parseLong(sStepNo);
            if (stepNo < 0)
                return false;
        } catch (NumberFormatException e) {
            return false;
        }

        if (!isVoidMethod(method))
            return false;

        if (!isNoParamMethod(method))
            return false;

        return true;
    }

    /**
     * <code>executeStepXX()</code> 메소드의 'StepNo'를 구한다.
     * 
     * @param method - Step no 를 구할 Step 메소드
     * 
     * @return Step 메소드의 <code>'XX'</code> 값
     */
    public static int getStepMethodNo(Method method) {
        // Applies the same name checks as isStepMethod but throws IllegalArgumentException instead
        // of returning false. It does not check the return type or the parameters. Leading zeros
        // parse away, so executeStep03 gives 3.
        final String methodName = method.getName();

        if (!methodName.startsWith(BatchConstants.STEP_METHOD_PREFIX))
            throw new IllegalArgumentException("Method [" + methodName + "] is not a step method !");

        int prefixLen = BatchConstants.STEP_METHOD_PREFIX.length();

        if (methodName.length() <= prefixLen)
            throw new IllegalArgumentException("Method [" + methodName + "] is not a step method !");

        String sStepNo = methodName.substring(prefixLen);

        try {
            int stepNo = Integer.parseInt(sStepNo);
            if (stepNo < 0)
                throw new IllegalArgumentException("Method [" + methodName
                    + "] is not a step method !");

            return stepNo;
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Method [" + methodName + "] is not a step method !");
        }
    }

    /**
     * Return type이 void인 메소드를 검사한다.
     * 
     * @param method - 검사 대상 메소드
     * 
     * @return Return type이 void인 메소드이면 true
     */
    static boolean isVoidMethod(Method method) {
        // Only the primitive void counts. A method returning java.lang.Void is not a void method
        // here.
        if (method.getReturnType() == void.class)
            return true;

        return false;
    }

    /**
     * Parameter type이 없는 메소드를 검사한다.
     * 
     * @param method - 검사 대상 메소드
     * 
     * @return Parameter type이 없는 메소드이면 true
     */
    static boolean isNoParamMethod(Method method) {
        // Reflection reports a method without parameters as an empty parameter-type array.
        if (BaseUtils.isEmpty(method.getParameterTypes()))
            return true;

        return false;
    }

    /**
     * Batch 작업을 생성할 때, 사용자가 결과를 확인할 수 있는 feedback을 제공할 지를 설정한다.
     * 
     * @param ctx - BatchContext 객체로 수행하고있는 작업의 정보를 가지고 있다.
     * 
     * @return 현재 상태값에 해당하는 Feedback 제공 설정이 있다면 true
     */
    public static boolean shouldNotify(IBatchContext ctx) {
        // The context must supply job info and run status, and getAfterFeedLogicAsList must return
        // a non-null list, because contains is called on it.
        IBatchJobInfo job = ctx.getJobInfo();
        IBatchRunStatus brStatus = ctx.getBatchRunStatus();
        int jobSequence = ctx.getJobSequence();
        String feedbackXd = job.getAfterFeedbackXd();
        List feedLogics = job.getAfterFeedLogicAsList();
        String jobStatusXd = brStatus.getStatus();

        // 사용자 응답 미 설정
        if (BatchCodeUtils.compareAfterFeedbackXd(BatchConstants.AFTER_FEEDBACK_NONE, feedbackXd))
            return false;

        boolean notifyYn = false;

        // 배치 작업 등록 여부
        if (JobStatusUtils.isJobProcessing(jobStatusXd)) {
            if (feedLogics.contains(BatchConstants.AFTER_FEED_LOGIC_START)) {
                // 배치 작업 재실행 여부
                if (!job.isJobIterated()) {
                    notifyYn = true;
                }
                // 해당 배치 Cycle별 실행여부 체크
                else if (jobSequence == 1) {
                    notifyYn = true;
                }
            }
        }
        // 배치 작업 종료 여부
        else if (JobStatusUtils.isJobCompleted(jobStatusXd)) {
            if (feedLogics.contains(BatchConstants.AFTER_FEED_LOGIC_END)) {
                notifyYn = true;
            }

        }
        // 배치 작업 예외 발생 여부
        else if (JobStatusUtils.isJobException(jobStatusXd)) {
            if (feedLogics.contains(BatchConstants.AFTER_FEED_LOGIC_EXCEPTION)) {
                notifyYn = true;
            }

        }
        // 배치 작업 취소 여부
        else if (JobStatusUtils.isJobCanceled(jobStatusXd)) {
            if (feedLogics.contains(BatchConstants.AFTER_FEED_LOGIC_CANCEL)) {
                notifyYn = true;
            }
        }
        return notifyYn;
    }

    /**
     * BatchContext 정보를 저장하는 파일의 full path를 구한다.
     * 
     * @param jobId - Job id
     * @param baseDate - Base date
     * 
     * @return Context file full path
     */
    public static String getContextFileName(String jobId, String baseDate) {
        // Example: jobId "J1" gives "<fwkHome>/batch/tmp/J1.<baseDate>.ctx". The result and pid
        // file names are built on this name, so changing it moves all three files.
        return BaseUtils.getFwkHome() + "/" + BatchConstants.BATCH_TMP_DIR + "/" + jobId + "." + baseDate + ".ctx";
    }

    /**
     * BatchContext 정보를 저장하는 파일의 full path를 구한다.
     * 
     * @param ctx - IBatchContext object
     * 
     * @return Context file full path
     */
    public static String getContextFileName(IBatchContext ctx) {
        return getContextFileName(ctx.getJobInfo().getJobId(), ctx.getBaseDate());
    }

    /**
     * BatchContext의 실행 결과를 저장하는 파일의 full path를 구한다.
     * 
     * @param jobId - Job id
     * @param baseDate - Base date
     * 
     * @return 실행 결과가 저장된 파일의 full path
     */
    public static String getBatchRunStatusFileName(String jobId, String baseDate) {
        // Appends to the context file name, for example "…/J1.<baseDate>.ctx.result.xml". The ctx
        // overload below must produce the same name.
        return getContextFileName(jobId, baseDate) + ".result.xml";
    }

    /**
     * BatchContext의 실행 결과를 저장하는 파일의 full path를 구한다.
     * 
     * @param ctx - BatchContext
     * 
     * @return 실행 결과가 저장된 파일의 full path
     */
    public static String getBatchRunStatusFileName(IBatchContext ctx) {
        return getContextFileName(ctx) + ".result.xml";
    }

    /**
     * 특정 Job 작업의 프로세스 정보를 저장하는 파일의 full path를 구한다.
     * 
     * @param jobId - Job id
     * @param baseDate - Base date
     * 
     * @return 프로세스 id가 저장된 파일의 full path
     */
    public static String getPidFileName(String jobId, String baseDate) {
        // Example: "…/J1.<baseDate>.ctx.pid". This must stay in step with the ctx overload below.
        return getContextFileName(jobId, baseDate) + ".pid";
    }

    /**
     * 특정 Job 작업의 프로세스 정보를 저장하는 파일의 full path를 구한다.
     * 
     * @param ctx - BatchContext 객체.
     * 
     * @return 프로세스 id가 저장된 파일의 full path
     */
    public static String getPidFileName(IBatchContext ctx) {
        return getContextFileName(ctx) + ".pid";
    }

    /**
     * XML 형식으로 저장된 배치 작업 정보(배치 작업)를 IBatchJobInfo 객체로 변환한다.
     * 
     * @param record - XML text data element
     * 
     * @return 배치 작업 XML 정보에서 추출한 IBatchJobInfo 객체
     */

    public static IBatchJobInfo deserializeJobInfo(Element record) {
        // Fields are read by child element name. jobEstimateDuration, jobIterationPeriod,
        // jobIterationTimes and jobMaxDuration must hold integer text, or Integer.parseInt throws
        // NumberFormatException.
        IBatchJobInfo job = new DefaultBatchJobInfo();
        job.setJobId(DomUtils.getChildText(record, "jobId"));
        job.setJobName(DomUtils.getChildText(record, "jobName"));
        job.setJobEngName(DomUtils.getChildText(record, "jobEngName"));
        job.setUseableFlagXd(DomUtils.getChildText(record, "useableFlagXd"));
        job.setBizGroupXd(DomUtils.getChildText(record, "bizGroupXd"));
        job.setJobGroupXd(DomUtils.getChildText(record, "jobGroupXd"));
        job.setJobKindXd(DomUtils.getChildText(record, "jobKindXd"));
        job.setJobScheduleXd(DomUtils.getChildText(record, "jobScheduleXd"));
        job.setDays(DomUtils.getChildText(record, "days"));
        job.setWeekdays(DomUtils.getChildText(record, "weekdays"));
        job.setMonths(DomUtils.getChildText(record, "months"));
        job.setDayWeekdayXd(DomUtils.getChildText(record, "dayWeekdayXd"));
        job.setCalendarXd(DomUtils.getChildText(record, "calendarXd"));
        job.setJobStartMethodXd(DomUtils.getChildText(record, "jobStartMethodXd"));
        job.setAdmins(DomUtils.getChildText(record, "admins"));
        job.setCommand(DomUtils.getChildText(record, "command"));
        job.setWasInstanceId(DomUtils.getChildText(record, "wasInstanceId"));
        job.setJobStartTime(DomUtils.getChildText(record, "jobStartTime"));
        job.setJobEndTime(DomUtils.getChildText(record, "jobEndTime"));
        job.setJobEstimateDuration(Integer.parseInt(DomUtils.getChildText(record,
            "jobEstimateDuration")));
        job.setJobIterationFlagXd(DomUtils.getChildText(record, "jobIterationFlagXd"));
        job.setJobIterationMethodXd(DomUtils.getChildText(record, "jobIterationMethodXd"));
        job.setJobIterationPeriod(Integer.parseInt(DomUtils.getChildText(record,
            "jobIterationPeriod")));
        job.setJobIterationTimes(Integer.parseInt(DomUtils.getChildText(record, "jobIterationTimes")));
        job.setJobPriorityXd(DomUtils.getChildText(record, "jobPriorityXd"));
        job.setAfterFeedbackXd(DomUtils.getChildText(record, "afterFeedbackXd"));
        job.setAfterFeedLogic(DomUtils.getChildText(record, "afterFeedLogic"));
        job.setRedoMethodXd(DomUtils.getChildText(record, "redoMethodXd"));
        job.setJobMaxDuration(Integer.parseInt(DomUtils.getChildText(record, "jobMaxDuration")));
        job.setFailMethodXd(DomUtils.getChildText(record, "failMethodXd"));
        job.setJobBaseDateLogic(DomUtils.getChildText(record, "jobBaseDateLogic"));
        job.setEffectiveDateFrom(DomUtils.getChildText(record, "effectiveDateFrom"));
        job.setEffectiveDateTo(DomUtils.getChildText(record, "effectiveDateTo"));
        return job;
    }

    /**
     * XML 형식으로 저장된 배치 작업의 인자 정보를 IBatchJobParameter 객체로 변환한다.
     * 
     * @param record - XML text data element
     * 
     * @return 배치 작업 XML 텍스트에서 변환된 IBatchJobParameter 객체
     */

    public static IBatchJobParameter deserializeJobParameter(Element record) {
        IBatchJobParameter param = new DefaultBatchJobParameter();
        param.setJobId(DomUtils.getChildText(record, "jobId"));
        param.setId(DomUtils.getChildText(record, "id"));
        // index must hold integer text, or parsing throws NumberFormatException.
        param.setIndex(Integer.parseInt(DomUtils.getChildText(record, "index")));
        param.setType(DomUtils.getChildText(record, "type"));
        param.setName(DomUtils.getChildText(record, "name"));
        param.setEnglishName(DomUtils.getChildText(record, "englishName"));
        param.setValueLogic(DomUtils.getChildText(record, "valueLogic"));
        param.setDescription(DomUtils.getChildText(record, "description"));
        return param;
    }

    /**
     * XML 형식의 배치 작업 분석 데이터로부터 IBatchJobLog 객체를 생성한다.
     * 
     * @param record - XML text data element
     * 
     * @return 배치 작업 분석 XML 텍스트로부터 변환된 IBatchJobLog 객체
     */

    public static IBatchJobLog deserializeJobLog(Element record) {
        // jobSequence and the four count elements must hold integer text, or Integer.parseInt
        // throws NumberFormatException.
        DefaultBatchJobLog jobLog = new DefaultBatchJobLog();
        jobLog.setJobBaseDate(DomUtils.getChildText(record, "jobBaseDate"));
        jobLog.setJobStartDateTime(DomUtils.getChildText(record, "jobStartDateTime"));
        jobLog.setJobId(DomUtils.getChildText(record, "jobId"));
        jobLog.setJobSequence(Integer.parseInt(DomUtils.getChildText(record, "jobSequence")));
        jobLog.setJobStatusXd(DomUtils.getChildText(record, "jobStatusXd"));
        jobLog.setJobLastFlagXd(DomUtils.getChildText(record, "jobLastFlagXd"));
        jobLog.setJobEndDateTime(DomUtils.getChildText(record, "jobEndDateTime"));
        jobLog.setWasInstanceId(DomUtils.getChildText(record, "wasInstanceId"));
        jobLog.setProcessRecordCount(Integer.parseInt(DomUtils.getChildText(record,
            "processRecordCount")));
        jobLog.setSuccessRecordCount(Integer.parseInt(DomUtils
            .getChildText(record, "successRecordCount")));
        jobLog.setTotalProcessCount(Integer.parseInt(DomUtils.getChildText(record,
            "totalProcessCount")));
        jobLog.setTotalSuccessCount(Integer.parseInt(DomUtils.getChildText(record,
            "totalSuccessCount")));
        jobLog.setJobUserData(DomUtils.getChildText(record, "jobUserData"));
        jobLog.setSystemData(DomUtils.getChildText(record, "systemData"));
        jobLog.setInputParameters(DomUtils.getChildText(record, "inputParameters"));
        jobLog.setOutputParameters(DomUtils.getChildText(record, "outputParameters"));
        jobLog.setJobIssueEmployeeId(DomUtils.getChildText(record, "jobIssueEmployeeId"));
        return jobLog;
    }

    /**
     * Context 로 작업수행 결과값을 이용해서 배치작업 분석 정보 객체를 생성한다.
     * 
     * @param ctx - BatchContext
     * 
     * @return BatchContext의 작업 수행 결과 값을 이용해서 생성한 DefaultBatchJobLog 객체
     */
    public static IBatchJobLog toBatchJobLog(IBatchContext ctx) {
        IBatchJobInfo job = ctx.getJobInfo();
        IBatchRunStatus jobStatus = ctx.getBatchRunStatus();

        DefaultBatchJobLog jobLog = new DefaultBatchJobLog();

        jobLog.setJobBaseDate(ctx.getBaseDate());
        jobLog.setJobStartDateTime(BatchDateUtils.formatDateTime(jobStatus.getStartTime()));
        jobLog.setJobId(job.getJobId());
        jobLog.setJobSequence(ctx.getJobSequence());
        jobLog.setJobStatusXd(jobStatus.getStatus());
        // The last-job flag is stored as "1" or "0", not as a Y/N code.
        jobLog.setJobLastFlagXd(ctx.isLastJob() ? "1" : "0");
        jobLog.setJobStepNo(jobStatus.getJobStepNo());
        jobLog.setJobEndDateTime(BatchDateUtils.formatDateTime(jobStatus.getEndTime()));
        jobLog.setWasInstanceId(ctx.getWasInstanceId());
        jobLog.setProcessRecordCount(jobStatus.getProcessCount());
        jobLog.setSuccessRecordCount(jobStatus.getSuccessCount());
        jobLog.setTotalProcessCount(jobStatus.getTotalProcessCount());
        jobLog.setTotalSuccessCount(jobStatus.getTotalSuccessCount());
        jobLog.setJobUserData(jobStatus.getAllUserData());
        jobLog.setSystemData(jobStatus.getAllSystemData());
        jobLog.setInputParameters(ctx.getAllParameters());
        jobLog.setOutputParameters(jobStatus.getAllOutputParameters());
        jobLog.setJobIssueEmployeeId(ctx.getIssuer());

        return jobLog;
    }

    /**
     * 원격 WAS에 설치된 EJB 서버의 Home 객체를 생성해서 반환한다.
     * 
     * @param initialContextFactory
     * @param providerUrl
     * @param principal
     * @param credential
     * @param jndiName
     * @param homeClass
     * 
     * @return 지정 WAS와 EJB object가 가진 EJB Home 객체
     * 
     * @throws NamingException
     */
    public static EJBHome getRemoteEjbHome(String initialContextFactory, String providerUrl,
            String principal, String credential, String jndiName, Class homeClass)
        throws NamingException {
        Properties env = new Properties();
        // Properties is a Hashtable, so a null initialContextFactory or providerUrl makes put
        // throw NullPointerException.
        env.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
        env.put(Context.PROVIDER_URL, providerUrl);

        // Principal and credentials are added only when non-empty. Otherwise the context is
        // created without security entries.
        if (StringUtils.isNotEmpty(principal))
            env.put(Context.SECURITY_PRINCIPAL, principal);

        if (StringUtils.isNotEmpty(credential))
            env.put(Context.SECURITY_CREDENTIALS, credential);

        Context context = new InitialContext(env);
        Object ref;
        try {
            ref = context.lookup(jndiName);
        } finally {
            context.close();
        }
        // narrow converts the looked-up reference to homeClass, which a plain cast cannot be
        // relied on to do for a remote stub. The EJBHome cast throws ClassCastException if
        // homeClass is not a home interface.
        return (EJBHome) PortableRemoteObject.narrow(ref, homeClass);

    }


}
