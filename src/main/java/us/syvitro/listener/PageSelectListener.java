/*
 * Callback that is told the new position when a page changes.
 */
package us.syvitro.listener;

public interface PageSelectListener {
    void onPositionChanged(int position);
}
