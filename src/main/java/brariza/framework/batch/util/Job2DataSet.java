/*
 * Converts batch job definitions to and from the framework's DataSet and RecordSet containers.
 * makeDataSetFromJobInfo flattens one job into named DataSet fields plus three record sets (input
 * parameters, output parameters, preconditions), and adds a dates or calendar field chosen by the
 * job's schedule code. makeDataSetFromJobInfos builds a table instead: one JobInfo row per job,
 * the input parameters of every job pooled into a single InParameter record set, and each job's
 * prior-job ids joined into a PRIORJOBIDS column. makeJobInfoFromDataSet goes the other way for
 * one job, parsing the numeric fields and rebuilding the parameter and precondition lists with
 * indexes renumbered from 1. The record-set id constants are the keys that writer and reader
 * share; the class keeps no other state and its three methods are static.
 */
package brariza.framework.batch.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobParameter;
import brariza.framework.batch.core.IBatchJobPreCondition;
import brariza.framework.batch.core.internal.DefaultBatchJobInfo;
import brariza.framework.batch.core.internal.DefaultBatchJobParameter;
import brariza.framework.batch.core.internal.DefaultBatchJobPreCondition;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.Record;
import brariza.framework.core.data.RecordHeader;
import brariza.framework.core.data.RecordSet;

/**
 * 배치작업 Object를 DataSet으로 변환하고, DataSet을 배치작업 Object로 변환하기 위한 클래스이다.
 * 
 */
public class Job2DataSet {
    
    public static final String RECORDSET_ID_JOBLOG = "BatchJobLog";
    /**
     * Record-set id under which makeDataSetFromJobInfos puts its one-row-per-job table; the
     * single-job methods keep job data as DataSet fields instead and never use this id.
     */
    public static final String RECORDSET_ID_JOBINFO = "JobInfo";
    /**
     * Id shared by all three methods for input-parameter rows; changing it on one side only would
     * make makeJobInfoFromDataSet look up a different record set than the one written.
     */
    public static final String RECORDSET_ID_INPARAMETER = "InParameter";
    /**
     * Id for output-parameter rows, written only by makeDataSetFromJobInfo and read by
     * makeJobInfoFromDataSet.
     */
    public static final String RECORDSET_ID_OUTPARAMETER = "OutParameter";
    /**
     * Id for prior-job condition rows; the single-job writer and the reader both use it, while
     * makeDataSetFromJobInfos folds preconditions into the PRIORJOBIDS column instead.
     */
    public static final String RECORDSET_ID_PRECONDITION = "JobPreCondition";

    /**
     * private로 Default Constructor를 생성하여, 해당 클래스는 인스턴스 생성을 하지 않고 정적인
     * 메서드로만 작업되도록 한다.
     */
    private Job2DataSet() {
        // 아무로직 처리 안함
    }

