/*
 * Converts a list of batch job definitions to a DOM document and rebuilds such a list from one.
 * exportJobs writes a JobInfos root with one JobInfo element per job; each JobInfo holds one text
 * element per scalar property, then InputParameters, OutputParameters and JobPreCondition
 * sections. importJobs walks the same tag names to fill new DefaultBatchJobInfo,
 * DefaultBatchJobParameter and DefaultBatchJobPreCondition objects. Both directions rely on the
 * NODE_NAME_* constants and on literal child tag names such as "jobId", so a tag renamed on one
 * side must be renamed on the other. The class keeps no state, and every member is static.
 */
package brariza.framework.batch.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import brariza.framework.batch.BatchConstants;
import brariza.framework.batch.core.IBatchJobInfo;
import brariza.framework.batch.core.IBatchJobParameter;
import brariza.framework.batch.core.IBatchJobPreCondition;
import brariza.framework.batch.core.internal.DefaultBatchJobInfo;
import brariza.framework.batch.core.internal.DefaultBatchJobParameter;
import brariza.framework.batch.core.internal.DefaultBatchJobPreCondition;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Job와 Xml사이의 변환을 담당한다.
 * 
 * @see brariza.framework.batch.core.IBatchJobInfo
 */
public class Job2Xml {

    /**
     * The constructor is private so the class is never instantiated; callers use only the static
     * exportJobs and importJobs.
     */
    private Job2Xml() {
    }

    // 노드명들
    /** Default JobInfo List Node명 */
    public static final String NODE_NAME_JOBS = "JobInfos";
    /** Default JobInfo Node명 */
    public static final String NODE_NAME_JOB = "JobInfo";
    /** Default JobInputParameter List Node명 */
    public static final String NODE_NAME_INPARAMETER = "InputParameters";
    /** Default JobOutputParameter List Node명 */
    public static final String NODE_NAME_OUTPARAMETER = "OutputParameters";
    /** Default JobParameter Node명 */
    public static final String NODE_NAME_PARAMETER = "Parameter";
    /** Default JobPreCondition List Node명 */
    public static final String NODE_NAME_PRECONDITION = "JobPreCondition";
    /** Default PriorJob Node명 */
    public static final String NODE_NAME_PRIORJOB = "PriorJobInfo";

