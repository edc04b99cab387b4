// Stand-in for the virtual-space engine's report binder interface (a host program, not rebuilt
// here): not the engine's code. Keeps nothing; an in-process binder interface: Stub is the Binder,
// asInterface finds the local object.
package guestbinder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAppReportBinder extends IInterface {

    void reportAppOncreate(String packageName, String appId) throws RemoteException;

    abstract class Stub extends Binder implements IAppReportBinder {
        private static final String DESCRIPTOR = "guestbinder.IAppReportBinder";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppReportBinder asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAppReportBinder ? (IAppReportBinder) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
