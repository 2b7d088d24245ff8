/*
 * Adapts a LockBleFragment.AboutBleLock to Runnable, so each run calls its _lambda$onLeScan$0
 * method wherever a Runnable is expected.
 */
package com.nb.community.lock;

final class AboutBleLockScanRunnable
        implements Runnable {

    private final LockBleFragment.AboutBleLock lock;

    private AboutBleLockScanRunnable(LockBleFragment.AboutBleLock lock) {
        this.lock = lock;
    }

    public static Runnable create(LockBleFragment.AboutBleLock lock) {
        return new AboutBleLockScanRunnable(lock);
    }

    @Override
    public void run() {
        lock._lambda$onLeScan$0();
    }
}
