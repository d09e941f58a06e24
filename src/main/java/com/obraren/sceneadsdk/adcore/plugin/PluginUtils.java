/*
 * Manages plugin APK files on local storage: it copies bundled plugins out of the app assets into
 * one directory and downloads remote plugins into another, checking each download against an
 * expected hex digest. Both directories sit under the app's external Download files directory when
 * it is readable, and under internal files storage otherwise; getAppPaths supplies both roots.
 * Downloads are written under a temporary name carrying DOWNLOADING_SUFFIX, verified with fileMD5,
 * then renamed. Results reach the caller through DownloadCallback.
 */
package com.obraren.sceneadsdk.adcore.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.obraren.sceneadsdk.PluginDownloadListener;
import com.obraren.sceneadsdk.PluginDownloadTask;
import com.obraren.sceneadsdk.PluginDownloader;
import com.obraren.sceneadsdk.adcore.plugin.data.PluginListBean;
import com.obraren.sceneadsdk.base.utils.device.DeviceUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadPoolUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;

import d.c.a.a_2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件工具类
 */
public class PluginUtils {

    /**
     * This one constant names both the asset folder that is listed and copied and the download
     * directory under the storage root.
     */
    private static final String PLUGIN_FILE = a_2.a("");
    private static final String PLUGIN_ASSET = a_2.a("");
    /**
     * Appended to a download's target name while the download is in progress, and stripped once
     * the download is verified.
     */
    private static final String DOWNLOADING_SUFFIX = a_2.a("");
    public static final String APK_SUFFIX = a_2.a("");

    private PluginUtils() {

    }

