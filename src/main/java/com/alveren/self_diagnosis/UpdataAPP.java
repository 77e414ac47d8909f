/*
 * Checks the server for a newer app version and offers an update. check_versionRequset posts to
 * "app/getVersion" and, when the reply's code is 200 and its version code differs from the
 * installed one, calls showUpdateDialog. That dialog's update button queues a system
 * DownloadManager download and saves the download id in preferences. A separate path,
 * downloadFile, fetches the APK in memory with AsyncHttpClient, writes it to one fixed file while
 * showing progress in KB, and then hands it to installApk. The download state sits in static
 * fields, so all calls share one progress dialog, one target file and one cancel flag.
 */
package com.alveren.self_diagnosis;

import android.app.Activity;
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

public class UpdataAPP {
    static DownloadManager manager;
    /**
     * Shared by every downloadFile callback; a new call replaces it, and earlier callbacks then
     * act on the newer dialog.
     */
    private static ProgressDialog pd;
    private static BufferedOutputStream bos = null;
    private static FileOutputStream fos = null;
    private static InputStream is = null;
    /**
     * When true, the copy loop in onSuccess stops, deletes the partial file and returns without
     * installing.
     */
    private static boolean down_canle = false;
    /**
     * Fixed path, so each download overwrites the same file.
     */
    private static File apkFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.alveren.self_diagnosis/self.apk");
    /**
     * Holds the comeFrom value of the most recent version check.
     */
    private static String from = "";
    private static String TAG = "UpdataAPP";

