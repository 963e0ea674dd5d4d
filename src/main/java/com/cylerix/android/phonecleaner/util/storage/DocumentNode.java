/*
 * Represents one document under the Android/data tree on primary external storage, read through
 * the Storage Access Framework with a ContentResolver. The public constructor queries a single
 * document by relative path. getChildren and getTotalSize share one lazy listing of its direct
 * children, and the package constructor wraps each child with its row values so no further query
 * runs for it. getTotalSize sums only those direct children's file sizes and does not descend into
 * subdirectories.
 */
package com.cylerix.android.phonecleaner.util.storage;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class DocumentNode {
    /**
     * Set only by the public constructor; child nodes leave it null, and getPath rebuilds their
     * path from the URI.
     */
    private String relativePath;
    private String cachedPath;
    private String displayName;
    private boolean directory;
    private long size;
    private boolean exists;
    private long lastModified;

    private Context context;
    private Uri uri;
    /**
     * Null until loadChildren runs; childSizes holds the matching sizes in the same order, with 0
     * for directories.
     */
    List<DocumentNode> children;
    List<Long> childSizes;
    /**
     * -1 marks a total not yet summed.
     */
    private long cachedTotalSize = -1;

    // Tree URI of the "Android/data" folder on primary external storage
    public static Uri treeUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A" + (StorageUtils.externalPath + "Android/data").replace(StorageUtils.externalPath, "").replace("/", "%2F"));

    /**
     * Takes values already read from a child row, so it runs no query and treats the document as
     * existing.
     */
    DocumentNode(Context context, Uri uri, String displayName, boolean directory, long size, long lastModified) {
        this.size = -1;
        this.uri = uri;
        this.context = context;
        this.displayName = displayName;
        this.directory = directory;
        this.size = size;
        this.exists = true;
        this.lastModified = lastModified;
    }

    public DocumentNode(Context context, String relativePath) {
        this.size = -1;
        this.relativePath = relativePath;
        // For example, relativePath "Android/data/com.example" becomes document id
        // "primary:Android/data/com.example" inside the granted tree.
        this.uri = DocumentsContract.buildDocumentUriUsingTree(treeUri, "primary:" + this.relativePath);
        this.context = context;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;

        // If the query throws, including when it returns a null cursor, the exception is swallowed
        // and the node keeps exists false and size -1.
        try {
            // Column order here fixes the indices read below: 1 size, 2 MIME type, 3 display name,
            // 4 last modified.
            cursor = resolver.query(this.uri, new String[]{"document_id", "_size", "mime_type", "_display_name", "last_modified"}, (String)null, (String[])null, (String)null);
            if (cursor.moveToFirst()) {
                String mimeType = cursor.getString(2);
                this.displayName = cursor.getString(3);
                this.directory = "vnd.android.document/directory".equals(mimeType);
                this.size = cursor.getLong(1);
                this.lastModified = cursor.getLong(4);
                this.exists = true;
            } else {
                this.exists = false;
            }
        } catch (Exception e) {
            String message = "Failed query: " + e;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException closeError) {
                    throw closeError;
                } catch (Exception ignored) {
                }
            }

        }

    }

    /**
     * Each call replaces children with a fresh list; a failed query leaves whatever rows were read
     * before the failure, possibly none.
     */
    private void loadChildren() {
        ContentResolver resolver = this.context.getContentResolver();
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(this.uri, DocumentsContract.getDocumentId(this.uri));
        List<Uri> childUris = new ArrayList();
        List<Long> tempSizes = new ArrayList();
        this.children = new ArrayList();
        Cursor cursor = null;

        try {
            cursor = resolver.query(childrenUri, new String[]{"document_id", "_size", "mime_type", "_display_name", "last_modified"}, (String)null, (String[])null, (String)null);
            while(cursor.moveToNext()) {
                String documentId = cursor.getString(0);
                // Children are addressed through the shared treeUri using each row's own document
                // id.
                Uri childUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId);
                childUris.add(childUri);
                String mimeType = cursor.getString(2);
                String displayName = cursor.getString(3);
                boolean isDirectory = "vnd.android.document/directory".equals(mimeType);
                long docSize = cursor.getLong(1);
                // Directories count as zero bytes in the total size
                if (isDirectory) {
                    tempSizes.add(0L);
                } else {
                    tempSizes.add(docSize);
                }


                long lastModified = cursor.getLong(4);
                DocumentNode node = new DocumentNode(this.context, childUri, displayName, isDirectory, docSize, lastModified);
                this.children.add(node);
            }
        } catch (Exception e) {
            String message = "Failed query: " + e;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (RuntimeException closeError) {
                    throw closeError;
                } catch (Exception ignored) {
                }
            }
        }

        // Assigned after the finally block, so it is set even when the query fails, and
        // getTotalSize then sums whatever was read.
        this.childSizes = tempSizes;
    }

    /**
     * exists turns false only when deletion reports success; any exception yields false and leaves
     * the node unchanged.
     */
    public boolean delete() {
        try {
            ContentResolver resolver = this.context.getContentResolver();
            boolean success = DocumentsContract.deleteDocument(resolver, this.uri);
            if (success) {
                this.exists = false;
            }
            return success;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean exists() {
        return this.exists;
    }

    /**
     * The result is memoized. For a child, the tree-and-document prefix is stripped and %2F
     * decoded, so ".../document/primary%3AAndroid%2Fdata%2Fcom.example" becomes externalPath +
     * "Android/data/com.example". Returns null, uncached, when neither a path nor a URI is known.
     */
    public String getPath() {
        if (this.cachedPath == null) {
            if (this.relativePath == null) {
                if (this.uri != null) {
                    String print = this.uri.toString().replace("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata/document/primary%3A", "").replace("%2F", "/");
                    return this.cachedPath = StorageUtils.externalPath + print;
                }
                return null;
            }

            this.cachedPath = StorageUtils.externalPath + this.relativePath;
        }

        return this.cachedPath;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public long getSize() {
        return this.size;
    }

    public String getName() {
        return this.displayName;
    }

    public boolean isDirectory() {
        return this.directory;
    }

    public List<DocumentNode> getChildren() {
        if (this.children == null) {
            this.loadChildren();
        }

        return this.children;
    }

    /**
     * Loads children on first use, then sums childSizes once and reuses the sum; for example, a
     * folder holding a subfolder and files of 100 and 250 bytes totals 350.
     */
    public long getTotalSize() {
        if (this.childSizes == null) {
            this.loadChildren();
            long total = 0L;
            for(long s : this.childSizes) {
                total += s;
            }
            this.cachedTotalSize = total;
            return total;
        } else {
            if (this.cachedTotalSize == -1){
                long total = 0L;
                for(long s : this.childSizes) {
                    total += s;
                }
                this.cachedTotalSize = total;
                return total;
            }
            return this.cachedTotalSize;
        }
    }
}
