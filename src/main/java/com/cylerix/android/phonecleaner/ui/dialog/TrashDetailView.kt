/*
 * Builds a detail panel for junk-cleaning items from a layout inflated in init, kept as a plain
 * object holding views rather than a View subclass. It is created with either a TrashChild or a
 * TrasjChildDetails, and getTotalSize prefers the TrashChild size. Each bind method fills the
 * title with the selected size and chooses which of the count text, file-count text, path list,
 * action button and agreement text is visible. bindAgreement swaps the button for a privacy link
 * instead. Every method wraps its work in a catch that prints the error and continues.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cylerix.android.phonecleaner.util.storage.StorageUtils as StorageUtil
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.model.TrashChild
import com.cylerix.android.phonecleaner.data.model.TrasjChildDetails
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.util.ClickableLinkSpan
import java.util.regex.Pattern

open class TrashDetailView(var context: Context) {
    lateinit var rootView: View
    lateinit var titleView: TextView
    lateinit var countText: TextView
    lateinit var actionButton: TextView
    lateinit var agreementText: TextView
    lateinit var infoView: TextView
    lateinit var fileCountText: TextView
    lateinit var divider: View
    @JvmField
    var expanded: Boolean = false
    lateinit var contentText: TextView
    var trashChild: TrashChild? = null
    /**
     * init runs before either secondary constructor assigns its item, so it only inflates and
     * looks up views. If this throws, the remaining lateinit fields stay unset, and later bind
     * calls fail inside their catch.
     */
    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        try {
            // It is inflated with a null parent, so the caller places rootView wherever it is
            // shown.
            rootView = layoutInflater.inflate(R.layout.layout_junk_detail_info, null)
            titleView = rootView.findViewById(R.id.tv_junk_total)
            countText = rootView.findViewById(R.id.tv_file_num_v)
            actionButton = rootView.findViewById(R.id.btn_clean)
            agreementText = rootView.findViewById(R.id.tv_agreement)
            infoView = rootView.findViewById(R.id.iv_info)
            fileCountText = rootView.findViewById(R.id.tv_file_number)
            divider = rootView.findViewById(R.id.view_line)
            contentText = rootView.findViewById(R.id.content)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 具体的子项信息
    var childDetails: TrasjChildDetails? = null

    constructor(context: Context, trashChild: TrashChild) : this(context) {
        this.trashChild = trashChild
    }

    constructor(context: Context, childDetails: TrasjChildDetails) : this(context) {
        this.childDetails = childDetails
    }

    fun bindDetails(onClickListener: View.OnClickListener) {
        try {
            titleView.text = getStringById(R.string.Clean_SelectedSize) + NotificationUtils.formatBytes(getTotalSize())
            divider.visibility = View.VISIBLE
            var builder: StringBuilder
            // This requires childDetails. A view built only from a TrashChild throws here, and the
            // catch leaves the panel partly bound.
            if (childDetails!!.isLogsCache) {
                builder = buildPathList(childDetails!!.logFileList)
                contentText.text = builder.toString()
                contentText.movementMethod = ScrollingMovementMethod.getInstance()
            } else {
                // trashChild's path is used when present, otherwise childDetails' path, with the
                // storage root removed. For example, if the root is /sdcard, /sdcard/logs/a.log
                // shows as /logs/a.log.
                contentText.text = (if (trashChild != null) trashChild!!.path else
                    childDetails?.path)!!.replace(StorageUtil.getRootPath(), "")
            }

            fileCountText.visibility = View.GONE
            countText.visibility = View.GONE
            agreementText.visibility = View.GONE
            actionButton.visibility = View.VISIBLE
            actionButton.setOnClickListener(onClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindAgreement(onClickListener: View.OnClickListener) {
        try {
            actionButton.visibility = View.GONE
            agreementText.visibility = View.VISIBLE
            // Four tabs separate the message from the policy label. The same string is then
            // searched to place the link span.
            val conditionStr = "\t\t\t\t" + getStringById(R.string.Privacy_PrivacyPolicy)
            val agreementStr = getStringById(R.string.Clean_Confirm_AgreementMessage) + conditionStr
            val builder = SpannableString(agreementStr)
            val color = ContextCompat.getColor(context, R.color.main_color)
            // Pattern.quote makes the label match literally. Each match gets a ClickableLinkSpan
            // in main_color that calls onClickListener.
            val matcher = Pattern.compile(Pattern.quote(conditionStr)).matcher(builder)
            while (matcher.find()) {
                builder.setSpan(
                    ClickableLinkSpan(color, onClickListener), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            agreementText.text = builder
            // LinkMovementMethod is needed for taps on the span to reach the listener.
            agreementText.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindFileList(onClickListener: View.OnClickListener) {
        try {
            titleView.text = getStringById(R.string.Clean_SelectedSize) + NotificationUtils.formatBytes(getTotalSize())
            // This requires trashChild. More than one file lists every path under the file-count
            // label. One file or none shows only the confirm message. Both use totalCount; for
            // example, 3 files give three lines and count 3.
            if (trashChild!!.fileList.size > 1) {
                countText.visibility = View.GONE
                fileCountText.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE
                val builder = buildPathList(trashChild!!.fileList)
                contentText.text = builder.toString()
                fileCountText.text = context.getString(R.string.Clean_File_Count, "" + trashChild!!.totalCount)
                contentText.movementMethod = ScrollingMovementMethod.getInstance()
            } else {
                countText.text = context.getString(R.string.Clean_Confirm_Message, "" + trashChild!!.totalCount)
                fileCountText.visibility = View.GONE
            }
            agreementText.visibility = View.GONE
            actionButton.visibility = View.VISIBLE
            actionButton.setOnClickListener(onClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun bindSingleFile(onClickListener: View.OnClickListener) {
        try {
            titleView.text = getStringById(R.string.Clean_SelectedSize) + NotificationUtils.formatBytes(getTotalSize())
            // The count is fixed at 1 whatever item is held.
            countText.text = context.getString(R.string.Clean_Confirm_Message, "1")
            fileCountText.visibility = View.GONE
            agreementText.visibility = View.GONE
            actionButton.visibility = View.VISIBLE
            actionButton.setOnClickListener(onClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reverts bindAgreement's state by showing the button and hiding the link, without rebinding
     * texts or the listener.
     */
    fun showActionButton() {
        try {
            actionButton.visibility = View.VISIBLE
            agreementText.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Joins the paths with newlines and no trailing newline. replace removes every occurrence of
     * the root path, not just a leading one. An empty list gives an empty builder.
     */
    private fun buildPathList(pathList: List<String>): StringBuilder {
        val basePath = StorageUtil.getRootPath()
        val sb = StringBuilder()
        for (path in pathList) {
            if (sb.isNotEmpty()) {
                sb.append("\n")
            }
            sb.append(path.replace(basePath, ""))
        }
        return sb
    }

    /**
     * trashChild wins when both are set. With neither set, the size is 0.
     */
    fun getTotalSize(): Long {
        if (trashChild != null) {
            return trashChild!!.size
        }

        if (childDetails != null) {
            return childDetails!!.size
        }

        return 0
    }

    private fun getStringById(resId: Int): String {
        return context.getString(resId)
    }

}