    /*
    * 下载apk
    * */
    public static void downloadFile(final Context context, String DOWNLOAD_URL) {
        // Shown before the request starts so that onProgress and the end callbacks always have a
        // dialog to update or close.
        pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.show();
        AsyncHttpClient client = new AsyncHttpClient();

        client.get(DOWNLOAD_URL, new BinaryHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Creates the parent folders first; opening a FileOutputStream in a missing
                // directory would throw an IOException.
                if (!apkFile.getParentFile().exists()) {
                    apkFile.getParentFile().mkdirs();
                }
                try {
                    try {
                        fos = new FileOutputStream(apkFile);
                        is = new ByteArrayInputStream(bytes);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Copies the in-memory body 1024 bytes at a time; for example, 2,500,000
                        // bytes take 2441 full reads plus one read of 416 bytes.
                        while ((len = is.read(buffer)) != -1) {
                            // Checked once per chunk; the return still passes through the finally
                            // block, so fos is closed.
                            if (down_canle) {
                                is.close();
                                pd.dismiss();
                                if (apkFile.exists())
                                    apkFile.delete();
                                return;
                            }
                            fos.write(buffer, 0, len);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } finally {
                    // Runs on every path. An IOException during copying is only printed, and the
                    // code then still dismisses the dialog and starts the install below.
                    if (fos != null)
                        try {
                            fos.close();
                            if (bos != null)
                                bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
                Log.e("binaryData:", "共下载了：" + bytes.length);
                pd.dismiss();
                installApk(context, apkFile);

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the dialog is closed; no message is shown and no retry is made.
                pd.dismiss();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Both values are divided by 1024 so the bar counts KB; for 3,145,728 total and
                // 1,048,576 written, max is 3072 and progress is 1024. Integer division drops the
                // remainder.
                pd.setMax(totalSize / 1024);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setProgress(bytesWritten / 1024);
                Log.e("onProgress--binaryData:", "共下载了：" + bytesWritten);
            }
        });
    }
    /*
    * 弹出更新窗
    * */

    public static void showUpdateDialog(final Context context, final String version_name, String flag) {
        final AlertDialog dialog = new AlertDialog(context).builder();
        dialog.setTitle("版本更新");
        dialog.setMsg("瑞康医生 Android版" + version_name + " 已经发布");
        dialog.setPositiveButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //使用下载管理器下载
                intoDownloadManager(context, version_name);
            }
        });
        // Only the flag "0" adds the postpone button; any other value, null included, sets only
        // the update button.
        if ("0".equals(flag)) {
            dialog.setNegativeButton("下次再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //存启动时间
                    SPUtils.put(context, "dataTime", DatatimeUtil.getSystemTime());
                    THLog.e(TAG, DatatimeUtil.getSystemTime() + " --下次再说");
                }
            });
        }
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * The address is the same for every version; versionName is used only in the file name, so
     * version "2.1" saves as download/shmaAid2.1.apk.
     */
    private static void intoDownloadManager(Context context, String versionName) {
        //创建下载管理器的实例
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        //创建下载请求：uri为请求地址
        Uri uri = Uri.parse(HttpRequest.getUrl() + "app/downFile/originals");
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationInExternalPublicDir("download", "shmaAid" + versionName + ".apk");
        //设置下载过程及下载完成后，显示在通知栏中的描述
        request.setDescription("新版本下载");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置文件类型
        request.setMimeType("application/vnd.android.package-archive");
        //设置该下载任务可以使用系统进行媒体内容的扫描
        request.allowScanningByMediaScanner();
        //设置与该下载任务有关的内容是否对 DownloadManager可视
        request.setVisibleInDownloadsUi(true);
        //加入下载队列
        long downloadId = dManager.enqueue(request);
        // Keeps the id beyond this call; each new enqueue overwrites the stored value.
        SharedPreferences sPreferences = context.getSharedPreferences("downloadplato", Context.MODE_PRIVATE);
        sPreferences.edit().putLong("plato", downloadId).commit();
    }

    /*
       * 进入Home or 引导页
       * */
    private static void enterHome(Context context) {
        // The context must be an Activity, because it is cast in order to finish it and set the
        // transition. A stored true opens the guide, and false or no value opens the main page.
        boolean first = (Boolean) SPUtils.get(context, "firstEnter", false);
        if (first) {
            // 跳到引导页面
            Intent intent = new Intent(context, GuideActivity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
            //设置ActivityAnimation
            ((Activity) context).overridePendingTransition(R.anim.tran_in, R.anim.tran_out);

        } else {
            // 跳到主页面
            Intent intent = new Intent(context, Main2Activity.class);
            context.startActivity(intent);
            ((Activity) context).finish();
            //设置ActivityAnimation
            ((Activity) context).overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
        }
    }

    public static void installApk(final Context context, final File file) {

        // Clears firstEnter before the installer starts, so after this enterHome goes to the main
        // page.
        SPUtils.put(context, "firstEnter", false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(intent);
            }
        }).start();
    }

    public static void check_versionRequset(final Context context, String comeFrom, String phone_type) {
        from = comeFrom;
        RequestParams params = new RequestParams();
        params.add("type", "Android");
        params.add("phone_type", phone_type);
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                // getData is read before the code is checked, so a reply whose code is not 200 is
                // parsed but ignored.
                AppVersion_JsonBean APPJson_bean = GsonUtils.jsonToBean(responseString, AppVersion_JsonBean.class);
                AppVersion_JsonBean.DataEntity dataEntity = APPJson_bean.getData();
                if (200 == APPJson_bean.getMeta().getCode()) {
                    //获得版本状态
                    int result = Integer.parseInt(dataEntity.getVersionCode());
                    if (result != GetVersionUtil.getVersionCode(context)) {
                        String flag = dataEntity.getFlag();
                        UpdataAPP.showUpdateDialog(context, dataEntity.getVersion_no(), flag);
                    } else {
                        //如果该页面展现是因为检测版本
                        if ("about".equals(comeFrom)) {
                            THToast.showText(context, "已经是最新版本");
                        }
                    }
                }
            }

            @Override
            public void handlerFailure(String responseString) {
                // Expects a JSON body with meta.message; any parse error is logged and no toast is
                // shown.
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    String message = jsonObject.getJSONObject("meta").getString("message");
                    THToast.showText(context, message);
                } catch (Exception e) {
                    THLog.e("检查版本", "检查版本，出现异常");
                }
            }
        };
        HttpRequest.post("app/getVersion", params, context, handerHandler, false);
    }
}
