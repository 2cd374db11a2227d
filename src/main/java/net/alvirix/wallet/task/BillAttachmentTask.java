/*
 * Reconciles a bill's photos off the main thread after an edit. Each path in the new bill either
 * reuses the old bill's matching attachment or is compressed into a new UUID-named JPEG in the
 * photo folder, and old photo paths no longer listed are deleted from disk. setParams must be
 * called before execute, because doInBackground reads both nodes. The new node's photo paths are
 * then rewritten to the kept or saved files, and onPostExecute posts the attachments on the RxBus
 * under event code 1016 on the main thread.
 */
package net.alvirix.wallet.task;

import android.os.AsyncTask;

import java.util.List;

import net.alvirix.wallet.multiimageselector.utils.SystemUtil;
import net.alvirix.wallet.node.Attachment;
import net.alvirix.wallet.node.Attachments;
import net.alvirix.wallet.node.RxBus;
import net.alvirix.wallet.node.RxBusEvent;
import net.alvirix.wallet.node.db.AccountBookNode;
import net.alvirix.wallet.util.FileUtil;
import net.alvirix.wallet.util.IOLib;
import net.alvirix.wallet.util.XxtBitmapUtil;

/**
 * 账单照片有变化时：新选的照片压缩后存入照片目录，原账单不再用的照片删除，
 * 完成后以 1016 发出新的附件
 */
public class BillAttachmentTask extends AsyncTask<Void, Void, Attachments> {
    /**
     * Size limit and quality value handed to XxtBitmapUtil.getRevitionBitmap for every newly
     * picked photo.
     */
    private static final int MAX_SIZE = 1280;
    private static final int QUALITY = 80;

    private AccountBookNode oldBookNode;
    private AccountBookNode newBookNode;

    public BillAttachmentTask setParams(AccountBookNode oldBookNode, AccountBookNode newBookNode) {
        this.oldBookNode = oldBookNode;
        this.newBookNode = newBookNode;
        return this;
    }

    @Override
    protected Attachments doInBackground(Void... params) {
        List<String> newPaths = newBookNode.getPhotoPaths();
        Attachments attachments = new Attachments();
        for (String path : newPaths) {
            Attachment attachment = findOldAttachment(path);
            // No old attachment matches, so this is a newly picked photo; if the bitmap utility
            // returns false the photo is skipped and appears neither in the returned attachments
            // nor in the new node's paths.
            if (attachment == null) {
                String savePath = SystemUtil.getPhotoFolder() + IOLib.UUID() + ".jpg";
                if (!XxtBitmapUtil.getRevitionBitmap(path, savePath, MAX_SIZE, QUALITY, true)) {
                    continue;
                }
                attachment = new Attachment();
                attachment.setPath(savePath);
            }
            attachments.addAttachment(attachment);
        }
        // Deletion compares plain path strings, so an old photo survives only if the same string
        // is still in newPaths.
        if (oldBookNode.hasSelectPhoto()) {
            for (String path : oldBookNode.getPhotoPaths()) {
                if (!newPaths.contains(path)) {
                    FileUtil.deleteFile(path);
                }
            }
        }
        // Swaps the user-picked source paths for the saved copies, so the new bill points at the
        // compressed files in the photo folder.
        newBookNode.setPhotoPaths(attachments.getPaths());
        return attachments;
    }

    /**
     * Linear scan of the old bill's images by photoPath(); returns null when the old bill has no
     * attachments or no image list, which treats every path as new.
     */
    private Attachment findOldAttachment(String path) {
        Attachments oldAttachments = oldBookNode.getAttachments();
        if (oldAttachments == null || oldAttachments.getImages() == null) {
            return null;
        }
        for (Attachment attachment : oldAttachments.getImages()) {
            if (path.equals(attachment.photoPath())) {
                return attachment;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Attachments attachments) {
        RxBus.getDefault().send(new RxBusEvent(1016, attachments));
    }
}
