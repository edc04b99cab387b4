/*
 * Function2 that casts its arguments to Integer and String and returns
 * PushTokenReporter.handleUploadFailure's result. A wrong argument type throws ClassCastException.
 */
package com.qualenor.multispace.firebase;

import kotlin.jvm.functions.Function2;

public final class FirebaseEventReporter implements Function2 {
    public FirebaseEventReporter(int i) {
        this();
    }

    public FirebaseEventReporter() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return PushTokenReporter.handleUploadFailure((Integer) obj, (String) obj2);
    }
}
