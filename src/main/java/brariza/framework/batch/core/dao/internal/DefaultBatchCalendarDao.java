/*
 * Stores and reads batch calendars and their dates through the injected sqlManager, using named
 * statements under "batch.core". Write methods open a session, run their statements, commit, and
 * end the session in a finally block. Read methods call queryForList without opening a session.
 * SQL failures are wrapped into BatchRuntimeException with code "SKFS3102". Reads turn the
 * CALENDAR_DATE value of each result row into one date on a new DefaultBatchCalendar.
 */
package brariza.framework.batch.core.dao.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import brariza.framework.batch.core.IBatchCalendar;
import brariza.framework.batch.core.dao.AbstractSqlDao;
import brariza.framework.batch.core.dao.IBatchCalendarDao;
import brariza.framework.batch.core.exception.BatchRuntimeException;
import brariza.framework.batch.core.internal.DefaultBatchCalendar;

/**
 * 일괄작업을 수행하고 있는 고객별 일괄달력 정보를 가지는 달력 DAO 의 기본 클래스 이다.
 * 
 */
public class DefaultBatchCalendarDao extends AbstractSqlDao implements
        IBatchCalendarDao
{

    /**
     * 달력을 추가한다.
     * 
     * @param localeXd 달력이 소속하는 로컬 
     * @param calendarId 달력을 식벽하는 아이디
     * @param calendarName 달력의 이름
     * @see brariza.framework.batch.core.dao.IBatchCalendarDao#addCalendar(java.lang.String,java.lang.String,java.lang.String)
     */
    public void addCalendar(String localeXd, String calendarId,
                            String calendarName)
    {

        try
        {
            sqlManager.startSession();
            Map map = new HashMap();
            map.put("localeXd", localeXd);
            map.put("calendarId", calendarId);
            map.put("calendarName", calendarName);

            // If the insert throws, the commit is skipped, and endSession in finally still closes
            // the session.
            sqlManager.insert("batch.core.insertCalendarCode", map);
            sqlManager.commit();
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }
        finally
        {
            sqlManager.endSession();
        }

    }

    /**
     * 달력과 년도에 따라 달력의 휴일를 가져온다.
     * 
     * @param calendarId 달력을 식벽하는 아이디
     * @param calendarYear 달력의 년도
     * @return 달력 객체
     * @see brariza.framework.batch.core.dao.IBatchCalendarDao#getCalendarByIdYear(java.lang.String, java.lang.String)
     */
    public IBatchCalendar getCalendarByIdYear(String calendarId,
                                              String calendarYear)
    {
        Map map = new HashMap();
        // The statement binds the id under the key "calendarXd", not "calendarId" as addCalendar
        // does.
        map.put("calendarXd", calendarId);
        map.put("calendarYear", calendarYear);

        List cals;

        try
        {
            cals = sqlManager.queryForList("batch.core.getCalendarByIdYear",
                                            map);
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        // A calendar is returned even when no rows match, so a year with no holidays gives an
        // empty calendar. getCalendarDetail returns null in that case.
        IBatchCalendar calendar = new DefaultBatchCalendar(calendarId);

        for (Iterator it = cals.iterator(); it.hasNext();)
        {
            Map cal = (Map) it.next();
            String date = (String) cal.get("CALENDAR_DATE");
            calendar.addDate(date);
        }

        return calendar;
    }

    /**
     * 달력의 휴일를 업데이트한다.
     * 
     * @param addcalendar 추가할 달력 객체
     * @param delcalendar 삭제할 달력 객체
     * @return 추가, 삭제, 수정된 건수를 저장한 MAP 객체
     * @see brariza.framework.batch.core.dao.IBatchCalendarDao#updateAllCalendar(brariza.framework.batch.core.IBatchCalendar, brariza.framework.batch.core.IBatchCalendar)
     */
    public Map updateAllCalendar(IBatchCalendar addcalendar,
                                 IBatchCalendar delcalendar)
    {
        int icnt = 0;
        int dcnt = 0;
        int ucnt = 0;

        try
        {
            sqlManager.startSession();

            String calendarId;
            String calendarDate;
            List dates;
            Map map;

            calendarId = addcalendar.getId();
            dates = addcalendar.getDates();
            // Each added date becomes one insert. icnt counts these inserts, so three dates give
            // "3" whether or not the rows existed before.
            for (Iterator it = dates.iterator(); it.hasNext();)
            {
                calendarDate = (String) it.next();
                map = new HashMap();
                map.put("calendarXd", calendarId);
                map.put("calendarDate", calendarDate);

                sqlManager.insert("batch.core.insertCalendarDate",
                                                map);
                icnt++;
            }

            calendarId = delcalendar.getId();
            dates = delcalendar.getDates();
            for (Iterator it = dates.iterator(); it.hasNext();)
            {
                calendarDate = (String) it.next();
                map = new HashMap();
                map.put("calendarXd", calendarId);
                map.put("calendarDate", calendarDate);

                // dcnt adds the row count that delete reports, not the number of dates. For
                // example, deleting d1 and d2 when only d1 is stored gives dcnt 1.
                int rv = sqlManager.delete("batch.core.deleteCalendarDate",
                                                map);
                dcnt += rv;
            }

            // One commit covers both loops. An exception in either loop skips the commit and is
            // wrapped, and no counts are returned.
            sqlManager.commit();
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }
        finally
        {
            sqlManager.endSession();
        }

        Map returnMap = new HashMap();

        // The counts go back as strings under "icnt", "dcnt" and "ucnt". No step in this method
        // changes ucnt, so it is always "0".
        returnMap.put("icnt", String.valueOf(icnt));
        returnMap.put("dcnt", String.valueOf(dcnt));
        returnMap.put("ucnt", String.valueOf(ucnt));
        return returnMap;
    }

    /**
     * {@inheritDoc}
     */
    public IBatchCalendar getCalendarDetail(String calendarId)
    {

        List cals;

        try
        {
            cals = sqlManager.queryForList("batch.core.getCalendarDetail",
                                            calendarId);
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }

        // An unknown calendar or one with no dates gives null, so callers must check for null
        // before using the result.
        if (cals.size() == 0)
            return null;
        IBatchCalendar calendar = new DefaultBatchCalendar(calendarId);

        for (Iterator it = cals.iterator(); it.hasNext();)
        {
            Map cal = (Map) it.next();
            String date = (String) cal.get("CALENDAR_DATE");
            calendar.addDate(date);
        }

        return calendar;

    }

    /**
     * {@inheritDoc}
     */
    public void deleteCalendar(String calendarId)
    {
        try
        {
            sqlManager.startSession();
            // The calendar code row and all of its dates are deleted in one session under a single
            // commit.
            sqlManager.delete("batch.core.deleteCalendarCode", calendarId);
            sqlManager.delete("batch.core.deleteAllCalendarDates",
                                    calendarId);

            sqlManager.commit();
        }
        catch (Exception e)
        {
            throw new BatchRuntimeException("SKFS3102", e);
        }
        finally
        {
            sqlManager.endSession();
        }
    }
}
