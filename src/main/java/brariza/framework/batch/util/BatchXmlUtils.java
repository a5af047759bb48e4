/*
 * Writes a batch run's context to an XML file and reads the run-status part back into a status
 * object. saveBatchContext builds one batch-context document with four sections (context
 * properties, input parameters, job information and run status) and writes it in EUC-KR.
 * loadBatchRunStatus parses such a file and restores only the run-status section: its properties,
 * output parameters, system and user data and exception. Both methods share the thread-local
 * FMT_DETAIL pattern, so times are written and read in the same 17-digit form. Loading expects the
 * element layout and prop names that saving produces.
 */
package brariza.framework.batch.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchRunStatus;
import brariza.framework.batch.core.biz.BizBatchException;
import brariza.framework.batch.core.internal.DefaultBatchRunStatus;
import brariza.framework.core.util.StringUtils;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * <pre>
 *  brariza.framework.batch.util
 *   |_ <b>BatchXmlUtils</b>
 * </pre>
 * Batch Context 정보를 XML 파일로 저장하고, 저장된 파일에서 실행 상태를 로딩하는 기능을 담당한다.
 * 
 */
public class BatchXmlUtils
{
    /**
     * The same pattern writes and parses start and end times: a 4-digit year down to 3-digit
     * milliseconds, 17 digits with no separators, so a saved time loads back to the millisecond.
     * SimpleDateFormat is not safe between threads: each thread keeps its own.
     */
    static final ThreadLocal<DateFormat> FMT_DETAIL = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyyMMddHHmmssSSS"));

    /**
     * Both methods are static and the constructor is private, so the class is never instantiated.
     */
    private BatchXmlUtils()
    {
    }

