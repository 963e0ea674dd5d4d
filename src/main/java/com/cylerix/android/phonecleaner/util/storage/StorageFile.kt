/*
 * Wraps one storage entry in one of two backings: a DocumentNode when the device runs Android R or
 * later and StorageUtils reports a persisted permission, otherwise a java.io.File. Every getter
 * checks documentFile first and falls back to file, returning empty, false or zero when neither is
 * set. Each constructor stores the new instance in the shared instanceCache under its full path,
 * replacing any earlier entry for that key. listChildren builds child wrappers one level deeper,
 * and deleteAndGetSize walks a tree with an explicit stack to total the bytes it removes.
 */
package com.cylerix.android.phonecleaner.util.storage

import android.os.Build
import com.pelrivik.android.base.AppContext
import java.io.File
import java.util.Stack

class StorageFile {
    companion object {
        @JvmField
        val androidDataPath = "${StorageUtils.externalPath}Android/data"
        @JvmField
        val instanceCache = HashMap<String, StorageFile>()
    }

    private var file: File? = null
    private var documentFile: DocumentNode? = null
    /**
     * Level within a walk; listChildren gives each child this value plus one.
     */
    val depth: Int

    constructor(path: String, depth: Int) {
        val context = AppContext.getInstance().getApplication()
        val exterPath = StorageUtils.externalPath
        // True only when path does not start with externalPath, that is, when the input is
        // relative to it.
        val hasExternalPrefix = !path.startsWith(exterPath)
        val hasPremission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && StorageUtils.hasPersistedPermission(context)
        if (hasPremission) {
            if (!hasExternalPrefix) {
                // The DocumentNode gets a path relative to externalPath, so the prefix is stripped
                // here, while relative input is passed on unchanged below.
                val rootPath = path.replace(exterPath, "")
                documentFile = DocumentNode(context, rootPath)
            } else {
                documentFile = DocumentNode(context, path)
            }
        } else {
            if (!hasExternalPrefix) {
                file = File(path)
            } else {
                // A relative input such as Download/a.txt becomes externalPath followed by
                // Download/a.txt.
                val externalPath = "${StorageUtils.externalPath}${path}"
                file = File(externalPath)
            }
        }
        this.depth = depth
        // The cache key is always the externalPath-prefixed form, whichever backing and input form
        // was used.
        if (hasExternalPrefix) {
            instanceCache["${StorageUtils.externalPath}$path"] = this
        } else {
            instanceCache[path] = this
        }
    }

    constructor(file: File, depth: Int) {
        this.file = file
        this.depth = depth
        instanceCache[file.absolutePath] = this
    }

    constructor(file: DocumentNode, depth: Int) {
        this.documentFile = file
        this.depth = depth
        instanceCache[file.path ] = this
    }

    /**
     * Deletes this entry and returns the bytes freed. For a DocumentNode the size of every file under
     * it is read before deleting, because nothing is left to measure afterwards.
     */
    fun deleteAndGetSize(): Long {
        var size = 0L
        documentFile?.let {
            val nodes = Stack<DocumentNode>()
            nodes.push(it)
            while (!nodes.isEmpty()) {
                val node = nodes.pop()
                // Directories add nothing themselves; only existing non-directory nodes contribute
                // their size.
                if (node.isDirectory) nodes.addAll(node.getChildren()) else if (node.exists()) size += node.size
            }
            // A single delete on the root after measuring; its result is not checked, so the
            // measured total is returned either way.
            it.delete()
            return size
        }
        val f = file ?: return 0
        try {
            if (f.isDirectory) {
                // The walk uses a stack instead of recursion, so deep trees do not deepen the call
                // stack. A directory is pushed back under its children. It comes up again after
                // they are processed and its delete is attempted then. A file's length is counted before
                // its delete, whether or not the delete succeeds.
                val stack = Stack<File>()
                val expanded = HashSet<File>()
                stack.push(f)
                while (!stack.isEmpty()) {
                    val file = stack.pop()
                    if (!file.exists()) {
                        continue
                    }
                    if (file.isDirectory) {
                        // A second visit means its children have already been popped, so its
                        // delete is attempted now; it fails quietly if a child could not be
                        // removed.
                        if (!expanded.add(file)) {
                            file.delete()
                            continue
                        }
                        // listFiles returns null for an unreadable directory, and the check below
                        // treats that like an empty one.
                        val list = file.listFiles()
                        // 如果文件夹下没有文件，则删除该文件夹
                        if (list.isNullOrEmpty()) {
                            file.delete()
                            continue
                        }
                        // 将文件夹添加到栈中，后续删除
                        stack.push(file)
                        // 将文件夹下的所有文件添加到栈中，后续删除
                        list?.forEach {
                            stack.push(it)
                        }
                    } else {
                        // 记录文件大小
                        size += file.length()
                        // 删除文件
                        file.delete()
                    }
                }
            } else {
                size += f.length()
                f.delete()
            }
        } catch (e: Exception) {
            // An exception stops the walk, and the bytes counted up to that point are still
            // returned.
            e.printStackTrace()
        }
        return size
    }

    val path: String
        get() {
            documentFile?.let {
                return it.path ?: ""
            }
            return file?.absolutePath ?: ""
        }
    val isDirectory: Boolean
        get() {
            documentFile?.let {
                return it.isDirectory
            }
            return file?.isDirectory ?: false
        }
    val exists: Boolean
        get() {
            documentFile?.let {
                return it.exists()
            }
            return file?.exists() ?: false
        }

    val lastModified: Long
        get() {
            documentFile?.let {
                return it.lastModified
            }
            val f = file ?: return 0
            // Exceptions such as SecurityException yield 0 instead of propagating.
            return try {
                f.lastModified()
            } catch (e: Exception) {
                0
            }
        }

    val size: Long
        get() {
            documentFile?.let {
                return it.size
            }
            val f = file ?: return 0
            return try {
                f.length()
            } catch (e: Exception) {
                0
            }
        }

    val name: String
        get() {
            documentFile?.let {
                return it.name ?: ""
            }
            return file?.name ?: ""
        }

    /**
     * Returns null only when neither backing is set; an unreadable directory on the File backing
     * yields an empty list. Each child wrapper registers itself in instanceCache as it is built.
     */
    fun listChildren(): MutableList<StorageFile>? {
        documentFile?.let {
            val list = it.getChildren()
            return list.map {
                StorageFile(it, depth + 1)
            }.toMutableList()
        }
        val f = file ?: return null
        return f.listFiles()?.map {
            StorageFile(it, depth + 1)
        }?.toMutableList() ?: mutableListOf()
    }

}
