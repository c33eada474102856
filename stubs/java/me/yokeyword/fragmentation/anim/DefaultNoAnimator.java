// Replaces me.yokeyword.fragmentation.anim.DefaultNoAnimator (Fragmentation): "no transition animation".
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
}
