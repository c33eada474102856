// Replaces me.yokeyword.fragmentation.ISupportFragment (Fragmentation, not served by any registry):
// the launch modes and result codes that SupportFragment subclasses use unqualified.
package me.yokeyword.fragmentation;

public interface ISupportFragment {

    /** start(): push a new page on top. */
    int STANDARD = 0;
    /** start(): if the page is already in the stack, pop the pages above it and give it its new bundle. */
    int SINGLETASK = 2;

    int RESULT_CANCELED = 0;
    int RESULT_OK = -1;
}
