package brariza.framework.batch.log;

import java.io.Serializable;

/**
 * 배치의 작업내역의 스냅샷을 나타낸다.
 * 
 */
public interface IBatchLogFragment extends Serializable {
    /**
     * 로그의 현재 스냅샷 정보를 나타내는 문자열을 반환하다.
     */
    String getText();

    /**
     * 전체 로그에서의 스냅샷의 마지막 위치를 나타낸다.
     */
    long getLastIndex();

    /**
     * BatchLogReader builds file entries from the instance id, file name, length and modification
     * time.
     */
    String getWasInstanceId();

    String getFileName();

    long getLastModified();

    long getFileLength();
}
