// Stand-in for the virtual-space engine's launch/update binder interface (a host program, not
// rebuilt here): not the engine's code. Keeps nothing; an in-process binder interface: Stub is the
// Binder, asInterface finds the local object.
package guestbinder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppUpdBinder extends IInterface {

    String getPackageName() throws RemoteException;

    int getUserId() throws RemoteException;

    void getNetData() throws RemoteException;

    boolean isAddShortCunt() throws RemoteException;

    void preSuccess(String status) throws RemoteException;

    String isShowUpdDialog() throws RemoteException;

    abstract class Stub extends Binder implements IAppUpdBinder {
        private static final String DESCRIPTOR = "guestbinder.IAppUpdBinder";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppUpdBinder asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAppUpdBinder ? (IAppUpdBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
