// Replaces me.yokeyword.fragmentation.anim.FragmentAnimator (Fragmentation): what a page returns from
// SupportFragment.onCreateFragmentAnimator(). This replacement runs every page transition without
// animation, so an animator carries nothing.
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
}
