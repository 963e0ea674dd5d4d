/*
 * On the first global layout, measures how far the header extends past the tab buttons and stores
 * it in the activity's checkScanStep. It then attaches a scroll listener to the recycler view and
 * unregisters itself. The scroll listener reads that step on each scroll to decide whether the
 * floating tab bar should show. It stays hidden while item 0 is visible and its top is less than
 * the step above the list, and it shows otherwise.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.cylerix.android.phonecleaner.R

class DepthCleanLayoutListener(private val activity: DepthCleanActivity) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        if (activity.findViewById<View>(R.id.top_head) != null
            && activity.findViewById<View>(R.id.layoutTabBtns) != null
        ) {
            // Example: a header height of 600 and a tab button height of 120 give a step of 480.
            activity.checkScanStep =
                activity.findViewById<View>(R.id.top_head).height - activity.findViewById<View>(
                    R.id.layoutTabBtns
                ).height
        }
        if (activity.findViewById<RecyclerView>(R.id.recyclerView) != null) {
            activity.findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(
                DepthCleanScrollListener(activity)
            )
        }
        if (activity.findViewById<View>(R.id.recyclerView) != null) {
            val observer: ViewTreeObserver? =
                activity.findViewById<View>(R.id.recyclerView).viewTreeObserver
            // Unregistering here keeps later layouts from adding more scroll listeners.
            observer?.removeOnGlobalLayoutListener(this)
        }
    }

    /**
     * Shows the floating tab bar once the first item has scrolled past the header offset.
     */
    class DepthCleanScrollListener(private val activity: DepthCleanActivity) :
        RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // A step of zero or less means no usable measurement yet, so visibility is left as it
            // is.
            if (activity.checkScanStep <= 0) {
                return
            }
            val layoutManager = activity.layoutManager
            if (layoutManager != null) {
                val firstItem = layoutManager.findFirstVisibleItemPosition()
                var firstItemTop: Int? = null
                if (firstItem == 0) {
                    val firstChildView = layoutManager.findViewByPosition(firstItem)
                    firstItemTop = firstChildView?.top
                }
                // Example with a step of 480: a first-item top of -300 hides the floating bar,
                // while -500, or any first visible position past 0, shows it.
                if (firstItem == 0 && firstItemTop != null && Math.abs(firstItemTop) < activity.checkScanStep
                ) {
                    // Visibility is written only when it differs, so repeated scroll events do not
                    // reset it.
                    if (activity.findViewById<View>(R.id.layoutTabBtnsByFloat) != null
                        && activity.findViewById<View>(R.id.layoutTabBtnsByFloat).visibility != View.GONE
                    ) {
                        activity.findViewById<View>(R.id.layoutTabBtnsByFloat).visibility =
                            View.GONE
                    }
                } else {
                    if (activity.findViewById<View>(R.id.layoutTabBtnsByFloat) != null
                        && activity.findViewById<View>(R.id.layoutTabBtnsByFloat).visibility != View.VISIBLE
                    ) {
                        activity.findViewById<View>(R.id.layoutTabBtnsByFloat).visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }
}