    /**
     * 인자로 받은 Job Information List의 모든 정보를 DOM문서로 변환한다.
     * 
     * @param aBatchJobInfos Job Information List
     * @throws Exception 예외발생 시
     * @return DOM문서
     */
    public static Document exportJobs(List aBatchJobInfos) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setIgnoringElementContentWhitespace(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // The document starts empty and nothing is parsed into it. Every element below is created
        // through this same document, because a DOM node can only be appended inside the document
        // that created it.
        Document doc = builder.newDocument();


        // The root is appended before any job is processed. importJobs later finds jobs under
        // getDocumentElement(). An empty input list therefore yields a document holding only an
        // empty JobInfos element.
        Element batchJobInfosNode = doc.createElement(NODE_NAME_JOBS);
        doc.appendChild(batchJobInfosNode);
        IBatchJobInfo job;
        IBatchJobParameter param;
        IBatchJobPreCondition preCondition;

        // JobInfo elements are written in the list's iteration order, and importJobs returns jobs
        // in document order, so the order survives a round trip. Every element must implement
        // IBatchJobInfo, or the cast throws ClassCastException; a null list throws
        // NullPointerException here.
        Iterator it = aBatchJobInfos.iterator();
        while (it.hasNext()) {
            job = (IBatchJobInfo) it.next();

            Element batchJobInfoNode = addNode(doc, batchJobInfosNode, NODE_NAME_JOB);

            // The job's own jobId is written first under JobInfo, ahead of the parameter and
            // precondition sections. importJobs depends on this order, because those sections also
            // contain jobId elements.
            addNode(doc, batchJobInfoNode, "jobId", job.getJobId());
            addNode(doc, batchJobInfoNode, "jobName", job.getJobName());
            addNode(doc, batchJobInfoNode, "jobEngName", job.getJobEngName());
            addNode(doc, batchJobInfoNode, "useableFlagXd", job.getUseableFlagXd());
            addNode(doc, batchJobInfoNode, "bizGroupXd", job.getBizGroupXd());
            addNode(doc, batchJobInfoNode, "jobGroupXd", job.getJobGroupXd());
            addNode(doc, batchJobInfoNode, "jobKindXd", job.getJobKindXd());

            addNode(doc, batchJobInfoNode, "jobScheduleXd", job.getJobScheduleXd());
            addNode(doc, batchJobInfoNode, "days", job.getDays());
            addNode(doc, batchJobInfoNode, "weekdays", job.getWeekdays());
            addNode(doc, batchJobInfoNode, "months", job.getMonths());
            addNode(doc, batchJobInfoNode, "dayWeekdayXd", job.getDayWeekdayXd());
            addNode(doc, batchJobInfoNode, "calendarXd", job.getCalendarXd());

            addNode(doc, batchJobInfoNode, "jobStartMethodXd", job.getJobStartMethodXd());
            addNode(doc, batchJobInfoNode, "admins", job.getAdmins());
            addNode(doc, batchJobInfoNode, "command", job.getCommand());
            addNode(doc, batchJobInfoNode, "wasInstanceId", job.getWasInstanceId());
            addNode(doc, batchJobInfoNode, "jobStartTime", job.getJobStartTime());
            addNode(doc, batchJobInfoNode, "jobEndTime", job.getJobEndTime());
            // Numeric properties are written as their String.valueOf text and read back with
            // Integer.parseInt. Any text that is not a plain int literal, such as a decimal or a
            // value outside int range, comes back as 0 on import.
            addNode(doc, batchJobInfoNode, "jobEstimateDuration", String.valueOf(job.getJobEstimateDuration()));
            addNode(doc, batchJobInfoNode, "jobIterationFlagXd", job.getJobIterationFlagXd());
            addNode(doc, batchJobInfoNode, "jobIterationMethodXd", job.getJobIterationMethodXd());
            addNode(doc, batchJobInfoNode, "jobIterationPeriod", String.valueOf(job.getJobIterationPeriod()));
            addNode(doc, batchJobInfoNode, "jobIterationTimes", String.valueOf(job.getJobIterationTimes()));
            addNode(doc, batchJobInfoNode, "jobPriorityXd", job.getJobPriorityXd());
            addNode(doc, batchJobInfoNode, "afterFeedbackXd", job.getAfterFeedbackXd());
            addNode(doc, batchJobInfoNode, "afterFeedLogic", job.getAfterFeedLogic());
            addNode(doc, batchJobInfoNode, "redoMethodXd", job.getRedoMethodXd());
            addNode(doc, batchJobInfoNode, "jobMaxDuration", String.valueOf(job.getJobMaxDuration()));
            addNode(doc, batchJobInfoNode, "failMethodXd", job.getFailMethodXd());
            addNode(doc, batchJobInfoNode, "jobBaseDateLogic", job.getJobBaseDateLogic());
            addNode(doc, batchJobInfoNode, "effectiveDateFrom", job.getEffectiveDateFrom());
            addNode(doc, batchJobInfoNode, "effectiveDateTo", job.getEffectiveDateTo());

            // The date list is written only when the schedule code matches JOB_SCHEDULE_DATES, as
            // decided by BatchCodeUtils.compareJobScheduleXd. For any other schedule, the job's
            // date list is not written.
            String jobScheduleXd = job.getJobScheduleXd();
            String dates = null;
            if (BatchCodeUtils.compareJobScheduleXd(BatchConstants.JOB_SCHEDULE_DATES, jobScheduleXd)) {
                List dateList = job.getDateList();
                dates = BatchCommonUtils.toString(dateList);
            }
            // Falling back to an empty string means every job gets a dates element, whether the
            // schedule does not use dates or the conversion returned null. On import that element
            // is always passed to BatchCommonUtils.toList, whatever the schedule code.
            if (dates == null) {
                dates = "";
            }
            addNode(doc, batchJobInfoNode, "dates", dates);

            //input parameter 
            Element inputParamNode = addNode(doc, batchJobInfoNode, NODE_NAME_INPARAMETER);

            // getInputParameters() must not return null, or iterator() throws. Each parameter
            // becomes a Parameter element under InputParameters. The output section uses the same
            // Parameter tag, so the two lists are told apart only by their parent element.
            List params = job.getInputParameters();
            Iterator it2 = params.iterator();

            Element paramNode;
            while (it2.hasNext()) {
                param = (IBatchJobParameter) it2.next();
                paramNode = addNode(doc, inputParamNode, NODE_NAME_PARAMETER);

                // The parameter's jobId is stored with each parameter and does not have to equal
                // the enclosing job's jobId.
                addNode(doc, paramNode, "jobId", param.getJobId());
                addNode(doc, paramNode, "id", param.getId());
                addNode(doc, paramNode, "index", String.valueOf(param.getIndex()));
                addNode(doc, paramNode, "type", param.getType());
                addNode(doc, paramNode, "name", param.getName());
                addNode(doc, paramNode, "englishName", param.getEnglishName());
                addNode(doc, paramNode, "valueLogic", param.getValueLogic());
                addNode(doc, paramNode, "description", param.getDescription());
            }

            //output parameter 
            Element outputParamNode = addNode(doc, batchJobInfoNode, NODE_NAME_OUTPARAMETER);

            // The variables params and it2 are reused from the input section. Output parameters
            // get the same eight child tags, so importJobs can parse both sections with identical
            // code.
            params = job.getOutputParameters();
            it2 = params.iterator();

            while (it2.hasNext()) {
                param = (IBatchJobParameter) it2.next();
                paramNode = addNode(doc, outputParamNode, NODE_NAME_PARAMETER);

                addNode(doc, paramNode, "jobId", param.getJobId());
                addNode(doc, paramNode, "id", param.getId());
                addNode(doc, paramNode, "index", String.valueOf(param.getIndex()));
                addNode(doc, paramNode, "type", param.getType());
                addNode(doc, paramNode, "name", param.getName());
                addNode(doc, paramNode, "englishName", param.getEnglishName());
                addNode(doc, paramNode, "valueLogic", param.getValueLogic());
                addNode(doc, paramNode, "description", param.getDescription());

            }

            //preCondition 
            Element preConditionNode = addNode(doc, batchJobInfoNode, NODE_NAME_PRECONDITION);

            // Each precondition becomes a PriorJobInfo element under JobPreCondition. As with the
            // parameter lists, a null list from getPreConditions() would throw here.
            List preConditions = job.getPreConditions();
            Iterator it3 = preConditions.iterator();

            Element priorJobNode;
            while (it3.hasNext()) {
                preCondition = (IBatchJobPreCondition) it3.next();
                priorJobNode = addNode(doc, preConditionNode, NODE_NAME_PRIORJOB);

                addNode(doc, priorJobNode, "jobId", preCondition.getJobId());
                addNode(doc, priorJobNode, "priorJobId", preCondition.getPriorJobId());
                addNode(doc, priorJobNode, "priorJobIndex", String.valueOf(preCondition.getPriorJobIndex()));
                addNode(doc, priorJobNode, "priorJobScheduleIndex", String.valueOf(preCondition.getPriorJobScheduleIndex()));
                addNode(doc, priorJobNode, "priorJobResultXd", preCondition.getPriorJobResultXd());
                addNode(doc, priorJobNode, "description", preCondition.getDescription());
            }
        }
        // The DOM tree is returned as is; turning it into text or a file is left to the caller.
        return doc;
    }

