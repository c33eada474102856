// Replaces me.yokeyword.fragmentation.SupportFragment (Fragmentation, not served by any registry): a page
// in a stack of fragments on the android.support.v4 FragmentManager.
// - start() adds the page to the same container and fragment manager as this one, hides the page that
//   was on top and puts the step on the back stack, named by the page's tag (class name@unique id);
//   pop() undoes the top step. The stack runs without transition animations.
// - onSupportVisible()/onSupportInvisible(): the page is resumed, not hidden, its user-visible hint is
//   set (ViewPager) and its parent page is visible; onLazyInitView() comes before the first visible.
// - startForResult() makes this page the target of the new one; when that one is popped, this page gets
//   onFragmentResult() with what it passed to setFragmentResult() (RESULT_CANCELED, null if nothing).
// - Back: SupportActivity asks the visible top page, whose visible child page is asked first.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.UUID;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment implements ISupportFragment {

    protected FragmentActivity _mActivity;

    private Bundle mSavedState;
    private boolean mResumed;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private boolean mEnterNotified;
    private Bundle mNewBundle;
    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mEnterNotified) {
            mEnterNotified = true;
            // Runs once the transaction that shows this page has been carried out.
            post(() -> {
                if (isAdded()) {
                    onEnterAnimationEnd(mSavedState);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        updateSupportVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        updateSupportVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateSupportVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mResumed) {
            updateSupportVisible();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Fragment target = getTargetFragment();
        // Popped (not destroyed with its activity): the page that asked for a result gets it.
        if (isRemoving() && target instanceof SupportFragment && target.isAdded() && !target.isRemoving()) {
            ((SupportFragment) target).onFragmentResult(getTargetRequestCode(), mResultCode, mResultData);
        }
    }

    private void updateSupportVisible() {
        Fragment parent = getParentFragment();
        boolean visible = mResumed && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof SupportFragment) || ((SupportFragment) parent).isSupportVisible());
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) {
                    ((SupportFragment) child).updateSupportVisible();
                }
            }
        }
    }

    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Before the first onSupportVisible(). */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    /** Once, after the page was first shown (there is no enter animation to wait for). */
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    /** Only animators without animation exist; transitions are never animated. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    /** @return true if this page handled back; false lets the activity pop or finish. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Back goes to the visible child page first, then to this page. */
    boolean dispatchBackPressed() {
        if (isAdded()) {
            SupportFragment child = topOf(getChildFragmentManager());
            if (child != null && child.dispatchBackPressed()) {
                return true;
            }
        }
        return onBackPressedSupport();
    }

    public void start(SupportFragment to) {
        start(to, STANDARD);
    }

    public void start(SupportFragment to, int launchMode) {
        FragmentManager fm = getFragmentManager();
        if (launchMode == SINGLETASK && to.isAdded() && to.getFragmentManager() == fm) {
            popTo(fm, to);
            Bundle newBundle = to.mNewBundle;
            to.mNewBundle = null;
            if (newBundle != null) {
                post(() -> to.onNewBundle(newBundle));
            }
            return;
        }
        push(fm, getId(), to);
    }

    public void startForResult(SupportFragment to, int requestCode) {
        to.setTargetFragment(this, requestCode);
        start(to);
    }

    /** Starts to in place of this page, which leaves the stack. */
    public void startWithPop(SupportFragment to) {
        FragmentManager fm = getFragmentManager();
        int containerId = getId();
        if (!Fragmentation.stateSaved(fm)) {
            fm.popBackStackImmediate();
        }
        push(fm, containerId, to);
    }

    private static void push(FragmentManager fm, int containerId, SupportFragment to) {
        String tag = tagOf(to);
        FragmentTransaction ft = fm.beginTransaction().add(containerId, to, tag);
        SupportFragment top = topOf(fm);
        if (top != null) {
            ft.hide(top);
        }
        Fragmentation.commit(fm, ft.addToBackStack(tag));
    }

    /** Pops the steps above page; a page with no step of its own is the root, so all steps go. */
    private static void popTo(FragmentManager fm, SupportFragment page) {
        if (Fragmentation.stateSaved(fm)) {
            return;
        }
        int count = fm.getBackStackEntryCount();
        int i = count - 1;
        while (i >= 0 && !page.getTag().equals(fm.getBackStackEntryAt(i).getName())) {
            i--;
        }
        if (i >= 0) {
            fm.popBackStack(fm.getBackStackEntryAt(i).getId(), 0);
        } else if (count > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Pops the top step of this page's stack (after the current event, not at once). */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (!Fragmentation.stateSaved(fm)) {
            fm.popBackStack();
        }
    }

    /** The bundle that onNewBundle() gets when this page is brought back by start(this, SINGLETASK). */
    public void putNewBundle(Bundle newBundle) {
        mNewBundle = newBundle;
    }

    public void onNewBundle(Bundle args) {
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Loads pages into containerId of the child fragment manager, showing only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], tagOf(fragments[i]));
            if (i != showPosition) {
                ft.hide(fragments[i]);
            }
        }
        Fragmentation.commit(fm, ft);
    }

    /** Shows one child page and hides another (e.g. bottom tabs loaded with loadMultipleRootFragment). */
    public void showHideFragment(SupportFragment showFragment, SupportFragment hideFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show(showFragment);
        if (hideFragment != null && hideFragment != showFragment) {
            ft.hide(hideFragment);
        }
        Fragmentation.commit(fm, ft);
    }

    /** The last added page of this class in this page's fragment manager, or null. */
    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return find(getFragmentManager(), fragmentClass);
    }

    /** The last added page of this class among this page's children, or null. */
    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return find(getChildFragmentManager(), fragmentClass);
    }

    /** The page on top of this page's stack. */
    public SupportFragment getTopFragment() {
        return topOf(getFragmentManager());
    }

    static String tagOf(SupportFragment page) {
        return page.getClass().getName() + "@" + UUID.randomUUID();
    }

    static <T extends SupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getClass() == fragmentClass) {
                return fragmentClass.cast(fragments.get(i));
            }
        }
        return null;
    }

    /** The last added page that is not hidden and is user-visible (the current ViewPager page). */
    static SupportFragment topOf(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof SupportFragment && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** Runs r on the main thread after the pending stack changes. */
    public void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    protected void hideSoftInput() {
        View view = _mActivity.getCurrentFocus();
        if (view == null) {
            view = getView();
        }
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
