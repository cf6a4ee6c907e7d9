package com.ixtafen.nativead;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The picture downloads: two at a time, the others wait in order; idle threads end after 30 s.
 */
final class NativeAdExecutorService extends ThreadPoolExecutor {
    NativeAdExecutorService() {
        super(2, 2, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }
}
