// Stand-in for the virtual-space engine's fake-location service interface (a host program, not
// rebuilt here): not the engine's code. Keeps nothing; an in-process binder interface: Stub is the
// Binder, asInterface finds the local object.
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.telsalor.appguard.remote.vloc.AGLocation;
import com.telsalor.appguard.remote.vloc.AGLocationConfig;

public interface IFakeLocationManager extends IInterface {

    void setFakeEnabled(String pkg, int userId, boolean enabled) throws RemoteException;

    void setFakeLocation(String pkg, int userId, AGLocation location) throws RemoteException;

    void updateLocationConfig(String pkg, int userId, AGLocationConfig config) throws RemoteException;

    void clearLocationConfig(String pkg, int userId) throws RemoteException;

    AGLocationConfig getLocationConfig(String pkg, int userId) throws RemoteException;

    void setGlobalFakeEnabled(boolean enabled) throws RemoteException;

    boolean isGlobalFakeEnabled() throws RemoteException;

    boolean isFakeEnabled(String pkg, int userId) throws RemoteException;

    AGLocation getFakeLocation(String pkg, int userId) throws RemoteException;

    abstract class Stub extends Binder implements IFakeLocationManager {
        private static final String DESCRIPTOR = "ipc.IFakeLocationManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFakeLocationManager asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // This gives null for a binder from another process, unlike an AIDL-generated Stub,
            // which wraps such a binder in a Proxy that forwards calls.
            return local instanceof IFakeLocationManager ? (IFakeLocationManager) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
