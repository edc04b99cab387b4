// Stand-in for the virtual-space engine's permission-result callback (a host program, not rebuilt
// here): not the engine's code. Keeps nothing; an in-process binder interface: Stub is the Binder,
// asInterface finds the local object.
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface PermissionResultCallback extends IInterface {

    boolean onResult(int requestCode, String[] permissions, int[] grantResults) throws RemoteException;

    abstract class Stub extends Binder implements PermissionResultCallback {
        private static final String DESCRIPTOR = "ipc.PermissionResultCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PermissionResultCallback asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PermissionResultCallback ? (PermissionResultCallback) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
