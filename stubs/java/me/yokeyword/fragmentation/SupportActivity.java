// Replaces me.yokeyword.fragmentation.SupportActivity (Fragmentation, not served by any registry): an
// AppCompatActivity holding a stack of SupportFragment pages in its support FragmentManager.
// Back: the visible top page (its visible child first) may handle it in onBackPressedSupport();
// otherwise onBackPressedSupport() here pops the top step, or finishes when only the root is left.
package me.yokeyword.fragmentation;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    /** Adds the root page, which has no back-stack step, to containerId. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        FragmentManager fm = getSupportFragmentManager();
        Fragmentation.commit(fm, fm.beginTransaction().add(containerId, toFragment, SupportFragment.tagOf(toFragment)));
    }

    /** The last added page of this class, or null. */
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return SupportFragment.find(getSupportFragmentManager(), fragmentClass);
    }

    public SupportFragment getTopFragment() {
        return SupportFragment.topOf(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = getTopFragment();
        if (top == null || !top.dispatchBackPressed()) {
            onBackPressedSupport();
        }
    }

    /** Back that no page handled. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            if (!Fragmentation.stateSaved(fm)) {
                fm.popBackStack();
            }
        } else {
            finish();
        }
    }
}
