// Replaces me.yokeyword.fragmentation.Fragmentation (Fragmentation): the app-wide setup
// (Fragmentation.builder()...install()) and what a stack operation does after the activity saved its
// state: in debug mode, or with no handler installed, it throws; otherwise the handler gets the
// exception, transactions are committed allowing state loss and pops are skipped.
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class Fragmentation {

    /** Stack view mode "none": no debug view of the stack (this replacement never shows one). */
    public static final int NONE = 0;

    private static boolean sDebug;
    private static ExceptionHandler sHandler;

    public static FragmentationBuilder builder() {
        return new FragmentationBuilder();
    }

    /** True (after reporting) when fm has saved its state, so a transaction would lose state. */
    static boolean stateSaved(FragmentManager fm) {
        if (!fm.isStateSaved()) {
            return false;
        }
        IllegalStateException e = new IllegalStateException("Fragment stack changed after onSaveInstanceState");
        if (sDebug || sHandler == null) {
            throw e;
        }
        sHandler.onException(e);
        return true;
    }

    static void commit(FragmentManager fm, FragmentTransaction ft) {
        if (stateSaved(fm)) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    public interface ExceptionHandler {
        void onException(Exception e);
    }

    public static class FragmentationBuilder {
        private boolean mDebug;
        private ExceptionHandler mHandler;

        public FragmentationBuilder stackViewMode(int mode) {
            return this;
        }

        public FragmentationBuilder debug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public FragmentationBuilder handleException(ExceptionHandler handler) {
            mHandler = handler;
            return this;
        }

        public void install() {
            sDebug = mDebug;
            sHandler = mHandler;
        }
    }
}