    /**
     * <pre>
     * IBatchJobInfo을 받아서, IDataSet으로 변환한다.
     * ＊ 작업정보는 DataSet의 Field로 설정.
     * ＊ In Parameter는 RecordSet. 단, 값(VALUE)은 빈 문자열로 설정.
     * ＊ Out Parameter 역시 In Parameter와 동일한 구조. 단, RecordSet ID가 다르고 VALUELOGIC은 빈 문자열로 설정.
     * ＊ PreCondition이 RecordSet.
     * </pre>
     * 
     * @param job IBatchJobInfo
     * @return IDataSet 
     */
    public static IDataSet makeDataSetFromJobInfo(IBatchJobInfo job) {

        // return할 DataSet생성
        IDataSet rdataSet = new DataSet();

        //---------------------------------------------------------------------------------------
        // [JobInfo Field 설정]
        //---------------------------------------------------------------------------------------

        rdataSet.putField("jobId",                  job.getJobId());                    // 작업ID
        // Field keys written here are the same camelCase keys makeJobInfoFromDataSet reads, so
        // renaming a key means changing it in both methods.
        rdataSet.putField("jobName",                job.getJobName());                  // 작업명
        rdataSet.putField("jobEngName",             job.getJobEngName());               // 작업명(영문)
        rdataSet.putField("useableFlagXd",          job.getUseableFlagXd());            // 사용플래그
        rdataSet.putField("bizGroupXd",             job.getBizGroupXd());               // 업무그룹코드
        rdataSet.putField("jobGroupXd",             job.getJobGroupXd());               // 작업그룹코드
        rdataSet.putField("jobKindXd",              job.getJobKindXd());                // 작업유형코드
        rdataSet.putField("jobScheduleXd",          job.getJobScheduleXd());            // 작업스케줄링코드
        rdataSet.putField("days",                   job.getDays());                     // 일자
        rdataSet.putField("weekdays",               job.getWeekdays());                 // 요일
        rdataSet.putField("months",                 job.getMonths());                   // 월
        rdataSet.putField("dayWeekdayXd",           job.getDayWeekdayXd());             // 일/요일 구분
        rdataSet.putField("calendarXd",             job.getCalendarXd());               // 달력코드
        rdataSet.putField("jobStartMethodXd",       job.getJobStartMethodXd());         // 작업시작방법구분
        rdataSet.putField("admins",                 job.getAdmins());                   // 담당자 ID
        rdataSet.putField("command",                job.getCommand());                  // 명령어
        rdataSet.putField("wasInstanceId",          job.getWasInstanceId());            // WAS인스터스ID
        rdataSet.putField("jobStartTime",           job.getJobStartTime());             // 작업시작시간
        rdataSet.putField("jobEndTime",             job.getJobEndTime());               // 작업종료시간
        // Numeric getters are stored through String.valueOf, so a duration of 30 becomes the field
        // "30"; makeJobInfoFromDataSet turns it back with Integer.parseInt, and the same
        // conversion is applied to the iteration period, iteration times and maximum duration
        // below.
        rdataSet.putField("jobEstimateDuration",    String.valueOf(job.getJobEstimateDuration()));      // 작업예상수행시간
        rdataSet.putField("jobIterationFlagXd",     job.getJobIterationFlagXd());       // 배치반복수행
        rdataSet.putField("jobIterationMethodXd",   job.getJobIterationMethodXd());     // 배치반복수행단위
        rdataSet.putField("jobIterationPeriod",     String.valueOf(job.getJobIterationPeriod()));       // 배치반복수행주기
        rdataSet.putField("jobIterationTimes",      String.valueOf(job.getJobIterationTimes()));        // 배치반복수행횟수
        rdataSet.putField("jobPriorityXd",          job.getJobPriorityXd());            // 작업우선순위
        rdataSet.putField("afterFeedbackXd",        job.getAfterFeedbackXd());          // 작업종료시피드백
        rdataSet.putField("afterFeedLogic",         job.getAfterFeedLogic());           // 작업종료시피드백로직
        rdataSet.putField("redoMethodXd",           job.getRedoMethodXd());             // 재시작방법
        rdataSet.putField("jobMaxDuration",         String.valueOf(job.getJobMaxDuration()));           // 작업최대수행시간
        rdataSet.putField("failMethodXd",           job.getFailMethodXd());             // 일괄처리작업자동실패방법
        rdataSet.putField("jobBaseDateLogic",       job.getJobBaseDateLogic());         // 기준일자로직
        rdataSet.putField("effectiveDateFrom",      job.getEffectiveDateFrom());        // 사용시작일
        rdataSet.putField("effectiveDateTo",        job.getEffectiveDateTo());          // 사용종료일

        //---------------------------------------------------------------------------------------
        // [In Parameter 설정]
        //---------------------------------------------------------------------------------------

        // Parameter 리스트를 가져온다.
        List params = job.getInputParameters();
        // IRecordSet 객체를 생성한다.
        IRecordSet recordSet_param = new RecordSet(RECORDSET_ID_INPARAMETER);
        // Header설정
        recordSet_param.addHeader(new RecordHeader("JOBID",         "JOBID",         12));
        // Nine columns in a fixed order; the values added per record in the loop are positional,
        // so a new header needs a matching add at the same position in the loop.
        recordSet_param.addHeader(new RecordHeader("ID",            "ID",            12));
        recordSet_param.addHeader(new RecordHeader("INDEX",         "INDEX",         12));
        recordSet_param.addHeader(new RecordHeader("TYPE",          "TYPE",          12));
        recordSet_param.addHeader(new RecordHeader("NAME",          "NAME",          12));
        recordSet_param.addHeader(new RecordHeader("ENGLISHNAME",   "ENGLISHNAME",   12));
        recordSet_param.addHeader(new RecordHeader("VALUELOGIC",    "VALUELOGIC",    12));
        recordSet_param.addHeader(new RecordHeader("DESCRIPTION",   "DESCRIPTION",   12));
        recordSet_param.addHeader(new RecordHeader("VALUE",         "VALUE",         12));
        // 리스트와 파라미터를 돌면서 Record에 값을 설정한다.
        for (Iterator it = params.iterator(); it.hasNext();) {
            // Elements are cast to IBatchJobParameter, so a list holding any other type throws
            // ClassCastException here; an empty list yields a record set with headers and no rows.
            IBatchJobParameter param = (IBatchJobParameter) it.next();
            IRecord record_param = new Record(9);
            record_param.add(param.getJobId());          //JOBID
            record_param.add(param.getId());             //ID
            // INDEX is stored as text, for example index 2 becomes "2".
            record_param.add(String.valueOf(param.getIndex())); // INDEX
            record_param.add(param.getType());           //TYPE
            record_param.add(param.getName());           //NAME
            record_param.add(param.getEnglishName());    //ENGLISHNAME
            record_param.add(param.getValueLogic());     //VALUELOGIC
            record_param.add(param.getDescription());    //DESCRIPTION
            // The VALUE column is always the empty string here, whatever the parameter object
            // holds.
            record_param.add("");                        //VALUE
            // RecordSet에 Record추가
            recordSet_param.addRecord(record_param);
        }
        // DataSet에 RecordSet추가
        rdataSet.putRecordSet(recordSet_param);

        //---------------------------------------------------------------------------------------
        // [Out Parameter 설정: In Parameter와 같고, ID가 다름]
        //---------------------------------------------------------------------------------------
        
        // Parameter 리스트를 가져온다.
        List params1 = job.getOutputParameters();
        // IRecordSet 객체를 생성한다.
        IRecordSet recordSet_param1 = new RecordSet(RECORDSET_ID_OUTPARAMETER);
        // Header설정
        recordSet_param1.addHeader(new RecordHeader("JOBID",       "JOBID",        12));
        // Same nine-column layout as the input parameters, so rows in both record sets can be read
        // with the same column keys.
        recordSet_param1.addHeader(new RecordHeader("ID",          "ID",           12));
        recordSet_param1.addHeader(new RecordHeader("INDEX",       "INDEX",        12));
        recordSet_param1.addHeader(new RecordHeader("TYPE",        "TYPE",         12));
        recordSet_param1.addHeader(new RecordHeader("NAME",        "NAME",         12));
        recordSet_param1.addHeader(new RecordHeader("ENGLISHNAME", "ENGLISHNAME",  12));
        recordSet_param1.addHeader(new RecordHeader("VALUELOGIC",  "VALUELOGIC",   12));
        recordSet_param1.addHeader(new RecordHeader("DESCRIPTION", "DESCRIPTION",  12));
        recordSet_param1.addHeader(new RecordHeader("VALUE",       "VALUE",        12));
        // 리스트와 파라미터를 돌면서 Record에 값을 설정한다.
        for (Iterator it = params1.iterator(); it.hasNext();) {
            // Output parameters are copied the same way as input parameters except for VALUELOGIC,
            // which is blanked below.
            IBatchJobParameter param = (IBatchJobParameter) it.next();
            IRecord record_param = new Record(9);
            record_param.add(param.getJobId());      //JOBID
            record_param.add(param.getId());         //ID
            record_param.add(String.valueOf(param.getIndex())); // INDEX
            record_param.add(param.getType());       //TYPE
            record_param.add(param.getName());       //NAME
            record_param.add(param.getEnglishName()); //ENGLISHNAME
            // VALUELOGIC is forced empty for output parameters regardless of what getValueLogic()
            // returns.
            record_param.add("");                    //VALUELOGIC
            record_param.add(param.getDescription());//DESCRIPTION
            record_param.add("");                    //VALUE
            // RecordSet에 Record추가
            recordSet_param1.addRecord(record_param);
        }       
        // DataSet에 RecordSet추가
        rdataSet.putRecordSet(recordSet_param1);

        //---------------------------------------------------------------------------------------
        // [반복작업스케줄링정보]
        // : 반복작업스케줄링정보의 양식이 다른 작업과 다르기때문에 따로 처리한다.
        //---------------------------------------------------------------------------------------

        // 1. 작업이 반복작업(수행일자정보)인 경우
        String scheduleType = job.getJobScheduleXd(); 
        // Schedule codes are tested in order: the date-list form first, the calendar form second;
        // any other schedule code adds neither a dates nor a calendar field to the DataSet.
        if (BatchCodeUtils.compareJobScheduleXd(BatchConstants.JOB_SCHEDULE_DATES, scheduleType)) {  

            // Job에 등록된 리스트를 가져온다.
            List dateList = job.getDateList();

            // List를 문자열로 변환한다.
            String dates = BatchCommonUtils.toString(dateList);
            if (dates == null) {
                // Job에 등록된 날짜가 없으면, null이 넘어오게 되는데, NullPointerException방지를 위해서
                dates = "";
            }
            
            // JOB에 받아온 DATE값을 등록
            rdataSet.putField("dates", dates);

        // 2. 작업이 반복작업(달력정보)인 경우
        } else if (BatchCodeUtils.compareJobScheduleXd(BatchConstants.JOB_SCHEDULE_CALENDAR, scheduleType)) {

            // Job에 등록된 CALELNDAR를 가져온다.
            IBatchCalendar calendar = job.getCalendar();

            // 기본값은 null로 초기화한다.
            String calendarDates = null;

            // A job with the calendar schedule type may have no calendar object; calendarDates
            // then stays null and is turned into "" below, so this branch writes the calendar
            // field in every case.
            if (calendar != null) {
                // List를 문자열로 변환한다.
                List dateList = calendar.getDates();
                calendarDates = BatchCommonUtils.toString(dateList);
            }

            if (calendarDates == null) {
                // Job에 등록된 날짜가 없으면, null이 넘어오게 되는데, NullPointerException방지를 위해서
                calendarDates = "";
            }
            
            // JOB에 받아온 DATE값을 등록
            rdataSet.putField("calendar", calendarDates);
        }
        
    
        //---------------------------------------------------------------------------------------
        // [작업선행조건]
        //---------------------------------------------------------------------------------------

        // PreCondition 리스트를 가져온다.
        List preConditions = job.getPreConditions();
        // IRecordSet 객체를 생성한다.
        IRecordSet recordSet_pre = new RecordSet(RECORDSET_ID_PRECONDITION);
        // Header설정
        recordSet_pre.addHeader(new RecordHeader("JOBID",                   "JOBID",                12));
        // Six columns; both index columns hold text made by String.valueOf, so a prior job index 1
        // and schedule index 0 become "1" and "0".
        recordSet_pre.addHeader(new RecordHeader("PRIORJOBID",              "PRIORJOBID",           12));
        recordSet_pre.addHeader(new RecordHeader("PRIORJOBINDEX",           "PRIORJOBINDEX",        12));
        recordSet_pre.addHeader(new RecordHeader("PRIORJOBSCHEDULEINDEX",   "PRIORJOBSCHEDULEINDEX",12));
        recordSet_pre.addHeader(new RecordHeader("PRIORJOBRESULTXD",        "PRIORJOBRESULTXD",     12));
        recordSet_pre.addHeader(new RecordHeader("DESCRIPTION",             "DESCRIPTION",          12));
        // 리스트와 파라미터를 돌면서 Record에 값을 설정한다.
        for (Iterator it = preConditions.iterator(); it.hasNext();) {
            // Cast to IBatchJobPreCondition; list order becomes row order, which matters because
            // makeJobInfoFromDataSet numbers preconditions by row position.
            IBatchJobPreCondition preCondition = (IBatchJobPreCondition) it.next();
            IRecord record_pre = new Record(6);
            record_pre.add(preCondition.getJobId());                        //JOBID
            record_pre.add(preCondition.getPriorJobId());                   //PRIORJOBID
            record_pre.add(String.valueOf(preCondition.getPriorJobIndex())); // PRIORJOBINDEX
            record_pre.add(String.valueOf(preCondition.getPriorJobScheduleIndex())); // PRIORJOBSCHEDULEINDEX
            record_pre.add(preCondition.getPriorJobResultXd());   //PRIORJOBRESULTXD
            record_pre.add(preCondition.getDescription());          //DESCRIPTION

            // RecordSet에 Record추가
            recordSet_pre.addRecord(record_pre);
        }
        // DataSet에 RecordSet추가
        rdataSet.putRecordSet(recordSet_pre);

        // The returned DataSet holds the job fields, the InParameter, OutParameter and
        // JobPreCondition record sets, and at most one of the dates or calendar fields.
        return rdataSet;
    }
    
