/*
 * All instances share one OkHttp client and one single-thread executor, so batches from every
 * instance run one after another, with each file downloaded synchronously. download() writes to a
 * ".part" file beside the target and renames it on success, so the target name is used only for a
 * complete file. A failed file is reported and the loop moves on, and downloadCompleted fires
 * after every entry has been tried.
 */
package com.ixnevel.corelib.core;

import com.ixnevel.corelib.entity.FileDownloadEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载：在下载线程上依次下载一批文件（先写临时文件，完成后改名），每个文件成功或失败都回调，
 * 整批结束后回调 downloadCompleted（带整批文件）。回调在下载线程上。
 */
public class DownLoadeManagerNew {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * It is shared across instances, so a second batch waits until the first one finishes.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final OnDownLoadCallback mCallback;

    public interface OnDownLoadCallback {
        void downloadFilesFailed(int code, String message, FileDownloadEntity failedEntity);

        void downloadFilesSuccess(FileDownloadEntity entity);

        void downloadCompleted(ArrayList<FileDownloadEntity> entitys);
    }

    public DownLoadeManagerNew(OnDownLoadCallback callback) {
        mCallback = callback;
    }

    public void startDownloadTask(FileDownloadEntity entity) {
        ArrayList<FileDownloadEntity> entities = new ArrayList<>();
        entities.add(entity);
        startDownloadTask(entities);
    }

    public void startDownloadTask(final ArrayList<FileDownloadEntity> entities) {
        EXECUTOR.execute(() -> {
            for (FileDownloadEntity entity : entities) {
                download(entity);
            }
            // This is reached after every entry, whatever the outcomes, and passes the same list
            // that was given.
            mCallback.downloadCompleted(entities);
        });
    }

    private void download(FileDownloadEntity entity) {
        File target = new File(entity.filePath);
        File part = new File(entity.filePath + ".part");
        // try-with-resources closes the response on every path, including the early returns.
        try (Response response = CLIENT.newCall(new Request.Builder().url(entity.fileUrl).build()).execute()) {
            // A non-2xx status, such as 404, reports the HTTP code and reason and writes no file.
            if (!response.isSuccessful()) {
                mCallback.downloadFilesFailed(response.code(), response.message(), entity);
                return;
            }
            target.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            if (!part.renameTo(target)) {
                mCallback.downloadFilesFailed(-1, "rename failed: " + target, entity);
                return;
            }
            mCallback.downloadFilesSuccess(entity);
        } catch (Exception e) {
            // Network or I/O errors delete the partial file and report code -1 with the exception
            // message, which is "null" when there is none.
            part.delete();
            mCallback.downloadFilesFailed(-1, String.valueOf(e.getMessage()), entity);
        }
    }
}
