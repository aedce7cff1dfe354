/*
 * Downloads one URL into a directory on a pool thread, writing to a .tmp file and renaming it when
 * the stream ends. On success it posts code 111129 with the URL. Any exception instead schedules
 * the URL through DownloadManager2.reportDelayed.
 */
package com.callenia.controller;

import com.callenia.jni.JniUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FileDownloadTask implements Runnable {
    final String url;
    final DownloadManager2 owner;
    final String savePath;

    FileDownloadTask(DownloadManager2 owner, String url, String savePath) {
        this.owner = owner;
        this.url = url;
        this.savePath = savePath;
    }

    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
            connection.connect();

            InputStream inputStream = connection.getInputStream();
            String filePath = this.savePath;
            // A relative savePath is placed under the app's internal files directory, e.g. "res"
            // becomes "<filesDir>/res".
            if (!filePath.startsWith("/")) {
                filePath = JniUtil.getActivity().getFilesDir().getAbsolutePath() + "/" + filePath;
            }
            File fileDir = new File(filePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            filePath += this.owner.getFileName(this.url);
            // The final name only appears after the rename, so a reader never sees a partly
            // written file under it.
            String fileNameTmp = filePath + ".tmp";

            new File(fileNameTmp).deleteOnExit();
            File file = new File(fileNameTmp);
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, count);
            }
            fileOutputStream.close();
            inputStream.close();

            file.renameTo(new File(filePath));
            JniUtil.postMessageWithArgs(111129, this.url);
        } catch (Exception e) {
            e.printStackTrace();
            this.owner.reportDelayed(this.url);
        }
    }
}
