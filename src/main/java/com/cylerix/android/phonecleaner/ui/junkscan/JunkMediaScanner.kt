/*
 * Collects junk media files from storage into four numbered categories, keeping each category's
 * list and a running byte total together. Callers pass path patterns whose `<...>` segments are
 * regular expressions. PathPatternExpander turns these into concrete roots, and scanDirectory or
 * scanDirectoryByTypes walk each root depth-first. The walk skips hidden names, lower-cased paths
 * listed in keptPaths, empty files and media that MediaScanner already holds. Each added file goes
 * to the list numbered by its media type, 1 to 4, and its length is added to that category's size;
 * deleteSelected, markCollected and the private remove helpers later take items out and subtract
 * their sizes.
 */
package com.cylerix.android.phonecleaner.ui.junkscan

import android.text.TextUtils
import com.cylerix.android.phonecleaner.bean.Media
import com.cylerix.android.phonecleaner.command.MediaListCommand
import com.cylerix.android.phonecleaner.command.MediaSelectCommand
import com.cylerix.android.phonecleaner.constants.AppSpecialClean
import com.cylerix.android.phonecleaner.constants.StorageConstants
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.ui.media.select.MediaScanner
import com.cylerix.android.phonecleaner.util.AggregationGarbageManager
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.cylerix.android.phonecleaner.util.storage.StorageFile
import com.jalvator.ads.optAdApi.AdHelper
import java.io.File
import java.util.Stack
import java.util.regex.Pattern

/**
 * One instance holds the results of every scan run on it. No method of this class clears the
 * lists, so repeated or overlapping scans append the same file again and count its length twice.
 */
class JunkMediaScanner {
    /**
     * Byte total of firstCategory (media type 1). It grows by each added file's length and shrinks
     * in removeMedia.
     */
    var firstCategorySize: Long = 0

    /**
     * Byte total of secondCategory (media type 2), kept in step the same way.
     */
    var secondCategorySize: Long = 0

    /**
     * Byte total of fourthCategory, which every when block pairs with type 4.
     */
    var fourthCategorySize: Long = 0

    /**
     * Byte total of thirdCategory, which every when block pairs with type 3.
     */
    var thirdCategorySize: Long = 0

    /**
     * Media of type 1 found by the scans. getCategoryList(1) hands out this same list, so changes
     * made through it show here.
     */
    val firstCategory = ArrayList<Media>()

    /**
     * Media of type 2; getCategoryList(2) returns this live list.
     */
    val secondCategory = ArrayList<Media>()

    /**
     * Media of type 4; getCategoryList(4) returns this live list.
     */
    val fourthCategory = ArrayList<Media>()

    /**
     * Media of type 3; getCategoryList(3) returns this live list.
     */
    val thirdCategory = ArrayList<Media>()

    // Lower-cased directory paths that are skipped while scanning
    val keptPaths = HashSet<String>()