    /**
     * <pre>
     * IBatchJobInfo 리스트를 받아서, IDataSet으로 변환한다.
     * ＊ 작업정보는 JobInfo RecordSet에 한 작업당 한 Record로 설정.
     * ＊ 선행작업ID 목록은 문자열로 변환하여 PRIORJOBIDS 컬럼에 설정.
     * ＊ 모든 작업의 In Parameter는 하나의 InParameter RecordSet에 설정.
     * </pre>
     * 
     * @param jobs IBatchJobInfo 리스트
     * @return IDataSet 
     */
    public static IDataSet makeDataSetFromJobInfos(List jobs) {

        // return할 DataSet생성
        IDataSet rdataSet = new DataSet();

        //======================================================================================
        // JOBINFO RECORDSET
        //======================================================================================
        IRecordSet recordSet = new RecordSet(RECORDSET_ID_JOBINFO);

        // Header설정
        recordSet.addHeader(new RecordHeader("JOBID",                   "JOBID",                    12));
        // Column order here must match the order of record.add calls in the loop below, since
        // values are appended by position; PRIORJOBIDS is last because it is added after the
        // parameter and precondition loops.
        recordSet.addHeader(new RecordHeader("JOBNAME",                 "JOBNAME",                  12));
        recordSet.addHeader(new RecordHeader("JOBENGNAME",              "JOBENGNAME",               12));
        recordSet.addHeader(new RecordHeader("USEABLEFLAGXD",           "USEABLEFLAGXD",            12));
        recordSet.addHeader(new RecordHeader("BIZGROUPXD",              "BIZGROUPXD",               12));
        recordSet.addHeader(new RecordHeader("JOBGROUPXD",              "JOBGROUPXD",               12));
        recordSet.addHeader(new RecordHeader("JOBKINDXD",               "JOBKINDXD",                12));
        recordSet.addHeader(new RecordHeader("JOBSCHEDULEXD",           "JOBSCHEDULEXD",            12));
        recordSet.addHeader(new RecordHeader("DAYS",                    "DAYS",                     12));
        recordSet.addHeader(new RecordHeader("WEEKDAYS",                "WEEKDAYS",                 12));
        recordSet.addHeader(new RecordHeader("MONTHS",                  "MONTHS",                   12));
        recordSet.addHeader(new RecordHeader("DAYWEEKDAYXD",            "DAYWEEKDAYXD",             12));
        recordSet.addHeader(new RecordHeader("CALENDARXD",              "CALENDARXD",               12));
        recordSet.addHeader(new RecordHeader("JOBSTARTMETHODXD",        "JOBSTARTMETHODXD",         12));
        recordSet.addHeader(new RecordHeader("ADMINS",                  "ADMINS",                   12));
        recordSet.addHeader(new RecordHeader("COMMAND",                 "COMMAND",                  12));
        recordSet.addHeader(new RecordHeader("WASINSTANCEID",           "WASINSTANCEID",            12));
        recordSet.addHeader(new RecordHeader("JOBSTARTTIME",            "JOBSTARTTIME",             12));
        recordSet.addHeader(new RecordHeader("JOBENDTIME",              "JOBENDTIME",               12));
        recordSet.addHeader(new RecordHeader("JOBESTIMATEDURATION",     "JOBESTIMATEDURATION",      12));
        recordSet.addHeader(new RecordHeader("JOBITERATIONFLAGXD",      "JOBITERATIONFLAGXD",       12));
        recordSet.addHeader(new RecordHeader("JOBITERATIONMETHODXD",    "JOBITERATIONMETHODXD",     12));
        recordSet.addHeader(new RecordHeader("JOBITERATIONPERIOD",      "JOBITERATIONPERIOD",       12));
        recordSet.addHeader(new RecordHeader("JOBITERATIONTIMES",       "JOBITERATIONTIMES",        12));
        recordSet.addHeader(new RecordHeader("JOBPRIORITYXD",           "JOBPRIORITYXD",            12));
        recordSet.addHeader(new RecordHeader("AFTERFEEDBACKXD",         "AFTERFEEDBACKXD",          12));
        recordSet.addHeader(new RecordHeader("AFTERFEEDLOGIC",          "AFTERFEEDLOGIC",           12));
        recordSet.addHeader(new RecordHeader("REDOMETHODXD",            "REDOMETHODXD",             12));
        recordSet.addHeader(new RecordHeader("JOBMAXDURATION",          "JOBMAXDURATION",           12));
        recordSet.addHeader(new RecordHeader("FAILMETHODXD",            "FAILMETHODXD",             12));
        recordSet.addHeader(new RecordHeader("JOBBASEDATELOGIC",        "JOBBASEDATELOGIC",         12));
        recordSet.addHeader(new RecordHeader("EFFECTIVEDATEFROM",       "EFFECTIVEDATEFROM",        12));
        recordSet.addHeader(new RecordHeader("EFFECTIVEDATETO",         "EFFECTIVEDATETO",          12));
        // PRIORJOBIDS has no matching getter on the job; it is derived for each job from its
        // precondition list.
        recordSet.addHeader(new RecordHeader("PRIORJOBIDS",             "PRIORJOBIDS",              12));

        //======================================================================================
        // INPARAMETER RECORDSET
        //======================================================================================
        IRecordSet rsParam = new RecordSet(RECORDSET_ID_INPARAMETER);

        // Header설정
        rsParam.addHeader(new RecordHeader("JOBID",         "JOBID",         12));
        // Unlike the single-job method, this record set collects the input parameters of every job
        // in the list, so rows of different jobs are told apart only by their JOBID column.
        rsParam.addHeader(new RecordHeader("ID",            "ID",            12));
        rsParam.addHeader(new RecordHeader("INDEX",         "INDEX",         12));
        rsParam.addHeader(new RecordHeader("TYPE",          "TYPE",          12));
        rsParam.addHeader(new RecordHeader("NAME",          "NAME",          12));
        rsParam.addHeader(new RecordHeader("ENGLISHNAME",   "ENGLISHNAME",   12));
        rsParam.addHeader(new RecordHeader("VALUELOGIC",    "VALUELOGIC",    12));
        rsParam.addHeader(new RecordHeader("DESCRIPTION",   "DESCRIPTION",   12));
        rsParam.addHeader(new RecordHeader("VALUE",         "VALUE",         12));

        // 선행작업ID 리스트를 문자열로 만들기 위한 변수.
        List preConditionJobIds;

        //--------------------------------------------------------------------------------------
        for (Iterator it = jobs.iterator(); it.hasNext();) {

            // JOB한건을 가져온다
            IBatchJobInfo job = (IBatchJobInfo) it.next();

            // JOBINFO 한건을 설정한다.
            IRecord record = new Record(32);

            // 기본정보를 설정
            record.add(job.getJobId());                 //JOBID
            // Each job becomes one row; the adds that follow run in header order, with numeric
            // values converted by String.valueOf as in makeDataSetFromJobInfo.
            record.add(job.getJobName());               //JOBNAME
            record.add(job.getJobEngName());            //JOBENGNAME
            record.add(job.getUseableFlagXd());         //USEABLEFLAGXD
            record.add(job.getBizGroupXd());            //BIZGROUPXD
            record.add(job.getJobGroupXd());            //JOBGROUPXD
            record.add(job.getJobKindXd());             //JOBKINDXD
            record.add(job.getJobScheduleXd());         //JOBSCHEDULEXD
            record.add(job.getDays());                  //DAYS
            record.add(job.getWeekdays());              //WEEKDAYS
            record.add(job.getMonths());                //MONTHS
            record.add(job.getDayWeekdayXd());          //DAYWEEKDAYXD
            record.add(job.getCalendarXd());            //CALENDARXD
            record.add(job.getJobStartMethodXd());      //JOBSTARTMETHODXD
            record.add(job.getAdmins());                //ADMINS
            record.add(job.getCommand());               //COMMAND
            record.add(job.getWasInstanceId());         //WASINSTANCEID
            record.add(job.getJobStartTime());          //JOBSTARTTIME
            record.add(job.getJobEndTime());            //JOBENDTIME
            record.add(String.valueOf(job.getJobEstimateDuration()));   //JOBESTIMATEDURATION
            record.add(job.getJobIterationFlagXd());    //JOBITERATIONFLAGXD
            record.add(job.getJobIterationMethodXd());  //JOBITERATIONMETHODXD
            record.add(String.valueOf(job.getJobIterationPeriod()));    //JOBITERATIONPERIOD
            record.add(String.valueOf(job.getJobIterationTimes()));     //JOBITERATIONTIMES
            record.add(job.getJobPriorityXd());         //JOBPRIORITYXD
            record.add(job.getAfterFeedbackXd());       //AFTERFEEDBACKXD
            record.add(job.getAfterFeedLogic());        //AFTERFEEDLOGIC
            record.add(job.getRedoMethodXd());          //REDOMETHODXD
            record.add(String.valueOf(job.getJobMaxDuration()));        //JOBMAXDURATION
            record.add(job.getFailMethodXd());          //FAILMETHODXD
            record.add(job.getJobBaseDateLogic());      //JOBBASEDATELOGIC
            record.add(job.getEffectiveDateFrom());     //EFFECTIVEDATEFROM
            record.add(job.getEffectiveDateTo());       //EFFECTIVEDATETO

            // Input parameters go into the shared rsParam while this job's own row is still being
            // built; the row itself is added to recordSet only after PRIORJOBIDS is appended.
            List params = job.getInputParameters();
            // An empty input parameter list adds no rows for that job, but the job still gets its
            // JobInfo row.
            for (Iterator it2 = params.iterator(); it2.hasNext();) {
                IBatchJobParameter param = (IBatchJobParameter) it2.next();
                IRecord rParam = new Record(9);
                rParam.add(param.getJobId());          //JOBID
                rParam.add(param.getId());             //ID
                rParam.add(String.valueOf(param.getIndex())); // INDEX
                rParam.add(param.getType());           //TYPE
                rParam.add(param.getName());           //NAME
                rParam.add(param.getEnglishName());    //ENGLISHNAME
                rParam.add(param.getValueLogic());     //VALUELOGIC
                rParam.add(param.getDescription());    //DESCRIPTION
                // VALUE is left empty as in the single-job conversion.
                rParam.add("");                        //VALUE
                // RecordSet에 Record추가
                rsParam.addRecord(rParam);
            }
            // A fresh list per job keeps prior-job ids collected for earlier jobs out of this
            // job's PRIORJOBIDS.
            preConditionJobIds = new ArrayList<Object>();
            // PreCondition 리스트를 가져온다.

            List preConditions = job.getPreConditions();
            // Only the prior job id of each precondition is kept; result code, indexes and
            // description are not carried into this tabular form.
            for (Iterator it3 = preConditions.iterator(); it3.hasNext();) {
                IBatchJobPreCondition preCondition = (IBatchJobPreCondition) it3.next();
                preConditionJobIds.add(preCondition.getPriorJobId());
            }
            // The collected ids become one string through BatchCommonUtils.toString, in
            // precondition order, and fill the last column.
            record.add(BatchCommonUtils.toString(preConditionJobIds));      //PRIORJOBIDS

           // RecordSet에 Record추가
            recordSet.addRecord(record);
        }

        // DataSet에 RecordSet추가
        rdataSet.putRecordSet(recordSet);
        // Both record sets are added after the loop, so an empty jobs list still returns JobInfo
        // and InParameter record sets with headers and no rows.
        rdataSet.putRecordSet(rsParam);

        return rdataSet;
    }