    /**
     * DOM문서로 부터 모든 Job에 대한 정보를 추출한다.
     * 
     * @param aDoc Job Information List DOM 문서
     * @throws Exception 예외 발생 시
     * @return Job information List
     */
    public static List importJobs(Document aDoc) throws Exception {
        List jobs = new ArrayList();
        IBatchJobInfo job;
        IBatchJobParameter param;
        IBatchJobPreCondition preCondition;
        Element batchJobInfo;
        Element parameter;
        Element priorJob;

        // getElementsByTagName searches all descendants, not only direct children. Any JobInfo
        // element at any depth under the root is therefore read as a job.
        Element batchJobInfosNode = aDoc.getDocumentElement();
        NodeList batchJobInfos = batchJobInfosNode
                .getElementsByTagName(Job2Xml.NODE_NAME_JOB);
        for (int i = 0; i < batchJobInfos.getLength(); i++) {
            job = new DefaultBatchJobInfo();
            batchJobInfo = (Element) batchJobInfos.item(i);
            // getNodeValue takes the first matching descendant in document order. Example:
            // getElementsByTagName("jobId") on a JobInfo returns the job's own jobId, then each
            // parameter's and precondition's jobId. item(0) is the job's own value only because
            // exportJobs writes it before those sections.
            job.setJobId(getNodeValue(batchJobInfo, "jobId"));
            job.setJobName(getNodeValue(batchJobInfo, "jobName"));
            job.setJobEngName(getNodeValue(batchJobInfo, "jobEngName"));
            job.setUseableFlagXd(getNodeValue(batchJobInfo, "useableFlagXd"));
            job.setBizGroupXd(getNodeValue(batchJobInfo, "bizGroupXd"));
            job.setJobGroupXd(getNodeValue(batchJobInfo, "jobGroupXd"));
            job.setJobKindXd(getNodeValue(batchJobInfo, "jobKindXd"));

            job.setJobScheduleXd(getNodeValue(batchJobInfo, "jobScheduleXd"));
            job.setDays(getNodeValue(batchJobInfo, "days"));
            job.setWeekdays(getNodeValue(batchJobInfo, "weekdays"));
            job.setMonths(getNodeValue(batchJobInfo, "months"));
            job.setDayWeekdayXd(getNodeValue(batchJobInfo, "dayWeekdayXd"));
            job.setCalendarXd(getNodeValue(batchJobInfo, "calendarXd"));

            job.setJobStartMethodXd(getNodeValue(batchJobInfo, "jobStartMethodXd"));
            job.setAdmins(getNodeValue(batchJobInfo, "admins"));
            job.setCommand(getNodeValue(batchJobInfo, "command"));
            job.setWasInstanceId(getNodeValue(batchJobInfo, "wasInstanceId"));
            job.setJobStartTime(getNodeValue(batchJobInfo, "jobStartTime"));
            job.setJobEndTime(getNodeValue(batchJobInfo, "jobEndTime"));
            // A missing, empty or non-numeric element yields 0 here, not an exception. A damaged
            // numeric field therefore comes back silently as 0.
            job.setJobEstimateDuration(getNodeIntValue(batchJobInfo, "jobEstimateDuration"));
            job.setJobIterationFlagXd(getNodeValue(batchJobInfo, "jobIterationFlagXd"));
            job.setJobIterationMethodXd(getNodeValue(batchJobInfo, "jobIterationMethodXd"));
            job.setJobIterationPeriod(getNodeIntValue(batchJobInfo, "jobIterationPeriod"));
            job.setJobIterationTimes(getNodeIntValue(batchJobInfo, "jobIterationTimes"));
            job.setJobPriorityXd(getNodeValue(batchJobInfo, "jobPriorityXd"));
            job.setAfterFeedbackXd(getNodeValue(batchJobInfo, "afterFeedbackXd"));
            job.setAfterFeedLogic(getNodeValue(batchJobInfo, "afterFeedLogic"));
            job.setRedoMethodXd(getNodeValue(batchJobInfo, "redoMethodXd"));
            job.setJobMaxDuration(getNodeIntValue(batchJobInfo, "jobMaxDuration"));
            job.setFailMethodXd(getNodeValue(batchJobInfo, "failMethodXd"));
            job.setJobBaseDateLogic(getNodeValue(batchJobInfo, "jobBaseDateLogic"));
            job.setEffectiveDateFrom(getNodeValue(batchJobInfo, "effectiveDateFrom"));
            job.setEffectiveDateTo(getNodeValue(batchJobInfo, "effectiveDateTo"));

            // A missing dates element reads as "", which is passed to BatchCommonUtils.toList like
            // any other value.
            String dates = getNodeValue(batchJobInfo, "dates");
            List dateList = BatchCommonUtils.toList(dates);
            job.setDateList(dateList);

            //input parameter
            Element inputParametersElement = getNode(batchJobInfo, Job2Xml.NODE_NAME_INPARAMETER);
            // getNode returns null when InputParameters is absent, and this call then throws
            // NullPointerException. Each JobInfo therefore needs all three section elements.
            // Searching inside the section keeps input and output Parameter elements apart.
            NodeList inputParams = inputParametersElement.getElementsByTagName(Job2Xml.NODE_NAME_PARAMETER);
            List inputParameterList = new ArrayList();
            for (int j = 0; j < inputParams.getLength(); j++) {
                param = new DefaultBatchJobParameter();
                parameter = (Element) inputParams.item(j);
                param.setJobId(getNodeValue(parameter, "jobId"));
                param.setId(getNodeValue(parameter, "id"));
                // Unparseable or missing index text becomes 0, so several parameters can end up
                // with the same index.
                param.setIndex(getNodeIntValue(parameter, "index"));
                param.setType(getNodeValue(parameter, "type"));
                param.setName(getNodeValue(parameter, "name"));
                param.setEnglishName(getNodeValue(parameter, "englishName"));
                param.setValueLogic(getNodeValue(parameter, "valueLogic"));
                param.setDescription(getNodeValue(parameter, "description"));
                inputParameterList.add(param);
            }
            job.setInputParameters(inputParameterList);

            //output parameter
            Element outputParametersElement = getNode(batchJobInfo, Job2Xml.NODE_NAME_OUTPARAMETER);
            // The output section is read the same way as the input section. A missing
            // OutputParameters element fails here in the same way.
            NodeList outputParams = outputParametersElement.getElementsByTagName(Job2Xml.NODE_NAME_PARAMETER);
            List outputParameterList = new ArrayList();
            for (int j = 0; j < outputParams.getLength(); j++) {
                param = new DefaultBatchJobParameter();
                parameter = (Element) outputParams.item(j);
                param.setJobId(getNodeValue(parameter, "jobId"));
                param.setId(getNodeValue(parameter, "id"));
                param.setIndex(getNodeIntValue(parameter, "index"));
                param.setType(getNodeValue(parameter, "type"));
                param.setName(getNodeValue(parameter, "name"));
                param.setEnglishName(getNodeValue(parameter, "englishName"));
                param.setValueLogic(getNodeValue(parameter, "valueLogic"));
                param.setDescription(getNodeValue(parameter, "description"));
                outputParameterList.add(param);
            }
            job.setOutputParameters(outputParameterList);

            //preCondition
            Element preConditionElement = getNode(batchJobInfo, Job2Xml.NODE_NAME_PRECONDITION);
            // Only PriorJobInfo elements inside this job's JobPreCondition section are collected,
            // in document order.
            NodeList priorJobs = preConditionElement.getElementsByTagName(Job2Xml.NODE_NAME_PRIORJOB);
            List priorJobList = new ArrayList();
            for (int j = 0; j < priorJobs.getLength(); j++) {
                preCondition = new DefaultBatchJobPreCondition();
                priorJob = (Element) priorJobs.item(j);
                preCondition.setJobId(getNodeValue(priorJob, "jobId"));
                preCondition.setPriorJobId(getNodeValue(priorJob, "priorJobId"));
                // Both prior-job indexes go through getNodeIntValue, so a missing value becomes 0.
                preCondition.setPriorJobIndex(getNodeIntValue(priorJob, "priorJobIndex"));
                preCondition.setPriorJobScheduleIndex(getNodeIntValue(priorJob, "priorJobScheduleIndex"));
                preCondition.setPriorJobResultXd(getNodeValue(priorJob, "priorJobResultXd"));
                preCondition.setDescription(getNodeValue(priorJob, "description"));
                priorJobList.add(preCondition);
            }
            job.setPreConditions(priorJobList);
            // Each job is added only after all three of its lists are set. An exception part way
            // through a job leaves no partial list to return, because the whole method throws.
            jobs.add(job);
        }
        return jobs;
    }