    /**
     * Swallows close failures so that cleanup in finally blocks cannot throw past the caller.
     */
    private static void closeSafely(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void assetsFileToSD(Context context) {
        assetsFileToSD(context, null);
    }

    /**
     * The work runs on the thread pool. The optional runnable is posted to the UI thread once
     * copying ends, whether it succeeded or failed, but it never runs in a non-main process,
     * because that check returns before the try.
     */
    public static void assetsFileToSD(Context context, Runnable runnable) {
        ThreadPoolUtils.execute(() -> {
            if (!isMainProcess(context)) {
                return;
            }
            InputStream inputStream = null;
            FileOutputStream out = null;
            File outFile = null;
            try {
                AssetManager assetManager = context.getAssets();
                String[] files = assetManager.list(PLUGIN_FILE);
                // Stale copies are cleared before copying, so files no longer bundled do not
                // linger.
                deleteOldAssetPlugins(context, files);
                if (files != null) {
                    String dir = getAssetPluginPath(context);
                    for (String file : files) {
                        outFile = new File(dir + File.separator + file);
                        // An existing file is kept without comparing content, so an asset that
                        // changed under the same name is not recopied while the old file remains.
                        if (!outFile.exists()) {
                            outFile.createNewFile();
                        } else {
                            LogUtils.logi(a_2.a(""), a_2.a("") + outFile.getAbsolutePath() + a_2.a(""));
                            continue;
                        }
                        LogUtils.logi(a_2.a(""), a_2.a("") + outFile.getAbsolutePath());
                        // 关闭上一个文件的流
                        closeSafely(out);
                        closeSafely(inputStream);
                        inputStream = assetManager.open(PLUGIN_FILE + File.separator + file);
                        out = new FileOutputStream(outFile);
                        byte[] bs = new byte[1024];
                        int byteCount;
                        while ((byteCount = inputStream.read(bs)) != -1) {
                            out.write(bs, 0, byteCount);
                        }
                        out.flush();
                    }
                }
            } catch (IOException e) {
                // The first IOException ends the whole loop; only the file being written at that
                // moment is deleted, and files copied earlier stay.
                e.printStackTrace();
                if (outFile != null) {
                    outFile.delete();
                }
            } finally {
                closeSafely(out);
                closeSafely(inputStream);
                if(runnable != null){
                    ThreadUtils.runInUIThread(runnable);
                }
            }
        });
    }

    /**
     * True when the running process name equals the package name, which is the name of the app's
     * default process.
     */
    static boolean isMainProcess(Context context) {
        String currentProcessName = DeviceUtils.getCurrentProcessName(context);
        return TextUtils.equals(currentProcessName, context.getPackageName());
    }

    private static void deleteOldAssetPlugins(Context context, String[] refFileList) {
        String dir = getAssetPluginPath(context);
        File oldPluginDir = new File(dir);
        // There is nothing to clean when the directory is missing, unwritable or empty.
        if (!oldPluginDir.exists() || !oldPluginDir.isDirectory() || !oldPluginDir.canWrite() || oldPluginDir.list().length <= 0) {
            return;
        }
        File[] oldPluginFiles = oldPluginDir.listFiles();
        // A null or empty asset list removes every file in the directory.
        if (refFileList == null || refFileList.length == 0) {
            for (File oldPluginFile : oldPluginFiles) {
                oldPluginFile.delete();
            }
            LogUtils.logw(a_2.a(""), a_2.a(""));
            return;
        }
        List<File> toDeleteFileList = new ArrayList<>();
        StringBuilder deleted = new StringBuilder();
        for (File oldPluginFile : oldPluginFiles) {
            // A file survives when its name equals markTitle or matches any asset name; the rest
            // are deleted after the scan. For example, assets a and b with files a and c remove
            // only c.
            boolean find = true;
            for (String assetApkFile : refFileList) {
                String markTitle = a_2.a("");
                find = markTitle.equals(oldPluginFile.getName()) || oldPluginFile.getName().equals(assetApkFile);
                if (find) {
                    break;
                }
            }
            if (!find) {
                toDeleteFileList.add(oldPluginFile);
            }
        }
        for (File toDeleteFile : toDeleteFileList) {
            deleted.append(toDeleteFile.getName()).append(a_2.a(""));
            toDeleteFile.delete();
        }
        if (toDeleteFileList.size() > 0) {
            LogUtils.logw(a_2.a(""), a_2.a("") + deleted.toString());
        } else {
            LogUtils.logi(a_2.a(""), a_2.a(""));
        }
    }

    public static String fileMD5(File file) {
        FileInputStream inputStream = null;
        try {
            // Streams the file through the digest in 8 KB chunks and renders the result as
            // lowercase hex; any failure, including a missing file, returns an empty string.
            MessageDigest MD5 = MessageDigest.getInstance(a_2.a(""));
            inputStream = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                MD5.update(buffer, 0, length);
            }
            byte[] bytes = MD5.digest();
            StringBuilder sb = new StringBuilder(2 * bytes.length);
            for (byte b : bytes) {
                int i = b & 0xff;
                // A byte below 0x10 gives a single hex digit, so a prefix is appended first; 0x0a,
                // for example, yields "a" after the prefix.
                if (i < 0x10) {
                    sb.append(a_2.a(""));
                }
                sb.append(Integer.toHexString(i));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeSafely(inputStream);
        }
        return "";
    }

    public static String getAssetPluginPath(Context context) {
        String[] appPaths = getAppPaths(context);
        // An empty external root, meaning external storage is unavailable, falls back to internal
        // files storage.
        String rootPath = !TextUtils.isEmpty(appPaths[0]) ? appPaths[0] : appPaths[1];
        String path = rootPath + File.separator + PLUGIN_ASSET;
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last path level. If it fails, canRead is false and the path
            // switches to internal storage.
            file.mkdir();
        }
        if (!file.canRead()) {
            path = appPaths[1] + File.separator + PLUGIN_ASSET;
            File internalDir = new File(path);
            if (!internalDir.exists()) {
                internalDir.mkdir();
            }
        }
        Log.i(a_2.a(""), a_2.a("") + path);
        return path;
    }

    /**
     * 插件文件目录，优先使用外部存储，不可读时使用内部存储
     */
    public static String getPluginFilePath(Context context) {
        String[] appPaths = getAppPaths(context);

        String rootPath = !TextUtils.isEmpty(appPaths[0]) ? appPaths[0] : appPaths[1];
        String path = rootPath + File.separator + PLUGIN_FILE;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }

        if (!file.canRead()) {
            path = appPaths[1] + File.separator + PLUGIN_FILE;
            File internalDir = new File(path);
            if (!internalDir.exists()) {
                internalDir.mkdir();
            }
        }

