/*
 * Hands out commons-logging Logs for the controller, the agent, the admin side and individual job
 * runs. For a job run, getLog names the logger after the log file,
 * jobId_wasInstanceId_issuer_baseDate.log. On first use it copies the file and console appenders
 * of the log4j logger "__batchlog". Copied file appenders write into a subdirectory, named by the
 * base date, beside the template's file. closeLog strips those appenders, so a later getLog for
 * the same context rebuilds them. BatchLogReader uses getLogDirectory, getLogFileEncoding and
 * getLogFileName to find and decode the same files.
 */
package brariza.framework.batch.log;

import java.io.File;
import java.util.Enumeration;

import brariza.framework.batch.agent.BatchAgentException;
import brariza.framework.batch.core.IBatchContext;
import brariza.framework.batch.core.IBatchJobInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class BatchLogManager {

    // /////////////////////////////////////////////////////////////////////
    //
    // Static Variables
    //
    // /////////////////////////////////////////////////////////////////////
    static Logger ROOT_JOB_LOGGER = Logger.getLogger("__batchlog");

    // /////////////////////////////////////////////////////////////////////
    //
    // Constructors
    //
    // /////////////////////////////////////////////////////////////////////
    private BatchLogManager() {}

    // /////////////////////////////////////////////////////////////////////
    //
    // Static Methods
    //
    // /////////////////////////////////////////////////////////////////////
    public static Log getControllerLog() {
        // Fixed logger names; where their output goes is decided by the logging configuration
        // alone, not by a batch context.
        return LogFactory.getLog("__batchctrlog");
    }

    public static Log getAgentLog() {
        return LogFactory.getLog("__batchagtlog");
    }

    public static Log getAdminLog() {
        return LogFactory.getLog("__batchadmlog");
    }

    /**
     * Synchronized so that two threads asking for the same context cannot both pass the
     * no-appenders check and attach duplicate appenders.
     */
    public static synchronized Log getLog(IBatchContext ctx) {
        IBatchJobInfo job = ctx.getJobInfo();
        String jobId = job.getJobId();

        String fileName = getLogFileName(ctx);
        // The logger name equals the file name. Contexts that agree on job id, instance id, issuer
        // and base date share one logger and one file; any difference gives a separate one.
        String loggerName = fileName;
        Logger logger = LogManager.exists(loggerName);
        if (logger == null) {
            logger = Logger.getLogger(loggerName);
            // Additivity and level are copied from the template only when the logger is first
            // created; later changes to the template do not reach it.
            logger.setAdditivity(ROOT_JOB_LOGGER.getAdditivity());
            logger.setLevel(ROOT_JOB_LOGGER.getLevel());
        }
        // Appenders are built only when the logger has none. Repeated calls reuse them, and a call
        // after closeLog builds them afresh.
        if (!logger.getAllAppenders().hasMoreElements()) {
            Enumeration em = ROOT_JOB_LOGGER.getAllAppenders();
            while (em.hasMoreElements()) {
                Appender appender = (Appender) em.nextElement();
                // Only FileAppender and ConsoleAppender templates are copied; any other appender
                // type is skipped. RollingFileAppender, a FileAppender subclass, takes this
                // branch.
                if (appender instanceof FileAppender) {
                    FileAppender fileAppender = null;
                    try {
                        // The copy is created from the template's runtime class so that a rolling
                        // template yields a rolling copy. That class therefore needs a public
                        // no-argument constructor.
                        fileAppender = (FileAppender) appender.getClass().newInstance();
                    } catch (Throwable t) {
                        // Failed to create FileAppender.
                        throw new BatchAgentException("SKFS3326", new String[] {jobId}, t);
                    }
                    fileAppender.setName(loggerName);
                    fileAppender.setEncoding(((FileAppender) appender).getEncoding());
                    Layout parentLayout = appender.getLayout();
                    try {
                        // A new layout of the template's class is created, and only a
                        // PatternLayout's conversion pattern is carried over; other layouts keep
                        // their default settings.
                        fileAppender.setLayout((Layout) parentLayout.getClass().newInstance());
                        if (parentLayout instanceof PatternLayout) {
                            ((PatternLayout) fileAppender.getLayout())
                                    .setConversionPattern(((PatternLayout) parentLayout)
                                            .getConversionPattern());
                        }
                    } catch (Throwable t) {
                        // Failed to set FileAppender layout.
                        throw new BatchAgentException("SKFS3327", new String[] {jobId}, t);
                    }
                    if (appender instanceof RollingFileAppender) {
                        // The cast holds because fileAppender was created from the class of
                        // appender, which is rolling here.
                        RollingFileAppender rfa = (RollingFileAppender) fileAppender;
                        rfa.setMaximumFileSize(((RollingFileAppender) appender)
                                .getMaximumFileSize());
                        rfa.setMaxBackupIndex(((RollingFileAppender) appender).getMaxBackupIndex());
                    }

                    File fRootBatchLog = new File(((FileAppender) appender).getFile());

                    // Example: the template writes to logs/batch.log and the base date is D, so
                    // the job file becomes logs/D/J1_w1_junit_D.log.
                    File fBatchLogDir = new File(fRootBatchLog.getParentFile(), ctx.getBaseDate());
                    fileAppender.setFile(new File(fBatchLogDir, fileName).getAbsolutePath());
                    // Needed after the setters so that log4j opens the newly set file before any
                    // event is written.
                    fileAppender.activateOptions();
                    logger.addAppender(fileAppender);
                } else if (appender instanceof ConsoleAppender) {
                    ConsoleAppender consoleAppender = new ConsoleAppender();
                    consoleAppender.setTarget(((ConsoleAppender) appender).getTarget());
                    Layout parentLayout = appender.getLayout();
                    try {
                        consoleAppender.setLayout((Layout) parentLayout.getClass().newInstance());
                        if (parentLayout instanceof PatternLayout) {
                            ((PatternLayout) consoleAppender.getLayout())
                                    .setConversionPattern(((PatternLayout) parentLayout)
                                            .getConversionPattern());
                        }
                    } catch (Throwable t) {
                        // Failed to set ConsoleAppender layout.
                        throw new BatchAgentException("SKFS3327", new String[] {jobId}, t);
                    }

                    consoleAppender.activateOptions();
                    logger.addAppender(consoleAppender);
                }
            }
        }
        // commons-logging looks the logger up by the same name, so the returned Log reaches the
        // appenders built above.
        return LogFactory.getLog(loggerName);
    }

    /**
     * Only the appenders are removed, which in log4j also closes them and releases the file; the
     * named logger stays registered.
     */
    public static synchronized void closeLog(IBatchContext ctx) {
        String fileName = getLogFileName(ctx);
        String loggerName = fileName;
        Logger logger = LogManager.exists(loggerName);
        if (logger != null) {
            logger.removeAllAppenders();
        }
    }

    /**
     * Repeats getLog's directory rule using the first FileAppender of the template. Returns null
     * when the template writes to no file.
     */
    public static File getLogDirectory(String baseDate) {
        Enumeration em = ROOT_JOB_LOGGER.getAllAppenders();
        while (em.hasMoreElements()) {
            Appender appender = (Appender) em.nextElement();
            if (appender instanceof FileAppender) {
                File fRootBatchLog = new File(((FileAppender) appender).getFile());
                return new File(fRootBatchLog.getParentFile(), baseDate);
            }
        }
        return null;
    }

    /**
     * Encoding of the first template FileAppender. It is null when no file appender exists or none
     * is set.
     */
    public static String getLogFileEncoding() {
        Enumeration em = ROOT_JOB_LOGGER.getAllAppenders();
        while (em.hasMoreElements()) {
            Appender appender = (Appender) em.nextElement();
            if (appender instanceof FileAppender) {
                return ((FileAppender) appender).getEncoding();
            }
        }
        return null;
    }

    /**
     * Example: J1, w1, junit and D give J1_w1_junit_D.log; a null part appears as the text "null".
     */
    public static String getLogFileName(String jobId, String wasInstanceId, String issuer, String baseDate) {
        StringBuffer buffer = new StringBuffer();

        buffer.append(jobId).append("_");
        buffer.append(wasInstanceId).append("_");
        buffer.append(issuer).append("_");
        buffer.append(baseDate).append(".log");

        return buffer.toString();
    }

    /**
     * Collects the four name parts from the context, so getLog, closeLog and the readers agree on
     * one name.
     */
    protected static String getLogFileName(IBatchContext ctx) {
        IBatchJobInfo job = ctx.getJobInfo();
        String jobId = job.getJobId();
        String wasInstanceId = ctx.getWasInstanceId();
        String issuer = ctx.getIssuer();
        String baseDate = ctx.getBaseDate();
        return getLogFileName(jobId, wasInstanceId, issuer, baseDate);
    }
}
