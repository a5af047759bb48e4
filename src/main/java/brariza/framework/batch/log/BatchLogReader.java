/*
 * Reads job log files written through BatchLogManager back as fragments. readLog returns the part
 * of one run's log from a byte offset onward, for incremental polling. getLogFileList lists this
 * instance's files for a job and base date, including numbered backups. getLogFile returns one
 * file whole. A base date that is not a single path segment, or a file outside that date's log
 * directory, yields null or an empty list. Read or decode failures become BatchAgentException.
 */
package brariza.framework.batch.log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brariza.framework.batch.agent.BatchAgentException;
import brariza.framework.batch.log.internal.DefaultBatchLogFragment;
import brariza.framework.core.util.BaseUtils;

public class BatchLogReader {

    private BatchLogReader() {}

    /**
     * The returned lastIndex is the file length minus one, so a caller resumes with lastIndex + 1.
     * Example: a 100-byte file and startIndex 40 give bytes 40 to 99 and lastIndex 99. A following
     * call with 100 returns empty text and 99 again. A start beyond the length, as after the file
     * was replaced by a shorter one, restarts at 0.
     */
    public static IBatchLogFragment readLog(String jobId, String wasInstanceId, String issuer, String baseDate, long startIndex) {
        if (!isPlainName(baseDate)) {
            return null;
        }
        File fLogDir = BatchLogManager.getLogDirectory(baseDate);

        String logFileName = BatchLogManager.getLogFileName(jobId, wasInstanceId, issuer, baseDate);
        File fLog = new File(fLogDir, logFileName);
        // new File accepts a null parent, so the null directory can be tested after the file is
        // built.
        if (fLogDir == null || !isInside(fLogDir, fLog) || !fLog.exists()) {
            return null;
        }

        long fileLen = fLog.length();
        long lastIndex = fileLen - 1;

        if (startIndex > fileLen) {
            startIndex = 0;
        } else if (startIndex == fileLen) {
            return new DefaultBatchLogFragment("", lastIndex);
        }

        // Buffer sized to the bytes from the start offset to the end of the file.
        byte[] buffer = new byte[(int) (fileLen - startIndex)];

        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(fLog));
            if (startIndex > 0) {
                in.skip(startIndex);
            }
            // only the bytes read are decoded, as the file may have been cut since its length was taken
            buffer = Arrays.copyOf(buffer, Math.max(0, in.read(buffer, 0, buffer.length)));
        } catch (IOException e) {
            // Failed to read the log file.
            throw new BatchAgentException("SKFS3317", new String[] {logFileName}, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {}
                in = null;
            }
        }

        // Decoding uses the same encoding the template file appender writes with.
        String encoding = BatchLogManager.getLogFileEncoding();
        String text = "";
        try {
            // no configured encoding means the platform default
            text = encoding == null ? new String(buffer) : new String(buffer, encoding);
        } catch (UnsupportedEncodingException e) {
            // Failed to decode the log file with the given encoding.
            throw new BatchAgentException("SKFS3318", new String[] {logFileName, encoding}, e);
        }

        return new DefaultBatchLogFragment(text, lastIndex);
    }

    /**
     * Lists only files written by the current instance, as each entry carries that instance id.
     */
    public static List getLogFileList(final String jobId, String baseDate) {
        String wasInstanceId = BaseUtils.getCurrentWasInstanceId();

        List list = new ArrayList();

        if (!isPlainName(baseDate)) {
            return list;
        }
        File fLogDir = BatchLogManager.getLogDirectory(baseDate);
        // null when the job logger writes to no file
        if (fLogDir == null || !fLogDir.exists()) {
            return list;
        }

        // Accepts jobId_wasInstanceId_issuer_baseDate.log, as BatchLogManager.getLogFileName names
        // it, and numbered backups such as J1_w1_junit_d.log.3. idx + 5 skips ".log" and the dot.
        File[] fLogs = fLogDir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                if (!name.startsWith(jobId + "_" + wasInstanceId + "_"))
                    return false;

                int idx = name.lastIndexOf(".log");
                // The text before ".log" must end in "_" plus the base date, which matches the
                // last segment of the name built by BatchLogManager.
                if (idx == -1 || !name.substring(0, idx).endsWith("_" + baseDate)) {
                    return false;
                }
                // Anything after ".log." must parse as an integer, so names like x.log.bak are
                // rejected.
                if (idx + 5 < name.length()) {
                    try {
                        Integer.parseInt(name.substring(idx + 5));
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
                return true;
            }
        });

        // listFiles may return null, for example on an I/O error; that case ends here with an
        // empty list.
        if (BaseUtils.isEmpty(fLogs)) {
            return list;
        }

        for (int i = 0; i < fLogs.length; i++) {
            File fLog = fLogs[i];

            String name = fLog.getName();
            long length = fLog.length();
            long lastModified = fLog.lastModified();
            // Fragments built here carry name, length and modification time only, not the file's
            // text.
            list.add(new DefaultBatchLogFragment(wasInstanceId, name, length, lastModified));
        }

        return list;
    }

    /**
     * fileName comes from the caller, for instance a name from getLogFileList. isInside rejects
     * names that resolve outside the directory, such as ../x.
     */
    public static IBatchLogFragment getLogFile(String jobId, String baseDate, String fileName) {
        String wasInstanceId = BaseUtils.getCurrentWasInstanceId();

        if (!isPlainName(baseDate)) {
            return null;
        }
        File fLogDir = BatchLogManager.getLogDirectory(baseDate);

        File fLog = new File(fLogDir, fileName);

        if (fLogDir == null || !isInside(fLogDir, fLog) || !fLog.exists()) {
            return null;
        }

        // The whole file is read in a single call, with the buffer sized to its current length.
        byte[] b = new byte[(int) fLog.length()];

        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(fLog));
            b = Arrays.copyOf(b, Math.max(0, in.read(b, 0, b.length))); // as in readLog
        } catch (Exception e) {
            // Failed to read the log file.
            throw new BatchAgentException("SKFS3317", new String[] {fileName}, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {}
                in = null;
            }
        }

        String encoding = BatchLogManager.getLogFileEncoding();
        String text = "";
        try {
            // no configured encoding means the platform default
            text = encoding == null ? new String(b, 0, b.length) : new String(b, 0, b.length, encoding);
        } catch (UnsupportedEncodingException e) {
            // Failed to decode the log file with the given encoding.
            throw new BatchAgentException("SKFS3318", new String[] {fileName, encoding}, e);
        }

        // Length and modification time are read after the content, from the same file.
        String name = fLog.getName();
        long length = fLog.length();
        long lastModified = fLog.lastModified();

        return new DefaultBatchLogFragment(wasInstanceId, name, length, lastModified, text);
    }

    /**
     * Rejects null, empty, "." and "..", and any name with a separator. An accepted base date
     * therefore names exactly one child of the log root.
     */
    private static boolean isPlainName(String name) {
        if (name == null || name.length() == 0 || ".".equals(name) || "..".equals(name)) {
            return false;
        }
        return name.indexOf('/') == -1 && name.indexOf('\\') == -1
                && name.indexOf(File.separatorChar) == -1;
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The trailing separator keeps
     * directory logs/D from matching logs/D2/x. An IOException counts as outside.
     */
    private static boolean isInside(File dir, File file) {
        try {
            String dirPath = (dir != null ? dir : new File("")).getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

}