        LogUtils.logi(a_2.a(""), a_2.a("") + path);
        return path;
    }

    /**
     * 数组第一个路径是 外部存储下的Download目录，不可用时为空字符串
     * 数组第二个路径是 内部存储下的files目录
     *
     * @param context 上下文
     * @return 路径
     */
    public static String[] getAppPaths(Context context) {
        String[] paths = new String[2];
        File downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir == null) {
            paths[0] = "";
        } else {
            paths[0] = downloadDir.getAbsolutePath();
        }
        paths[1] = context.getFilesDir().getAbsolutePath();
        return paths;
    }

    /**
     * 下载插件文件
     *
     * @param pluginListBean
     * @param callback
     */
    public static void downloadPluginFile(final Context context, PluginListBean pluginListBean, final DownloadCallback callback) {
        final String url = pluginListBean.getUrl();
        final String md5 = pluginListBean.getMd5();
        final String pluginId = pluginListBean.getId();

        // The file name is the URL text after the last slash, so a/b/c gives c. A URL ending in a
        // slash gives an empty name and reports an error without downloading.
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(name)) {
            if (callback != null) {
                callback.onError(a_2.a(""));
            }
            return;
        } else {
            // A name lacking the first checked text gets APK_SUFFIX appended; a name ending in the
            // second checked text has that text replaced by APK_SUFFIX; any other name is kept.
            if (name.indexOf(a_2.a("")) == -1) {
                name = name + APK_SUFFIX;
            } else if (name.endsWith(a_2.a(""))) {
                name = name.replace(a_2.a(""), APK_SUFFIX);
            }
        }
        final String fileFullName = getPluginFilePath(context) + File.separator + name;

        File file = new File(fileFullName);
        // An existing file whose digest matches the expected one, ignoring case, is reused and
        // reported with refresh false; a mismatching file is deleted and downloaded again.
        if (file.exists()) {
            LogUtils.logw(a_2.a(""), a_2.a("")+file.getName());
            String localMD5 = fileMD5(file);
            if (md5.toLowerCase().equals(localMD5.toLowerCase())) {
                if (callback != null) {
                    //md5验证通过，则无需再下载
                    LogUtils.logw(a_2.a(""), a_2.a("")+file.getName());
                    callback.onSuccess(pluginId, fileFullName, false);
                }
                return;
            } else {
                LogUtils.logw(a_2.a(""), a_2.a("")+file.getName());
                file.delete();
            }
        }

        String downloadingFileFullName = fileFullName + DOWNLOADING_SUFFIX;
        File downloadingFile = new File(downloadingFileFullName);
        // Removes a partial file left by an earlier attempt from the task's target path.
        if (downloadingFile.exists() && downloadingFile.canWrite()) {
            downloadingFile.delete();
        }
        // The task writes to the temporary name, so an unfinished download never occupies the
        // final name checked above.
        PluginDownloadTask task = PluginDownloader.createTask(context, pluginListBean, downloadingFileFullName);
        task.setListener(new PluginDownloadListener() {
            @Override
            public void onDownloadSuccess(String id, String path) {
                File downloaded = new File(path);
                String downloadedMD5 = fileMD5(downloaded);
                // The digest is checked before renaming; a mismatch deletes the file and reports
                // an error instead of success.
                if (!md5.toLowerCase().equals(downloadedMD5.toLowerCase())) {
                    downloaded.delete();
                    if (callback != null) {
                        callback.onError("plugin md5 verification failed");
                    }
                    return;
                }
                // The callback receives the renamed path, or the temporary path if renaming
                // failed.
                path = renameAfterDownloadDone(path);
                LogUtils.logi(a_2.a(""), a_2.a("") + path);
                if (callback != null) {
                    callback.onSuccess(id, path, true);
                }
            }

            @Override
            public void onDownloadFailed(String error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });

        LogUtils.logi(a_2.a(""), a_2.a("") + pluginListBean.getUrl());
        task.start();
    }

    /**
     * @param fileName
     * @return 下载完文件重命名
     */
    private static String renameAfterDownloadDone(String fileName) {
        File file = new File(fileName);
        if (file.exists() && file.canWrite()) {
            // replace removes every occurrence of the suffix in the path, not only the trailing
            // one. If renameTo fails, the original path is returned.
            File renamedFile = new File(fileName.replace(DOWNLOADING_SUFFIX, ""));
            if (file.renameTo(renamedFile)) {
                file = renamedFile;
            }
        }
        return file.getAbsolutePath();
    }

    public interface DownloadCallback {
        /**
         * refresh is false when an existing verified file was reused and true after a fresh
         * download.
         */
        void onSuccess(String uuid, String path, boolean refresh);

        void onError(String error);
    }
}
