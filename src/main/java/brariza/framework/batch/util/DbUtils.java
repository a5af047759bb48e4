/*
 * Opens JDBC connections for batch jobs in one of two ways. The first uses DriverManager with a
 * driver, URL, user and password read from configuration keys under "batch.jdbc.<name>". The
 * second looks up a DataSource in JNDI, through the default initial context or one built from an
 * explicit factory and provider URL. Quiet rollback and close helpers swallow SQLException, so
 * cleanup does not mask an earlier error.
 */
package brariza.framework.batch.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.logging.Log;

public final class DbUtils {
    /**
     * Shared by all callers; only the named-connection getConnection writes to it, and only at
     * debug level.
     */
    static Log log = LogManager.getFwkLog();

    private DbUtils() {
    }

    /**
     * For connName "main" the keys are batch.jdbc.main.driver, .url, .userId and .passwd. They are
     * checked in that order, and the first empty one raises IllegalArgumentException naming that
     * key.
     */
    public static Connection getConnection(String connName)
            throws IllegalArgumentException, ClassNotFoundException,
            SQLException, InstantiationException, IllegalAccessException {
        String keyPrefix = "batch.jdbc." + connName;
        String keyDriver = keyPrefix + ".driver";
        String keyUrl = keyPrefix + ".url";
        String keyUserId = keyPrefix + ".userId";
        String keyPasswd = keyPrefix + ".passwd";

        String driver = BaseUtils.getConfiguration(keyDriver);
        if (StringUtils.isEmpty(driver)) {
            throw new IllegalArgumentException("The property [" + keyDriver + "] is not set !");
        }
        String url = BaseUtils.getConfiguration(keyUrl);
        if (StringUtils.isEmpty(url)) {
            throw new IllegalArgumentException("The property [" + keyUrl + "] is not set !");
        }
        String userId = BaseUtils.getConfiguration(keyUserId);
        if (StringUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("The property [" + keyUserId + "] is not set !");
        }
        String passwd = BaseUtils.getConfiguration(keyPasswd);
        if (StringUtils.isEmpty(passwd)) {
            throw new IllegalArgumentException("The property [" + keyPasswd + "] is not set !");
        }

        // Only the driver and URL are logged; the user id and password are left out.
        if (log.isDebugEnabled()) {
            log.debug("For the connection [" + connName + "]");
            log.debug(" Using jdbc driver : " + driver);
            log.debug(" Using jdbc url    : " + url);
        }

        return getConnection(driver, url, userId, passwd);
    }

    public static Connection getConnection(String driver, String url, String userId,
            String passwd) throws ClassNotFoundException, SQLException, InstantiationException,
            IllegalAccessException {
        // Loading the class runs its static initializer, which is where JDBC drivers register with
        // DriverManager; an instance is also created before connecting.
        Class.forName(driver).newInstance();
        return DriverManager.getConnection(url, userId, passwd);
    }

    public static Connection getDataSourceConnection(String dataSourceName)
            throws NamingException, SQLException {
        // Uses the default JNDI environment, from system properties or jndi.properties.
        Context ctx = new InitialContext();
        DataSource ds = (DataSource) ctx.lookup(dataSourceName);
        return ds.getConnection();
    }

    public static Connection getDataSourceConnection(String dataSourceName, String userId,
            String passwd) throws NamingException, SQLException {
        Context ctx = new InitialContext();
        DataSource ds;
        // The context is closed in finally even when lookup fails. The connection is requested
        // only after the close.
        try {
            ds = (DataSource) ctx.lookup(dataSourceName);
        } finally {
            ctx.close();
        }
        return ds.getConnection(userId, passwd);
    }

    public static Connection getDataSourceConnection(String initialContextFactory,
            String providerUrl, String dataSourceName, String userId, String passwd)
            throws NamingException, SQLException {
        Hashtable ht = new Hashtable();
        // These are the standard JNDI keys behind Context.INITIAL_CONTEXT_FACTORY and
        // Context.PROVIDER_URL.
        ht.put("java.naming.factory.initial", initialContextFactory);
        ht.put("java.naming.provider.url", providerUrl);

        Context ctx = new InitialContext(ht);
        DataSource ds;
        try {
            ds = (DataSource) ctx.lookup(dataSourceName);
        } finally {
            ctx.close();
        }
        return ds.getConnection(userId, passwd);
    }

    /**
     * A null connection is ignored, and a failing rollback is swallowed so that the caller's
     * cleanup continues.
     */
    public static void rollback(Connection conn) {
        if (conn != null) {
            try {
                conn.rollback();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Closes in reverse order of creation: result set, then statement, then connection. Each null
     * is skipped and each failure ignored, so one bad close never stops the rest.
     */
    public static void closeAll(Connection conn, Statement stmt, ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
            }
        }

        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
            }
        }

        if (conn != null) {
            try {
                conn.close();
            } catch (SQLException e) {
            }
        }
    }
}
