/*
 * Captures a LockBleFragment.AboutUiOpenButton and a boolean when it is created. Each run passes
 * that same boolean to the button's _lambda$setAllLockEnable$0 method.
 */
package com.nb.community.lock;

final class AboutUiOpenButtonRunnable
        implements Runnable {

    private final LockBleFragment.AboutUiOpenButton button;
    /**
     * This value is fixed at construction, so applying a different value needs a new instance.
     */
    private final boolean enable;

    private AboutUiOpenButtonRunnable(LockBleFragment.AboutUiOpenButton button, boolean enable) {
        this.button = button;
        this.enable = enable;
    }

    public static Runnable create(LockBleFragment.AboutUiOpenButton button, boolean enable) {
        return new AboutUiOpenButtonRunnable(button, enable);
    }

    @Override
    public void run() {
        button._lambda$setAllLockEnable$0(enable);
    }
}
