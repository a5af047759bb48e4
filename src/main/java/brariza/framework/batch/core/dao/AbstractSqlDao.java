package brariza.framework.batch.core.dao;

import brariza.framework.integration.db.ISqlManager;

/**
 * 일괄작업에서 사용되는  SQL DAO 클래스/
 * 
 */
public abstract class AbstractSqlDao
{
    /**
     * Must be set through setSqlManager before any DAO method runs, since every query and session
     * call goes through it.
     */
    protected ISqlManager  sqlManager;

    /**
     * @see ISqlManager
     * @param sqlManager
     */
    public void setSqlManager(ISqlManager sqlManager)
    {
        this.sqlManager = sqlManager;
    }
}