    /**
     * Batch Context 정보를 XML 파일로 저장한다.
     * 
     * @param ctx 배치 컨텍스트
     * @param xmlFile xml 파일
     * @throws Exception 예외
     */
    public static void saveBatchContext(IBatchContext ctx, String xmlFile) throws Exception
    {
        // Neither ctx nor the job info and run status it returns are checked for null; a null one
        // throws NullPointerException at its first use below.
        IBatchJobInfo job = ctx.getJobInfo();
        IBatchRunStatus brStatus = ctx.getBatchRunStatus();

        // These three locals are reassigned to a new Element for every entry. Each element is
        // created fresh rather than reused, because a JDOM element can belong to only one parent
        // at a time.
        Element eProps = null;
        Element eProp = null;
        Element eParam = null;

        Document doc = new Document();
        Element eRoot = new Element("batch-context");
        // The root is named batch-context, and each section below is appended to it in a fixed
        // order: properties, in-params, job-info, run-status.
        doc.setRootElement(eRoot);

        /////////////////////////////////////////////////////////////////////////////
        // BatchContext 기본변수 생성
        /////////////////////////////////////////////////////////////////////////////
        // BatchContext 기본변수
        eProps = new Element("properties");
        // Each context value becomes a prop element whose name and value attributes hold the key
        // and its text, for example name="jobSequence" value="3".
        eRoot.addContent(eProps);

        //기준일자 설정
        eProp = new Element("prop");
        eProp.setAttribute("name", "baseDate");
        // The context values baseDate, issuer and wasInstanceId are passed to setAttribute exactly
        // as the context returns them.
        eProp.setAttribute("value", ctx.getBaseDate());
        eProps.addContent(eProp);

        // 스케줄 발행자
        eProp = new Element("prop");
        eProp.setAttribute("name", "issuer");
        eProp.setAttribute("value", ctx.getIssuer());
        eProps.addContent(eProp);

        // 작업을 수행하는 WAS 인스턴스정보
        eProp = new Element("prop");
        eProp.setAttribute("name", "wasInstanceId");
        eProp.setAttribute("value", ctx.getWasInstanceId());
        eProps.addContent(eProp);

        // 작업 수행 순번
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobSequence");
        // Non-string values are turned into text with String.valueOf, so a sequence of 3 is stored
        // as "3" and a true lastJob flag as "true".
        eProp.setAttribute("value", String.valueOf(ctx.getJobSequence()));
        eProps.addContent(eProp);

        // 마지막 작업 처리 여부
        eProp = new Element("prop");
        eProp.setAttribute("name", "lastJob");
        eProp.setAttribute("value", String.valueOf(ctx.isLastJob()));
        eProps.addContent(eProp);

        /////////////////////////////////////////////////////////////////////////////
        // 입력 파라미터 설정
        /////////////////////////////////////////////////////////////////////////////
        Element eParams = new Element("in-params");
        eRoot.addContent(eParams);
        // The names come from a raw List, and each entry is cast to String. Params are written in
        // list order, and a name that appears twice produces two param elements.
        List paramNames = ctx.getParameterNames();
        for (int i = 0; i < paramNames.size(); i++)
        {
            eParam = new Element("param");
            // The value for each name is looked up again through getParameter, so the stored value
            // is whatever the context returns for that name at save time.
            eParam.setAttribute("name", (String) paramNames.get(i));
            eParam.setAttribute("value", ctx.getParameter((String) paramNames.get(i)));
            eParams.addContent(eParam);
        }

        /////////////////////////////////////////////////////////////////////////////
        // Job 정보 설정
        /////////////////////////////////////////////////////////////////////////////
        Element eJobInfo = new Element("job-info");
        // The job-info section is written for the file's readers; loadBatchRunStatus never reads
        // it back.
        eRoot.addContent(eJobInfo);

        // job 기본정보 설정
        eProps = new Element("properties");
        eJobInfo.addContent(eProps);

        // 작업을 수행하는 JOB ID
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobId");
        // Passing each string through nvl with an empty default means a null job field is written
        // as value="", so in the file a null field and an empty one look the same.
        eProp.setAttribute("value", StringUtils.nvl(job.getJobId(), ""));
        eProps.addContent(eProp);

        // 작업을 수행하는 JOB NAME
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobName");
        eProp.setAttribute("value", StringUtils.nvl(job.getJobName(), ""));
        eProps.addContent(eProp);

        // 작업을 수행하는 JOB 영문 명
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobEngName");
        eProp.setAttribute("value", StringUtils.nvl(job.getJobEngName(), ""));
        eProps.addContent(eProp);

        // 스케줄활성 여부
        eProp = new Element("prop");
        eProp.setAttribute("name", "useableFlagXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getUseableFlagXd(), ""));
        eProps.addContent(eProp);

        // 업무구분 코드설명
        eProp = new Element("prop");
        eProp.setAttribute("name", "bizGroupXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getBizGroupXd(), ""));
        eProps.addContent(eProp);

        // 작업구분코드 설명
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobGroupXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getJobGroupXd(), ""));
        eProps.addContent(eProp);

        // 작업종류코드 설명
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobKindXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getJobKindXd(), ""));
        eProps.addContent(eProp);

        // 스케줄주기코드 설명
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobScheduleXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getJobScheduleXd(), ""));
        eProps.addContent(eProp);

        // 일 별 수행일자
        eProp = new Element("prop");
        eProp.setAttribute("name", "dayList");
        eProp.setAttribute("value", StringUtils.nvl(job.getDays(), ""));
        eProps.addContent(eProp);

        // 주 별 수행주자
        eProp = new Element("prop");
        eProp.setAttribute("name", "weekdayList");
        eProp.setAttribute("value", StringUtils.nvl(job.getWeekdays(), ""));
        eProps.addContent(eProp);

        // 월 별 수행월자
        eProp = new Element("prop");
        eProp.setAttribute("name", "monthList");
        eProp.setAttribute("value", StringUtils.nvl(job.getMonths(), ""));
        eProps.addContent(eProp);

        // 일/요일 정의
        eProp = new Element("prop");
        eProp.setAttribute("name", "dayWeekdayXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getDayWeekdayXd(), ""));
        eProps.addContent(eProp);

        // 일정일자List
        eProp = new Element("prop");
        eProp.setAttribute("name", "dateList");
        // The date list is first converted to a single string by BatchCommonUtils.toString, then
        // passed through nvl like the other string fields.
        eProp.setAttribute("value", StringUtils.nvl(BatchCommonUtils.toString(job.getDateList()), ""));
        eProps.addContent(eProp);

        // 달력 ID 코드
        eProp = new Element("prop");
        eProp.setAttribute("name", "calendarXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getCalendarXd(), ""));
        eProps.addContent(eProp);

        // 담당자ID List
        eProp = new Element("prop");
        eProp.setAttribute("name", "adminList");
        eProp.setAttribute("value", StringUtils.nvl(job.getAdmins(), ""));
        eProps.addContent(eProp);

        // 커맨드
        eProp = new Element("prop");
        eProp.setAttribute("name", "command");
        eProp.setAttribute("value", StringUtils.nvl(job.getCommand(), ""));
        eProps.addContent(eProp);

        // 작업을 수행하는 인스턴스ID
        eProp = new Element("prop");
        // The name wasInstanceId also appears in the context properties. The two props sit under
        // different parent elements (batch-context/properties and job-info/properties), so they do
        // not clash.
        eProp.setAttribute("name", "wasInstanceId");
        eProp.setAttribute("value", StringUtils.nvl(job.getWasInstanceId(), ""));
        eProps.addContent(eProp);

        // JOB 시작 시간
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobStartTime");
        eProp.setAttribute("value", StringUtils.nvl(job.getJobStartTime(), ""));
        eProps.addContent(eProp);

        // JOB 종료 시간
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobEndTime");
        eProp.setAttribute("value", StringUtils.nvl(job.getJobEndTime(), ""));
        eProps.addContent(eProp);

        // JOB 예상 소요시간
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobEstimateDuration");
        // Numeric job settings such as durations, iteration period and count are written with
        // String.valueOf rather than nvl, so each is stored as its decimal text.
        eProp.setAttribute("value", String.valueOf(job.getJobEstimateDuration()));
        eProps.addContent(eProp);

        // 시간 별 반복 수행 허용여부
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobIterationFlagXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getJobIterationFlagXd(), ""));
        eProps.addContent(eProp);

        // Job 반복 수행방법 코드
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobIterationMethodXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getJobIterationMethodXd(), ""));
        eProps.addContent(eProp);

        // Job 반복 시간 간격
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobIterationPeriod");
        eProp.setAttribute("value", String.valueOf(job.getJobIterationPeriod()));
        eProps.addContent(eProp);

        // Job 반복 횟수
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobIterationTimes");
        eProp.setAttribute("value", String.valueOf(job.getJobIterationTimes()));
        eProps.addContent(eProp);

        // JOB 우선순위코드
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobPriorityXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getJobPriorityXd(), ""));
        eProps.addContent(eProp);

        // 후행작업처리구분코드
        eProp = new Element("prop");
        eProp.setAttribute("name", "afterFeedbackXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getAfterFeedbackXd(), ""));
        eProps.addContent(eProp);

        // 후행작업처리조건
        eProp = new Element("prop");
        eProp.setAttribute("name", "afterFeedLogic");
        eProp.setAttribute("value", StringUtils.nvl(job.getAfterFeedLogic(), ""));
        eProps.addContent(eProp);

        // 반복/재수행방법코드
        eProp = new Element("prop");
        eProp.setAttribute("name", "redoMethodXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getRedoMethodXd(), ""));
        eProps.addContent(eProp);

        // 최대수행 시간
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobMaxDuration");
        eProp.setAttribute("value", String.valueOf(job.getJobMaxDuration()));
        eProps.addContent(eProp);

        // 실패시 재시작방법
        eProp = new Element("prop");
        eProp.setAttribute("name", "failMethodXd");
        eProp.setAttribute("value", StringUtils.nvl(job.getFailMethodXd(), ""));
        eProps.addContent(eProp);

        // JOB기준일자 산출로직
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobBaseDateLogic");
        eProp.setAttribute("value", StringUtils.nvl(job.getJobBaseDateLogic(), ""));
        eProps.addContent(eProp);

        // 사용 시작일자
        eProp = new Element("prop");
        eProp.setAttribute("name", "effectiveDateFrom");
        eProp.setAttribute("value", StringUtils.nvl(job.getEffectiveDateFrom(), ""));
        eProps.addContent(eProp);

        // 사용 종료 일자
        eProp = new Element("prop");
        eProp.setAttribute("name", "effectiveDateTo");
        eProp.setAttribute("value", StringUtils.nvl(job.getEffectiveDateTo(), ""));
        eProps.addContent(eProp);

        // 상위 작업 여부
        eProp = new Element("prop");
        eProp.setAttribute("name", "superJob");
        // The superJob flag is written as "true" or "false".
        eProp.setAttribute("value", String.valueOf(job.isSuperJob()));
        eProps.addContent(eProp);

        /////////////////////////////////////////////////////////////////////////////
        // 배치 수행정보 설정
        /////////////////////////////////////////////////////////////////////////////
        Element eRunStatus = new Element("run-status");
        // Run-status is the only section that loadBatchRunStatus reads back. The prop names
        // written here must match the names it compares against, or the value is silently skipped
        // on load.
        eRoot.addContent(eRunStatus);

        // Run Status Properties 설정
        eProps = new Element("properties");
        eRunStatus.addContent(eProps);

        //수행상태
        eProp = new Element("prop");
        eProp.setAttribute("name", "status");
        // Status is always written, as an empty string when null. Loading relies on this, because
        // it calls equals on the loaded status.
        eProp.setAttribute("value", StringUtils.nvl(brStatus.getStatus(), ""));
        eProps.addContent(eProp);

        // 작업 수행 단계 번호
        eProp = new Element("prop");
        eProp.setAttribute("name", "jobStepNo");
        eProp.setAttribute("value", StringUtils.nvl(brStatus.getJobStepNo(), ""));
        eProps.addContent(eProp);

        //수행진행율
        eProp = new Element("prop");
        eProp.setAttribute("name", "progress");
        // Progress is written as decimal text and read back with Integer.parseInt, so a progress
        // of 75 is stored as "75" and loads as 75.
        eProp.setAttribute("value", String.valueOf(brStatus.getProgress()));
        eProps.addContent(eProp);

        //수행시작시간(java.util.Date)
        eProp = new Element("prop");
        eProp.setAttribute("name", "startTime");
        // A null start or end time is stored as an empty value. loadBatchRunStatus skips empty
        // time values, so an unset time stays unset after a round trip.
        eProp.setAttribute("value", brStatus.getStartTime() == null ? "" : FMT_DETAIL.get().format(brStatus.getStartTime()));
        eProps.addContent(eProp);

        //수행종료시간(java.util.Date)
        eProp = new Element("prop");
        eProp.setAttribute("name", "endTime");
        eProp.setAttribute("value", brStatus.getEndTime() == null ? "" : FMT_DETAIL.get().format(brStatus.getEndTime()));
        eProps.addContent(eProp);

        // 단위 작업 트랜잭션 회차 별 처리 건수
        eProp = new Element("prop");
        eProp.setAttribute("name", "processCount");
        // The four counters are written as decimal text and each is read back with
        // Integer.parseInt.
        eProp.setAttribute("value", String.valueOf(brStatus.getProcessCount()));
        eProps.addContent(eProp);

        // 단위 작업 트랜잭션 회차 별 성공 건수
        eProp = new Element("prop");
        eProp.setAttribute("name", "successCount");
        eProp.setAttribute("value", String.valueOf(brStatus.getSuccessCount()));
        eProps.addContent(eProp);

        // 전체 수행 트랜젝션 처리 건수
        eProp = new Element("prop");
        eProp.setAttribute("name", "totalProcessCount");
        eProp.setAttribute("value", String.valueOf(brStatus.getTotalProcessCount()));
        eProps.addContent(eProp);

        // 전체 수행 트랜젝션 성공 건수
        eProp = new Element("prop");
        eProp.setAttribute("name", "totalSuccessCount");
        eProp.setAttribute("value", String.valueOf(brStatus.getTotalSuccessCount()));
        eProps.addContent(eProp);

        // 출력 파라미터 설정
        Element eOutParams = new Element("out-params");
        eRunStatus.addContent(eOutParams);
        // The paramNames variable is reused for the output parameter, system data and user data
        // name lists in turn.
        paramNames = brStatus.getOutputParameterNames();
        for (int i = 0; i < paramNames.size(); i++)
        {
            eParam = new Element("param");
            eParam.setAttribute("name", (String) paramNames.get(i));
            // Output parameter values go straight to setAttribute, while system and user data
            // values below are built as "" + value. Any object is stored as its toString text, and
            // a null is stored as the text "null", so loading gives back strings only.
            eParam.setAttribute("value", brStatus.getOutputParameter((String) paramNames.get(i)));
            eOutParams.addContent(eParam);
        }

        // 시스템 정의 데이터 설정
        Element eSysData = new Element("sys-data");
        eRunStatus.addContent(eSysData);
        paramNames = brStatus.getSystemDataNames();
        for (int i = 0; i < paramNames.size(); i++)
        {
            eParam = new Element("data");
            eParam.setAttribute("name", (String) paramNames.get(i));
            // Each system data entry is written as a data element, not a param element. Loading
            // reads it back by that element name.
            eParam.setAttribute("value", "" + brStatus.getSystemData((String) paramNames.get(i)));
            eSysData.addContent(eParam);
        }

        // 사용자 정의 데이터 설정
        Element eUsrData = new Element("user-data");
        eRunStatus.addContent(eUsrData);
        paramNames = brStatus.getUserDataNames();
        for (int i = 0; i < paramNames.size(); i++)
        {
            eParam = new Element("data");
            eParam.setAttribute("name", (String) paramNames.get(i));
            eParam.setAttribute("value", "" + brStatus.getUserData((String) paramNames.get(i)));
            eUsrData.addContent(eParam);
        }

        // 발생한 예외 설정
        Element eExcept = new Element("exception");
        // The text is the exception's message, the one loadBatchRunStatus rebuilds the exception
        // from. loadBatchRunStatus calls getText on it, so the element itself must be present.
        if (brStatus.getException() != null && brStatus.getException().getMessage() != null)
            eExcept.setText(brStatus.getException().getMessage());
        // The exception element is added even when it has no text, so the file always contains it
        // for loading.
        eRunStatus.addContent(eExcept);

        // Pretty printing with "\n" line ends gives the same layout on every platform. The
        // declaration names EUC-KR as the encoding, and the text is written in it.
        Format fmt = Format.getPrettyFormat();
        fmt.setEncoding("EUC-KR");
        fmt.setLineSeparator("\n");

        Writer writer = null;
        try
        {
            // FileOutputStream replaces any existing file at this path instead of appending to it.
            writer = new OutputStreamWriter(new FileOutputStream(xmlFile), "EUC-KR");
            // XMLOutputter writes the XML declaration and then the pretty-printed document through
            // the EUC-KR writer.
            new XMLOutputter(fmt).output(doc, writer);
        }
        catch (Exception e)
        {
            // The exception is rethrown unchanged; the finally block still closes the writer
            // first.
            throw e;
        }
        finally
        {
            // writer is still null when the writer cannot be opened, so the null check keeps
            // close from being called on nothing.
            if (writer != null)
                writer.close();
        }
    }

    /**
     * 저장된 Batch Context로 부터 실행 상태를 로딩한다.
     * 
     * @param xmlFile XMl 파일
     * @return Batch status
     * @throws Exception 예외
     */
    public static IBatchRunStatus loadBatchRunStatus(String xmlFile) throws Exception
    {
        // Any field that has no matching prop in the file keeps the value a new
        // DefaultBatchRunStatus starts with.
        DefaultBatchRunStatus brStatus = new DefaultBatchRunStatus();

        // The doctype feature is set on the builder before build is called. A file that contains a
        // DOCTYPE declaration is then rejected, and build throws instead of parsing it.
        SAXBuilder builder = new SAXBuilder();
        // DTD 및 외부 엔티티 처리를 막는다
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        // A missing file or malformed XML makes build throw, and the exception propagates to the
        // caller. The parser reads the encoding named in the file's declaration, which
        // saveBatchContext sets to EUC-KR.
        Document doc = builder.build(new File(xmlFile));

        Element eRoot = doc.getRootElement();

        // RunStatus 설정
        Element eRunStatus = eRoot.getChild("run-status");
        Element eProps = eRunStatus.getChild("properties");
        // Every prop is visited in document order. If a name occurs twice, its setter runs twice
        // and the later value is kept.
        List ePropList = eProps.getChildren("prop");
        for (int i = 0; i < ePropList.size(); i++)
        {
            Element eProp = (Element) ePropList.get(i);
            String attrName = eProp.getAttributeValue("name");
            String attrValue = eProp.getAttributeValue("value");
            // Names are matched exactly and case-sensitively. A prop with an unknown name is
            // ignored, and a prop without a name attribute throws NullPointerException here.
            if (attrName.equals("status"))
            {
                brStatus.setStatus(attrValue);
            }
            else if (attrName.equals("jobStepNo"))
            {
                brStatus.setJobStepNo(attrValue);
            }
            else if (attrName.equals("progress"))
            {
                // Integer.parseInt throws NumberFormatException on empty or non-numeric text. The
                // integer props must therefore hold digits, which saveBatchContext always writes.
                brStatus.setProgress(Integer.parseInt(attrValue));
            }
            else if (attrName.equals("startTime"))
            {
                // An empty value means no time was saved, so the setter is not called and the time
                // stays at its default.
                if (StringUtils.isNotEmpty(attrValue))
                {
                    brStatus.setStartTime(FMT_DETAIL.get().parse(attrValue));
                }
            }
            else if (attrName.equals("endTime"))
            {
                if (StringUtils.isNotEmpty(attrValue))
                {
                    brStatus.setEndTime(FMT_DETAIL.get().parse(attrValue));
                }
            }
            else if (attrName.equals("processCount"))
            {
                brStatus.setProcessCount(Integer.parseInt(attrValue));
            }
            else if (attrName.equals("successCount"))
            {
                brStatus.setSuccessCount(Integer.parseInt(attrValue));
            }
            else if (attrName.equals("totalProcessCount"))
            {
                brStatus.setTotalProcessCount(Integer.parseInt(attrValue));
            }
            else if (attrName.equals("totalSuccessCount"))
            {
                brStatus.setTotalSuccessCount(Integer.parseInt(attrValue));
            }
        }

        // RunStatus 출력 파라미터 설정
        Element eOutParams = eRunStatus.getChild("out-params");
        // Output parameters are restored as name/value strings in file order. A param without a
        // value attribute sets a null value.
        List eParamList = eOutParams.getChildren("param");
        for (int i = 0; i < eParamList.size(); i++)
        {
            Element eParam = (Element) eParamList.get(i);
            String attrName = eParam.getAttributeValue("name");
            String attrValue = eParam.getAttributeValue("value");
            // Values are set back as the strings read from the file, whatever type they had before
            // saving.
            brStatus.setOutputParameter(attrName, attrValue);
        }

        // 시스템 정의 데이터 설정
        Element eSysData = eRunStatus.getChild("sys-data");
        List eSysDataList = eSysData.getChildren("data");
        for (int i = 0; i < eSysDataList.size(); i++)
        {
            Element eData = (Element) eSysDataList.get(i);
            String attrName = eData.getAttributeValue("name");
            String attrValue = eData.getAttributeValue("value");
            // System data comes back as String values only, because saving stored each value as
            // text.
            brStatus.setSystemData(attrName, attrValue);
        }

        // 사용자 정의 데이터 설정
        Element eUserData = eRunStatus.getChild("user-data");
        List eUserDataList = eUserData.getChildren("data");
        for (int i = 0; i < eUserDataList.size(); i++)
        {
            Element eData = (Element) eUserDataList.get(i);
            String attrName = eData.getAttributeValue("name");
            String attrValue = eData.getAttributeValue("value");
            brStatus.setUserData(attrName, attrValue);
        }

        // 발생한 예외 설정
        Element eExcept = eRunStatus.getChild("exception");
        // getText returns an empty string when the element has no text, so a failed status saved
        // without a message rebuilds an exception whose message is empty.
        String exception = eExcept.getText();

        // Only these two status codes rebuild an exception from the saved text: a business one for
        // "NB", any other for "NS". Any other status leaves the exception unset.
        String status = brStatus.getStatus();
        // Status comes from the run-status props; a file written by saveBatchContext always has
        // one, at least empty. If the status prop is missing, equals is called on whatever status
        // the new object started with.
        if (status.equals(BatchConstants.JOB_STATUS_NOK_BIZ_ERROR))
        {
            brStatus.setException(new BizBatchException(exception));
        }
        else if (status.equals(BatchConstants.JOB_STATUS_NOK_SYSTEM_ERROR))
        {
            brStatus.setException(new RuntimeException(exception));
        }

        // The object returned carries only the run-status data; the context properties, input
        // parameters and job info in the file are not part of it.
        return brStatus;
    }
}
