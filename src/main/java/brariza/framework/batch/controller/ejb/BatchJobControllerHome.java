package brariza.framework.batch.controller.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * 배치 실행 제어자를 생성하는 팩토리 인터페이스.
 */
public interface BatchJobControllerHome extends EJBHome {

    /**
     * Returns the remote view whose methods forward to the batch job controller.
     */
    public BatchJobController create() throws CreateException, RemoteException;
}
