package brariza.framework.batch.core.dao;

import java.util.List;
import java.util.Map;

import brariza.framework.batch.core.IBatchJobLog;

/**
 * 일괄작업의 실행되고 있는 작업에 대한 이력 정보를 가지는 로그 DAO 인터페이스 이다.
 * 
 */
public interface IBatchLogDao
{
    /**
     * 작업의 로그 정보를 생성한다.
     * 
     * @param jobLog 작업이력정보 객체
     */
    public void createBatchLog(IBatchJobLog jobLog);

    /**
     * 작업의 로그 정보를 업데이트한다.
     * 
     * @param jobLog 작업이력정보 객체
     */
    public void updateBatchLog(IBatchJobLog jobLog);

    /**
     * 일괄작업의 최종실행 상태를 업데이트한다.
     * 
     * @param jobId 일괄작업을 유일하게 식별하는 아이디
     * @param jobDate 일괄작업 운영기준일자
     * @param lastExecuteStatus 일괄작업 수행결과
     * @param lastExecuteSeq 일괄작업 최종일련번호
     */
    public void updateLastJobStatus(String jobId, String jobDate, String lastExecuteStatus,
                                    String lastExecuteSeq);

    /**
     * 일괄작업의 이력 정보를 리스트로 가져온다.
     * 
     * @param jobId 일괄작업을 유일하게 식별하는 아이디
     * @return 일괄작업의 이력정보 객체 리스트
     */
    public List getBatchLogs(String jobId);

    /**
     * 일괄작업의 운영기준일자에 따른 이력 정보를 리스트로 가져온다.
     * 
     * @param jobId 일괄작업을 유일하게 식별하는 아이디
     * @param jobDate 일괄작업 운영기준일자
     * @return 일괄작업의 이력정보 객체 리스트
     */
    public List getBatchLogs(String jobId, String jobDate);

    /**
     * 일괄작업의 운영기준일자에 따른 이력 정보를 가져온다.
     *  
     * @param jobId 일괄작업을 유일하게 식별하는 아이디
     * @param jobDate 일괄작업 운영기준일자
     * @param executeSeq 일괄작업의 수행 일련번호
     * @return 일괄작업의 상세이력정보 객체
     */
    public IBatchJobLog getBatchLog(String jobId, String jobDate, String executeSeq);

    /**
     * 일괄작업의 운영기준일자에 따른 최종 수행된 이력 정보를 가져온다.
     * 
     * @param jobId 일괄작업을 유일하게 식별하는 아이디
     * @param jobDate 일괄작업 운영기준일자
     * @return 일괄작업의 상세이력정보 객체
     */
    public IBatchJobLog getLastBatchLog(String jobId, String jobDate);

    /**
     * 일괄작업의 일괄작업 최종 수행된 이력 정보 리스트를 가져온다.
     * 
     * @param jobId 일괄작업을 유일하게 식별하는 아이디
     * @return 일괄작업의 상세이력정보 객체
     */
    public List getLastBatchLogs(String jobId);

    /**
     * 일괄작업의 운영기준일자에 따른 입력 매개변수 정보를 가져온다.
     * 
     * @param jobId 일괄작업을 유일하게 식별하는 아이디
     * @param executeSeq 일괄작업 일련번호
     * @return Map 일괄작업의 최종이력정보의 입력 매개변수 정보
     */
    public Map getBatchLogInputParams(String jobId, String executeSeq);

    /**
     * 일괄작업의 운영기준일자에 따른 출력 매개변수 정보를 가져온다.
     * 
     * @param jobId 일괄작업을 유일하게 식별하는 아이디
     * @param executeSeq 일괄작업 일련번호
     * @return Map 일괄작업의 최종이력정보의 출력 매개변수 정보
     */
    public Map getBatchLogOutputParams(String jobId, String executeSeq);

    /**
     * 일괄작업의 운영기준일자에 따른 실행된 웹 인스턴스 정보를 리스트로 가져온다.
     * 
     * @param jobId 일괄작업을 유일하게 식별하는 아이디
     * @param jobDate 일괄작업 운영기준일자
     * @return List 일괄작업의 최종이력정보의 실행된 웹 인스턴스의 정보
     */
    public List getJobExecutedWasInstances(String jobId, String jobDate);

    /**
     * 일괄작업의 운영기준일자에 따른 이력 정보를 삭제한다.
     * 
     * @param jobId 일괄작업을 유일하게 식별하는 아이디
     * @param currentDate 일괄작업의 운영기준일자
     */
    public void deleteBatchLog(String jobId, String currentDate);

    /**
     * 일괄작업의 일괄작업 이력 정보가 있는지 여부를 리턴한다.
     * 
     * @param jobId 일괄작업을 유일하게 식별하는 아이디
     * @param currentDate 일괄작업의 운영기준일자
     * @return boolean 일괄작업의 이력정보의 존재 여부
     */
    public boolean isBatchLogExists(String jobId, String currentDate);
}