    companion object {
        init {
            // Loads StorageConstants together with this class
            val basePath = StorageConstants.BASE_PATH
        }

        /**
         * Expands a path whose `<...>` segments are regular expressions into the matching existing paths.
         */
        @JvmStatic
        fun expandPaths(regexPath: String): List<String>? {
            // Stays null when the input is empty or when the first split part starts with '<'.
            var result: List<String>? = null
            if (!TextUtils.isEmpty(regexPath)) {
                val parts = ArrayList<String>()
                // Splits the path into alternating literal and `<...>` parts. A match at the very
                // start yields an empty literal first, so parts[0] is normally a literal. Example:
                // /sdcard/<Tencent>/cache gives [/sdcard/, <Tencent>, /cache].
                val m = Pattern.compile("<[^<]*>").matcher(regexPath)
                var lastPos = 0
                while (m.find()) {
                    val pre = regexPath.substring(lastPos, m.start())
                    parts.add(pre)
                    parts.add(m.group())
                    lastPos = m.end()
                }
                val end = regexPath.substring(lastPos)
                parts.add(end)

                // With no `<...>` segment the path is returned as is, without checking that it
                // exists.
                if (parts.size == 1) {
                    result = listOf(regexPath)
                } else if (!parts[0].startsWith("<")) {
                    // isFirst lets only the first literal seed candidates. After that, an empty
                    // candidate list means a regex part matched nothing, and later literals are
                    // appended to nothing, so the result ends empty rather than null.
                    var isFirst = true

                    // candidates holds the paths built so far; deepStack gathers the next
                    // generation before it replaces candidates.
                    var candidates = ArrayList<String>()
                    var deepStack = ArrayList<String>()

                    parts.forEach {
                        if (it.startsWith("<")) {
                            // The brackets are stripped, and the rest is a case-sensitive Regex
                            // that must match the whole relative path. A '/' in it allows the
                            // search to go into nested directories.
                            val match = it.replace("[<>]".toRegex(), "")
                            val deepMatch = match.contains("/")
                            val reg = Regex(match)
                            var deep = 0

                            // Each candidate is searched starting from its direct children. A
                            // candidate that is not a directory, or has no children, contributes
                            // nothing.
                            for (item in candidates) {
                                val rootFile = StorageFile(item, 0)
                                val varRoot = Stack<StorageFile>()

                                if (rootFile.isDirectory) {
                                    var sub = rootFile.listChildren()
                                    if (sub == null || sub.isEmpty()) {
                                        continue
                                    }

                                    for (i in sub) {
                                        varRoot.push(i)
                                    }
                                }

                                // Relative paths are cut after the candidate's own length, so the
                                // regex sees only what lies below it. If the candidate is /sdcard/
                                // and a child's path is /sdcard/Tencent, subPath is Tencent.
                                var rootPathLen = item.length

                                while (varRoot.size > 0) {
                                    val treeRoot = varRoot.pop()
                                    deep = treeRoot.depth
                                    // Only directories are tested, so a regex part can match
                                    // directories but never plain files.
                                    if (!rootFile.exists || !treeRoot.isDirectory) {
                                        continue
                                    }

                                    val subPath = (treeRoot.path).substring(rootPathLen)
                                    // A matching directory is kept and not searched further, so
                                    // nested matches below it are not collected.
                                    if (reg.matches(subPath)) {
                                        deepStack.add(treeRoot.path)
                                    } else {
                                        val children = treeRoot.listChildren()
                                        if (children != null) {
                                            if (!children.isEmpty()) {
                                                // A non-matching directory is opened only when the
                                                // regex contains '/' and the depth StorageFile
                                                // reports, plus one, is under 4; otherwise only
                                                // direct children are ever tested.
                                                if (deepMatch
                                                    && deep + 1 < 4
                                                ) {
                                                    for (child in children) {
                                                        varRoot.push(child)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // The matches become the candidates for the next part, so each regex
                            // part both filters and fans out the list.
                            candidates.clear()
                            candidates.addAll(deepStack)
                            deepStack.clear()
                        } else {
                            // The first literal seeds the list. Later literals are appended to
                            // every candidate, e.g. /sdcard/Tencent plus /cache gives
                            // /sdcard/Tencent/cache.
                            if (candidates.size == 0 && isFirst) {
                                isFirst = false
                                candidates.add(it)
                            } else {
                                candidates.forEach { prefix ->
                                    deepStack.add(prefix + it)
                                }
                                candidates.clear()
                                candidates.addAll(deepStack)
                                deepStack.clear()
                            }
                        }
                    }

                    val paths = ArrayList<String>()
                    candidates.forEach {
                        paths.add(it)
                    }
                    result = paths
                }
            }
            return result
        }
    }

    /**
     * Sum of the four running totals. It matches the listed files only while every removal has
     * gone through removeMedia.
     */
    fun getTotalSize(): Long {
        return firstCategorySize + secondCategorySize + fourthCategorySize + thirdCategorySize
    }

    /**
     * A selected single media is removed from the category named by its mimeType. A non-empty list
     * is removed unless position is 3; at position 3 its entries are only marked not collected and
     * stay listed. Both parts can run for one command.
     */
    fun deleteSelected(command: MediaSelectCommand) {
        val media = command.media
        if (media != null && command.selected) {
            removeMedia(media, media.mimeType)
        }

        if (!AdHelper.isEmpty(command.mediaList)) {
            if (3 != command.position) {
                val mediaList = command.mediaList
                removeMediaList(mediaList);
            }
        }
        if (!AdHelper.isEmpty(command.mediaList)) {
            if (3 == command.position) {
                val mediaList = command.mediaList
                markMediaCollected(mediaList, false);
            }
        }
    }

    /**
     * Marks the command's media as collected and then removes them from their category. A null or
     * empty list does nothing, which also keeps markMediaCollected from reading list[0] of an
     * empty list.
     */
    fun markCollected(command: MediaListCommand) {
        val mediaList = command.mediaList
        if (mediaList != null) {
            if (!mediaList.isEmpty()) {
                markMediaCollected(mediaList, true)
            }
        }
    }

    /**
     * Scans an app's residual paths for all types its path data allows, with no caller filter.
     * Results are labelled with the package and the name AppInstallReceiver returns for it.
     */
    fun scanAppResiduals(app: AppSpecialClean) {
        val pkgName = app.pkgName
        val appName = AppInstallReceiver.getAppName(pkgName)
        scanPathsByTypes(app.paths, pkgName, appName, null)
    }

    /**
     * Collects files of exactly one media type. Patterns are expanded to roots, and only roots
     * that exist are walked. An OutOfMemoryError silently stops the remaining paths and keeps
     * whatever was already added.
     */
    fun scanPaths(paths: Array<String>?, pkgName: String?, appName: String?, mediaType: Int) {
        if (paths != null) {
            if (!(paths.size == 0)) {
                try {
                    for (path in paths) {
                        if (path != null) {
                            val rootFileList = PathPatternExpander.expandFilePaths(path)
                            if (rootFileList != null) {
                                for (root in rootFileList) {
                                    if (root.exists()) {
                                        this.scanDirectory(root.absoluteFile, pkgName, appName, mediaType)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: OutOfMemoryError) {
                }
            }
        }
    }

    /**
     * Works like scanPaths, but AggregationGarbageManager supplies the types to collect for each
     * path, narrowed to mediaTypes when that is given.
     */
    fun scanPathsByTypes(paths: Array<String>?, pkgName: String?, name: String?, mediaTypes: IntArray?) {
        if (paths != null) {
            if (!(paths.size == 0)) {
                try {
                    for (path in paths) {
                        if (path != null) {
                            val manager = AggregationGarbageManager.instance
                            // types is null when the manager instance is null or its lookup
                            // returns null; elements are converted with toInt before use.
                            val types = if (manager != null) manager.getSpPathTypes(pkgName, path) else null
                            val typeList = ArrayList<Int>()
                            if (types != null) {
                                // Example: types [1, 3] with mediaTypes [3, 4] leaves [3]. With
                                // mediaTypes [2] the list is empty and the path is skipped
                                // entirely.
                                if (mediaTypes != null) {
                                    for (t in types) {
                                        if (mediaTypes.contains(t.toInt())) {
                                            typeList.add(t.toInt())
                                        }
                                    }
                                } else {
                                    for (t in types) {
                                        typeList.add(t.toInt())
                                    }
                                }
                            } else {
                                // With no known types, the 5 only keeps typeList non-empty. The
                                // walk below then uses mediaTypes, and a null mediaTypes accepts
                                // every type.
                                typeList.add(5)
                            }

                            if (typeList.size != 0) {
                                val rootFileList = PathPatternExpander.expandFilePaths(path)
                                if (rootFileList != null) {
                                    for (root in rootFileList) {
                                        if (root.exists()) {
                                            if (types != null) {
                                                this.scanDirectoryByTypes(root.absoluteFile, pkgName, name, typeList.toIntArray())
                                            } else {
                                                this.scanDirectoryByTypes(root.absoluteFile, pkgName, name, mediaTypes)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: OutOfMemoryError) {
                }
            }
        }
    }

    /**
     * Maps category numbers 1 to 4 to the live lists. Any other number gets a new empty list that
     * is not stored, so additions to it are lost.
     */
    fun getCategoryList(category: Int): ArrayList<Media> {
        var list = ArrayList<Media>();
        when (category) {
            1 -> {
                list = firstCategory;
            }

            2 -> {
                list = secondCategory;
            }

            3 -> {
                list = thirdCategory;
            }

            4 -> {
                list = fourthCategory;
            }
        }

        return list;
    }

    /**
     * category is a Media mimeType value used as a category number. The size is subtracted
     * whatever remove returns, so the total stays right only if the media is really in that list.
     * remove relies on Media's equality, and numbers outside 1 to 4 change nothing.
     */
    private fun removeMedia(media: Media, category: Int) {
        val mediaSize = media.size
        when (category) {
            1 -> {
                firstCategorySize -= mediaSize
                firstCategory.remove(media)
            }
            2 -> {
                secondCategorySize -= mediaSize
                secondCategory.remove(media)
            }
            3 -> {
                thirdCategorySize -= mediaSize;
                thirdCategory.remove(media);
            }
            4 -> {
                fourthCategorySize -= mediaSize;
                fourthCategory.remove(media);
            }
        }
    }

    /**
     * Needs a non-empty list, because the category comes from list[0] and is applied to every
     * entry.
     */
    private fun markMediaCollected(list: List<Media>, isCollect: Boolean) {
        val category = list[0].mimeType;

        // For each selected media, every listed item whose path equals the selected path or its
        // originPath gets the flag. This costs one comparison per selected item per listed item.
        for (selectedMedia in list) {
            val categoryList = getCategoryList(category)
            if(categoryList != null) {
                for (categoryMedia in categoryList) {
                    if (categoryMedia.path == selectedMedia.path || categoryMedia.path == selectedMedia.originPath) {
                        categoryMedia.isCollect = isCollect
                    }
                }
            }
        }

        // Collected media leave the lists, removed by the passed objects rather than by the
        // matched ones. Un-collecting leaves them listed.
        if (isCollect) {
            this.removeMediaList(list);
        }

    }

    /**
     * Removes every entry from the first entry's category, even if later entries carry another
     * mimeType. An empty list throws.
     */
    private fun removeMediaList(list: List<Media>) {
        val category = list[0].mimeType;
        for (media in list) {
            this.removeMedia(media, category);
        }
    }

    /**
     * Depth-first walk with an explicit stack, so deep trees do not grow the call stack.
     */
    private fun scanDirectory(rootFile: File, pkgName: String?, appName: String?, mediaType: Int) {
        val stack = Stack<File>();
        stack.add(rootFile);

        while (stack.size > 0) {
            val mediaFile = stack.pop();
            val lowerCase = mediaFile.absolutePath.toLowerCase();

            // Each popped directory, the root included, is checked by its lower-cased absolute
            // path. A kept directory is skipped with everything below it, and keptPaths entries
            // must be stored lower-cased to match.
            if (!keptPaths.contains(lowerCase)) {
                if (mediaFile.exists()) {
                    val files = mediaFile.listFiles();
                    if (files != null) {
                        if (!(files.size == 0)) {
                            for (file in files) {
                                // Names starting with '.' are skipped, whether files or
                                // directories.
                                if (!NotificationUtils.startsWith(file.name, ".")) {
                                    if (file.isDirectory) {
                                        stack.push(file);
                                    } else {
                                        // Files are ignored if the TrashScanner2 length is 0 or
                                        // less, or if the detected type differs from mediaType.
                                        val fileLength = TrashScanner2.getInstance().fileLength(file);
                                        if (fileLength > 0L && NotificationUtils.getMediaTypeOfFile(file) == mediaType) {
                                            val media = Media(file.path, file.name, file.lastModified(), fileLength, mediaType);
                                            // Media that MediaScanner already contains are dropped
                                            // so they are not offered again.
                                            media.isCollect = MediaScanner.getInstance().containsMedia(media);
                                            media.pkgName = pkgName;
                                            media.appName = appName;
                                            if (media.isCollect) {
                                                continue;
                                            }

                                            // A mediaType outside 1 to 4 still matches files, but
                                            // nothing is added.
                                            when (mediaType) {
                                                1 -> {
                                                    firstCategory.add(media);
                                                    firstCategorySize += fileLength;
                                                }
                                                2 -> {
                                                    secondCategory.add(media);
                                                    secondCategorySize += fileLength;
                                                }
                                                3 -> {
                                                    thirdCategory.add(media);
                                                    thirdCategorySize += fileLength;
                                                }
                                                4 -> {
                                                    fourthCategory.add(media);
                                                    fourthCategorySize += fileLength;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                "keep filterUserless" + mediaFile.absoluteFile
            }
        }
    }

    /**
     * Same walk as scanDirectory, but each file keeps its own detected type. When given,
     * mediaTypes limits which types are added; null accepts all.
     */
    private  fun scanDirectoryByTypes(rootFile: File, pkgName: String?, appName: String?, mediaTypes: IntArray?) {
        val stack = Stack<File>();
        stack.add(rootFile);

        while (stack.size > 0) {
            val mediaFile = stack.pop();
            val lowerCase = mediaFile.absolutePath.toLowerCase();

            if (!this.keptPaths.contains(lowerCase)) {
                if (mediaFile.exists()) {
                    val files = mediaFile.listFiles();
                    if (files != null) {
                        if (!(files.size == 0)) {
                            for (file in files) {
                                if (!NotificationUtils.startsWith(file.name, ".")) {
                                    if (file.isDirectory) {
                                        stack.push(file);
                                    } else {
                                        val fileLength = TrashScanner2.getInstance().fileLength(file);
                                        if (fileLength > 0L) {
                                            // A Throwable while building or filing one file skips
                                            // only that file, and the walk goes on.
                                            try {
                                                val type = NotificationUtils.getMediaTypeOfFile(file);
                                                val media = Media(file.path, file.name, file.lastModified(), fileLength, type);
                                                media.isCollect = MediaScanner.getInstance().containsMedia(media);
                                                media.pkgName = pkgName;
                                                media.appName = appName;
                                                if (!media.isCollect) {
                                                    // The type filter runs after the collected check, so
                                                    // MediaScanner is queried for every non-empty,
                                                    // non-hidden file.
                                                    if (mediaTypes != null && !mediaTypes.contains(type)) {
                                                        val typesText = mediaTypes.contentToString();
                                                        val message = "扫描文件类型:" + typesText + " 不包含 " + type + ", 跳过添加";
                                                    } else {
                                                        // Types outside 1 to 4 pass a null filter but land
                                                        // in no list.
                                                        when (type) {
                                                            1 -> {
                                                                firstCategory.add(media);
                                                                firstCategorySize += fileLength;
                                                            }
                                                            2 -> {
                                                                secondCategory.add(media);
                                                                secondCategorySize += fileLength;
                                                            }
                                                            3 -> {
                                                                thirdCategory.add(media);
                                                                thirdCategorySize += fileLength;
                                                            }
                                                            4 -> {
                                                                fourthCategory.add(media);
                                                                fourthCategorySize += fileLength;
                                                            }
                                                        }
                                                    }
                                                }
                                            } catch (e: Throwable) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                "keep filterUserless" + mediaFile.absoluteFile
            }
        }

    }

    /**
     * Holds expandFilePaths, the File-returning form of expandPaths used by both scan entry
     * points.
     */
    class PathPatternExpander {
        companion object {
            /**
             * Expands a path whose `<...>` segments are regular expressions into the matching existing files.
             */
            @JvmStatic
            fun expandFilePaths(regexPath: String): List<File>? {
                // Returns null for an empty pattern or a first part starting with '<'. A plain
                // path comes back as one File that may not exist, which the callers check with
                // exists().
                if (TextUtils.isEmpty(regexPath)) {
                    return null
                }

                val parts = ArrayList<String>()
                val m = Pattern.compile("<[^<]*>").matcher(regexPath)
                var lastPos = 0
                while (m.find()) {
                    val pre = regexPath.substring(lastPos, m.start())
                    parts.add(pre)
                    parts.add(m.group())
                    lastPos = m.end()
                }
                val end = regexPath.substring(lastPos)
                parts.add(end)

                if (parts.size == 1) {
                    return listOf(File(regexPath))
                }

                if (parts[0].startsWith("<")) {
                    return null
                }

                var isFirst = true;

                var candidates = ArrayList<String>()
                var deepStack = ArrayList<String>()

                // Builds candidates as expandPaths does. Literals are appended, and each regex
                // part is replaced by the matching directories below each candidate, searched only
                // within the depth limit.
                parts.forEach {
                    if (it.startsWith("<")) {
                        val match = it.replace("[<>]".toRegex(), "");
                        val deepMatch = match.contains("/");
                        val reg = Regex(match);
                        var deep = 0;

                        for (item in candidates) {
                            val rootFile = StorageFile(item, 0);
                            val varRoot = Stack<StorageFile>();

                            if (rootFile.isDirectory) {
                                var sub = rootFile.listChildren();
                                if (sub == null || sub.isEmpty()) {
                                    continue;
                                }

                                for (i in sub) {
                                    varRoot.push(i);
                                }
                            }

                            var rootPathLen = item.length;

                            while (varRoot.size > 0) {
                                val treeRoot = varRoot.pop();
                                deep = treeRoot.depth;
                                if (!rootFile.exists || !treeRoot.isDirectory) {
                                    continue;
                                }

                                val subPath = (treeRoot.path).substring(rootPathLen);
                                if (reg.matches(subPath)) {
                                    deepStack.add(treeRoot.path);
                                } else {
                                    val children = treeRoot.listChildren();
                                    if (children != null) {
                                        if (!children.isEmpty()) {
                                            if (deepMatch
                                                && deep + 1 < 4
                                            ) {
                                                for (child in children) {
                                                    varRoot.push(child);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        candidates.clear();
                        candidates.addAll(deepStack);
                        deepStack.clear();
                    } else {
                        if (candidates.size == 0 && isFirst) {
                            isFirst = false;
                            candidates.add(it);
                        } else {
                            candidates.forEach { prefix ->
                                deepStack.add(prefix + it);
                            }
                            candidates.clear()
                            candidates.addAll(deepStack)
                            deepStack.clear();
                        }
                    }
                }

                // A regex part that matched nothing leaves this list empty, not null.
                val files = ArrayList<File>();
                val iterator = candidates.iterator();
                while (iterator.hasNext()) {
                    val path = iterator.next();
                    files.add(File(path));
                }

                return files;
            }
        }
    }
}
