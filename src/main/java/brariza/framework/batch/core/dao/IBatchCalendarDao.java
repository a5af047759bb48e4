package brariza.framework.batch.core.dao;

import java.util.Map;

import brariza.framework.batch.core.IBatchCalendar;

/**
 * 일괄작업을 수행하고 있는 고객별 일괄달력 정보를 가지는 달력 DAO 인터페이스 이다.
 * 
 */
public interface IBatchCalendarDao
{
    /**
     * 달력을 추가한다.
     * 
     * @param localeXd 달력이 소속하는 로컬 
     * @param calendarId 달력을 식벽하는 아이디
     * @param calendarName 달력의 이름
     */
    public void addCalendar(String localeXd, String calendarId,
                            String calendarName);

    /**
     * 달력과 년도에 따라 달력의 휴일를 가져온다.
     * 
     * @param calendarId 달력을 식벽하는 아이디
     * @param calendarYear 달력의 년도
     * @return 달력 객체
     */
    public IBatchCalendar getCalendarByIdYear(String calendarId,
                                              String calendarYear);

    /**
     * 달력의 휴일를 업데이트한다.
     * 
     * @param addcalendar 추가할 달력 객체
     * @param delcalendar 삭제할 달력 객체
     * @return 추가, 삭제, 수정된 건수를 저장한 MAP 객체
     */
    public Map updateAllCalendar(IBatchCalendar addcalendar,
                                 IBatchCalendar delcalendar);

    /**
     * 달력을 상세 정보를 가져온다.
     * 
     * @param calendarId 달력을 식벽하는 아이디
     * @return 달력 객체
     */
    public IBatchCalendar getCalendarDetail(String calendarId);

    /**
     * 일괄작업 달력을 삭제한다.
     * 
     * @param calendarId 달력을 식벽하는 아이디
     */
    public void deleteCalendar(String calendarId);
}
