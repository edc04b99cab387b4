/*
 * Supplies threads through GoogleServiceController.createThread, so any executor given this
 * factory gets threads built by that one method.
 */
package com.solvizo.setting;

import java.util.concurrent.ThreadFactory;

public final class BackgroundThreadFactory implements ThreadFactory {
    public BackgroundThreadFactory() {}

    @Override
    public final Thread newThread(Runnable runnable) {
        return GoogleServiceController.createThread(runnable);
    }

    public BackgroundThreadFactory(int i) {}
}