    /**
     * 인자로 받아온 name과 값으로 새로운 노드(name과 값이있는)를 더한다.
     * <p>
     * ex) <<name>>해당값<</name>>
     * </p>
     * 
     * @param aDoc 추가할 노드가 붙을 문서
     * @param aParentNode 추가할 노드의 부모노드
     * @param aName 추가할 노드의 이름
     * @param aValue 추가할 노드의 값
     * @return 추가된 새로운 노드
     */
    private static Element addNode(Document aDoc, Element aParentNode, String aName, String aValue) {
        // A null value produces an element with no child, while a non-null value, even "", gets a
        // text node. getNodeValue reads both cases back as "", so null strings round-trip as empty
        // strings.
        Element node = aDoc.createElement(aName);
        if (aValue != null) {
            node.appendChild(aDoc.createTextNode(aValue));
        }
        aParentNode.appendChild(node);
        return node;
    }

    /**
     * 인자로 받아온 name으로 새로운 노드(값이 없는)를 더한다.
     * <p>
     * ex) <<name>><</name>>
     * </p>
     * 
     * @param aDoc : 추가할 노드가 붙을 문서
     * @param aParentNode : 추가할 노드의 부모노드
     * @param aName : 추가할 노드의 이름
     * @return 추가된 새로운 노드
     */
    private static Element addNode(Document aDoc, Element aParentNode, String aName) {
        // This overload creates the container elements JobInfo, InputParameters, OutputParameters,
        // JobPreCondition, Parameter and PriorJobInfo, which hold only child elements.
        Element node = aDoc.createElement(aName);
        aParentNode.appendChild(node);
        return node;
    }