    /**
     * DataSet을 IBatchJobInfo로 변환한다.
     * @param rdataSet IDataSet
     * @return IBatchJobInfo
     */
    public static IBatchJobInfo makeJobInfoFromDataSet(IDataSet rdataSet) {
     
        // IBatchJobInfo instance생성
        IBatchJobInfo job = new DefaultBatchJobInfo();

        // Reads the same camelCase field keys that makeDataSetFromJobInfo writes; string fields
        // are passed on exactly as getField returns them.
        job.setJobId(rdataSet.getField("jobId"));                                   // 작업ID
        job.setJobName(rdataSet.getField("jobName"));                               // 작업명
        job.setJobEngName(rdataSet.getField("jobEngName"));                         // 작업명(영문)
        job.setUseableFlagXd(rdataSet.getField("useableFlagXd"));                   // 사용플래그
        job.setBizGroupXd(rdataSet.getField("bizGroupXd"));                         // 업무그룹코드
        job.setJobGroupXd(rdataSet.getField("jobGroupXd"));                         // 작업그룹코드
        job.setJobKindXd(rdataSet.getField("jobKindXd"));                           // 작업유형코드
        job.setJobScheduleXd(rdataSet.getField("jobScheduleXd"));                   // 작업스케줄링코드
        job.setDays(rdataSet.getField("days"));                                     // 일자
        job.setWeekdays(rdataSet.getField("weekdays"));                             // 요일
        job.setMonths(rdataSet.getField("months"));                                 // 월
        job.setDayWeekdayXd(rdataSet.getField("dayWeekdayXd"));                     // 일/요일 구분
        job.setCalendarXd(rdataSet.getField("calendarXd"));                         // 달력코드
        job.setJobStartMethodXd(rdataSet.getField("jobStartMethodXd"));             // 작업시작방법구분
        job.setAdmins(rdataSet.getField("admins"));                                 // 담당자ID
        job.setCommand(rdataSet.getField("command"));                               // 명령어
        job.setWasInstanceId(rdataSet.getField("wasInstanceId"));                   // WAS인스터스ID
        job.setJobStartTime(rdataSet.getField("jobStartTime"));                     // 작업시작시간
        job.setJobEndTime(rdataSet.getField("jobEndTime"));                         // 작업종료시간

        // Integer.parseInt throws NumberFormatException when the field is null, empty or not a
        // plain integer, so the DataSet must carry all four numeric fields: jobEstimateDuration,
        // jobIterationPeriod, jobIterationTimes and jobMaxDuration. A field "30" becomes 30.
        job.setJobEstimateDuration(Integer.parseInt(rdataSet.getField("jobEstimateDuration")));    // 작업예상수행시간
        job.setJobIterationFlagXd(rdataSet.getField("jobIterationFlagXd"));         // 배치반복수행
        job.setJobIterationMethodXd(rdataSet.getField("jobIterationMethodXd"));     // 배치반복수행단위
        job.setJobIterationPeriod(Integer.parseInt(rdataSet.getField("jobIterationPeriod")));      // 배치반복수행주기
        job.setJobIterationTimes(Integer.parseInt(rdataSet.getField("jobIterationTimes")));        // 배치반복수행횟수
        job.setJobPriorityXd(rdataSet.getField("jobPriorityXd"));                   // 작업우선순위
        job.setAfterFeedbackXd(rdataSet.getField("afterFeedbackXd"));               // 작업종료시피드백
        job.setAfterFeedLogic(rdataSet.getField("afterFeedLogic"));                 // 작업종료시피드백로직
        job.setRedoMethodXd(rdataSet.getField("redoMethodXd"));                     // 재시작방법
        job.setJobMaxDuration(Integer.parseInt(rdataSet.getField("jobMaxDuration")));              // 작업최대수행시간
        job.setFailMethodXd(rdataSet.getField("failMethodXd"));                     // 일괄처리작업자동실패방법
        job.setJobBaseDateLogic(rdataSet.getField("jobBaseDateLogic"));             // 기준일자로직

        job.setEffectiveDateFrom(rdataSet.getField("effectiveDateFrom"));           // 사용시작일
        job.setEffectiveDateTo(rdataSet.getField("effectiveDateTo"));               // 사용종료일

        //---------------------------------------------------------------------------------------
        // [In Parameter 설정]
        //---------------------------------------------------------------------------------------

        // RecordSet을 받아온다.
        IRecordSet recordSet_param = rdataSet.getRecordSet(RECORDSET_ID_INPARAMETER);
        // 리스트를 생성한다.
        List list = new ArrayList();
        // Parameter indexes are not taken from the INDEX column; they are renumbered by row order
        // from 1, so three rows get 1, 2 and 3 even if their stored indexes were 2, 5 and 7.
        int index = 1;
        // Record별로 돌면서 VO를 List에 추가한다.
        for (Iterator records_param = recordSet_param.getRecords(); records_param.hasNext();) {
            // Columns are looked up by the keys jobId, id, type, name, englishName, valueLogic and
            // description; the VALUE column is not read.
            IRecord record = (IRecord) records_param.next();
            IBatchJobParameter param = new DefaultBatchJobParameter();
            param.setJobId(record.get("jobId"));
            param.setId(record.get("id"));
            // index++ hands out the current number and then advances it, giving the first row 1
            // and the next row 2.
            param.setIndex(index++);
            param.setType(record.get("type"));
            param.setName(record.get("name"));
            param.setEnglishName(record.get("englishName"));
            param.setValueLogic(record.get("valueLogic"));
            param.setDescription(record.get("description"));
            list.add(param);
        }
        // An InParameter record set with no rows gives the job an empty list rather than no list.
        job.setInputParameters(list);

        //---------------------------------------------------------------------------------------
        // [Out Parameter 설정]
        //---------------------------------------------------------------------------------------

        // RecordSet을 받아온다.
        IRecordSet recordSet_param1 = rdataSet.getRecordSet(RECORDSET_ID_OUTPARAMETER);
        // 리스트를 생성한다.
        List list1 = new ArrayList();
        // Output parameters get their own counter starting again at 1, independent of the input
        // parameter numbering.
        int index1 = 1;        
        // Record별로 돌면서 VO를 List에 추가한다.
        for (Iterator records_param = recordSet_param1.getRecords(); records_param.hasNext();) {
            IRecord record = (IRecord) records_param.next();
            IBatchJobParameter param = new DefaultBatchJobParameter();
            param.setJobId(record.get("jobId"));
            param.setId(record.get("id"));
            param.setIndex(index1++);
            param.setType(record.get("type"));
            param.setName(record.get("name"));
            param.setEnglishName(record.get("englishName"));
            // valueLogic is read for output parameters too, although makeDataSetFromJobInfo writes
            // an empty VALUELOGIC for them.
            param.setValueLogic(record.get("valueLogic"));
            param.setDescription(record.get("description"));
            list1.add(param);
        }
        job.setOutputParameters(list1);

        //---------------------------------------------------------------------------------------
        // [반복작업스케줄링정보]
        // : 반복작업스케줄링정보의 양식이 다른 작업과 다르기때문에 따로 처리한다.
        //---------------------------------------------------------------------------------------

        // 1. 작업이 반복작업(수행일자정보)인 경우
        String scheduleType = job.getJobScheduleXd(); 
        // Only the date-list schedule type is restored here; the calendar field written for
        // calendar schedules is not read, and for any other schedule type this method sets no date
        // list.
        if (BatchCodeUtils.compareJobScheduleXd(BatchConstants.JOB_SCHEDULE_DATES, scheduleType)) {


            // JOB에 받아온 DATE값을 List로 변환한다.
            String dates = rdataSet.getField("dates");
            // The dates string is turned back into a list by BatchCommonUtils.toList; when the job
            // had no dates, makeDataSetFromJobInfo stored the empty string here.
            List dateList = BatchCommonUtils.toList(dates);

            // Job에 반복작업스케줄정보를 설정한다.
            job.setDateList(dateList);
            
        }

    
        //---------------------------------------------------------------------------------------
        // [작업선행조건]
        //---------------------------------------------------------------------------------------

        // RecordSet을 받아온다.
        IRecordSet recordSet_pre = rdataSet.getRecordSet(RECORDSET_ID_PRECONDITION);
        // 리스트를 생성한다.
        List list2 = new ArrayList();
        // Precondition rows are numbered from 1 by position into priorJobIndex, so the
        // PRIORJOBINDEX column is not read back, and the schedule index is not set on the result.
        int index2 = 1;
        // Record별로 돌면서 VO를 List에 추가한다.
        for (Iterator records_pre = recordSet_pre.getRecords(); records_pre.hasNext();) {
            IRecord record = (IRecord) records_pre.next();
            IBatchJobPreCondition param = new DefaultBatchJobPreCondition();
            // Reads jobId, priorJobId, priorJobResultXd and description by key; each row becomes
            // one DefaultBatchJobPreCondition in row order.
            param.setJobId(record.get("jobId"));
            param.setPriorJobId(record.get("priorJobId"));
            param.setPriorJobIndex(index2++);
            param.setPriorJobResultXd(record.get("priorJobResultXd"));
            param.setDescription(record.get("description"));
            list2.add(param);
        }
        // Job에 작업선행조건정보를 설정한다.
        job.setPreConditions(list2);

        // The returned job is a new DefaultBatchJobInfo built only from the DataSet's fields and
        // its three record sets.
        return job;
    }

}
