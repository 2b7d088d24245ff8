/*
 * Wraps a LockBleFragment.AboutBleLock as a dialog click listener. Every click passes the dialog
 * and button index straight to its _lambda$checkEnable$1 method.
 */
package com.nb.community.lock;

import android.content.DialogInterface;

final class AboutBleLockClickListener
        implements DialogInterface.OnClickListener {

    private final LockBleFragment.AboutBleLock lock;

    private AboutBleLockClickListener(LockBleFragment.AboutBleLock lock) {
        this.lock = lock;
    }

    /**
     * The constructor is private, so this factory is the only way to build one.
     */
    public static DialogInterface.OnClickListener create(LockBleFragment.AboutBleLock lock) {
        return new AboutBleLockClickListener(lock);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        lock._lambda$checkEnable$1(dialog, which);
    }
}
