/*
 * Static helpers that check the server for a newer app version and fetch the new package.
 * check_versionRequest posts the platform and phone type to app/getVersion; when the server's
 * version code differs from the installed one it calls showUpdateDialog, whose update button hands
 * the download to the system DownloadManager and records the download id in preferences.
 * downloadFile is a separate path that fetches the whole package into memory, writes it to apkFile
 * with a progress dialog, then calls installApk. The dialog, streams and cancel flag are static
 * fields shared by every call.
 */
package com.alveren.self_diagnosis;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.alveren.self_diagnosis.bean.AppVersion_JsonBean;
import com.alveren.self_diagnosis.common.DatatimeUtil;
import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.GetVersionUtil;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.alveren.self_diagnosis.widget.AlertDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateAPP {
    static DownloadManager manager;
    private static ProgressDialog pd;
    private static BufferedOutputStream bos = null;
    private static FileOutputStream fos = null;
    private static InputStream is = null;
    /**
     * Checked between written chunks in downloadFile; when true the partial file is deleted and
     * installation is skipped.
     */
    private static boolean down_canle = false;
    /**
     * Fixed target under external storage; each downloadFile call overwrites it.
     */
    private static File apkFile = new File(Environment.getExternalStorageDirectory() +
           "/Android/data/com.alveren.self_diagnosis/self.apk");
    private static String TAG = "UpdateAPP";


    /**
     * Streams file content from the HTTP request to the file on the device.
     * 不使用DM更新版本号
     */
    public static void downloadFile(final Context context, String url) {
        // A new dialog per call replaces the static reference, so the callbacks below act on the
        // most recent one.
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] binaryData) {
                // The parent directories must exist before FileOutputStream can create the file.
                if (!apkFile.getParentFile().exists()) {
                    apkFile.getParentFile().mkdirs();
                }
                try {
                    fos = new FileOutputStream(apkFile);
                    is = new ByteArrayInputStream(binaryData);
                    int len = 0;
                    byte[] buff = new byte[1024];
                    while ((len = is.read(buff)) != -1) {
                        if (down_canle) {
                            is.close();
                            pd.dismiss();
                            // The return skips the dismiss and install below, but the finally
                            // block still closes fos first.
                            if (apkFile.exists()) {
                                apkFile.delete();
                            }
                            return;
                        }
                        fos.write(buff, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                            if (bos != null) {
                                bos.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.e("binaryData:", "共下载了：" + binaryData.length);
                pd.dismiss();
                installApk(context, apkFile);  // 安装apk.
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] binaryData, Throwable throwable) {
                pd.dismiss();
            }

            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Progress is shown in KiB with integer division: a total of 5,242,880 bytes gives
                // max 5120, and 1,048,576 written gives progress 1024.
                pd.setMax(totalSize / 1024);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setProgress(bytesWritten / 1024);
                Log.e("onProgress--binaryData:", "共下载了：" + bytesWritten);
            }
        });
    }
    /**
     * 下载apk升级
     * 弹出提示框更新提示
     */
    public static void showUpdateDialog(final Context context, final String version_name,String flag){
        AlertDialog dialog=new AlertDialog(context).builder();
        dialog.setTitle("版本更新");
        dialog.setMsg("健康助手 Android版"+version_name+" 已经发布");
        dialog.setPositiveButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intoDownloadManager(context,version_name);
            }
        });
        // Only flag "0" adds a later button, which stores the current system time under dataTime;
        // any other flag leaves the update button alone, and setCancelable(false) keeps back
        // presses from closing the dialog.
        if("0".equals(flag)){
            dialog.setNegativeButton("下次再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtils.put(context, "dataTime", DatatimeUtil.getSystemTime());
                    THLog.e(TAG, DatatimeUtil.getSystemTime() + " --下次再说");
                }
            });
        }
        dialog.setCancelable(false);
        dialog.show();
    }
    private static void intoDownloadManager(Context context, String versionName) {
        DownloadManager dManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        // The address is the request base URL plus a fixed path; versionName only shapes the saved
        // file name in the public download directory, e.g. version 2.1 yields a name ending in
        // 2.1.apk.
        Uri uri = Uri
                .parse(HttpRequest.getUrl()+ "app/downFile/originals");
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir("download", "shmaAid"+versionName+".apk");
        request.setDescription("新版本下载");
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setMimeType("application/vnd.android.package-archive");
        // 设置为可被媒体扫描器找到
        request.allowScanningByMediaScanner();
        // 设置为可见和可管理
        request.setVisibleInDownloadsUi(true);
        // enqueue returns the id of the queued download; commit writes it to the downloadplato
        // preferences synchronously under the key plato.
        long downloadId = dManager.enqueue(request);
        // 把当前下载的ID保存到preference里
        SharedPreferences sPreferences = context.getSharedPreferences(
                "downloadplato", Context.MODE_PRIVATE);
        sPreferences.edit().putLong("plato", downloadId).commit();
    }
    /**
     * Clears firstEnter before launching, then opens the package file with the package-archive
     * MIME type on a new thread; FLAG_ACTIVITY_NEW_TASK is required when the context is not an
     * Activity.
     */
    public static void installApk(final Context context, final File file) {
        SPUtils.put(context, "firstEnter", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }).start();
    }

    /**
     * 检查版本号
     * @param comeFrom
     */
    public static void check_versionRequest(final Context context, final String comeFrom,String phone_type) {
        RequestParams requestparams = new RequestParams();
        requestparams.add("type","Android");
        requestparams.add("phone_type",phone_type);
        HttpResponseHandler handlerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                AppVersion_JsonBean APPJson_bean= GsonUtils.jsonToBean(responseString,AppVersion_JsonBean.class);
                // data is read before the meta code is checked, and nothing happens unless the
                // code is 200.
                AppVersion_JsonBean.DataEntity dataEntity=APPJson_bean.getData();
                if(200==APPJson_bean.getMeta().getCode()){
                    // The test is inequality, not greater-than: server 12 against installed 11
                    // opens the dialog, and so would server 10; equal codes only show the
                    // up-to-date toast when comeFrom is about.
                    if (Integer.parseInt(dataEntity.getVersionCode()) != GetVersionUtil.getVersionCode(context)) {
                        String flag=dataEntity.getFlag();
                      UpdateAPP.showUpdateDialog(context, dataEntity.getVersion_no(),flag);
                    }else {
                        if("about".equals(comeFrom)){
                            THToast.showText(context,"已经是最新版本");
                        }
                    }
                }
            }
            @Override
            public void handlerFailure(String responseString) {
               // Expects a JSON body with meta.message; on any parse error a log line is written
               // and no toast appears.
               try{
                   JSONObject jsonObject = new JSONObject(responseString);
                   JSONObject meta = jsonObject.getJSONObject("meta");
                   String message = meta.getString("message");
                   THToast.showText(context,message);
               }catch (Exception e){
                   THLog.e("检查版本","检查版本，出现异常");
               }
            }
        };
        HttpRequest.post("app/getVersion", requestparams, context, handlerHandler, false);
    }

}