    /**
     * 해당 element아래에 태그의 이름이 tagName인 노드를 가리킨다.
     * 
     * @param element 현재 접근한 element
     * @param tagName 접근하려는 tag의 이름
     * @return 해당 element아래에 태그이름이 tagName인 Node
     */
    private static Element getNode(Element element, String tagName) {
        // The search covers all descendants, and the first match in document order is returned.
        // importJobs dereferences the result without a null check.
        NodeList list = element.getElementsByTagName(tagName);
        if (list == null || list.getLength() == 0) {
            return null;
        }
        return (Element) list.item(0);
    }

    /**
     * 해당 element아래에 태그의 이름이 tagName인 노드의 값을 리턴한다.
     * 
     * @param element 현재 접근한 element
     * @param tagName 접근하려는 tag의 이름
     * @return 해당 element, tagName의 값
     */
    private static String getNodeValue(Element element, String tagName) {
        // A missing tag and an empty element both yield "". Otherwise the value of the element's
        // first child node is returned, which for exported documents is its single text node.
        NodeList list = element.getElementsByTagName(tagName);
        if (list == null || list.getLength() == 0) {
            return "";
        }
        Element cElement = (Element) list.item(0);

        if (cElement.getFirstChild() != null) {
            return cElement.getFirstChild().getNodeValue();
        } else {
            return "";
        }
    }

    /**
     * 해당 element아래에 태그의 이름이 tagName인 노드의 값을 리턴한다.
     * 
     * @param element 현재 접근한 element
     * @param tagName 접근하려는 tag의 이름
     * @return 해당 element, tagName의 값
     */
    private static int getNodeIntValue(Element element, String tagName) {
        // Example: text "12" yields 12, and "-3" yields -3. Text " 12" yields 0, because
        // Integer.parseInt does not trim. A missing tag or an empty element also yields 0.
        NodeList list = element.getElementsByTagName(tagName);

        if (list == null || list.getLength() == 0) {
            return 0;
        }
        Element cElement = (Element) list.item(0);

        if (cElement.getFirstChild() != null) {
            try {
                // Catching Exception turns a NumberFormatException, including one from a null node
                // value, into 0.
                return Integer.parseInt(cElement.getFirstChild().getNodeValue());
            } catch (Exception e) {
                return 0;
            }
        } else {
            return 0;
        }
    }

}
