/*
 * Shows the signed-in user's profile and lets each field be edited in place. Every edit goes
 * through one update request that sends a single key/value pair and, when the server's meta code
 * is 200 or 201, copies the value into dataEntity and the matching TextView. The full profile is
 * fetched again each time the activity starts, and again after an avatar upload succeeds. The
 * avatar comes from the camera or the gallery, is saved to a JPEG file, cropped to a square and
 * uploaded. A new phone number must first pass SMS code verification, whose callback is posted
 * through the handler field before the update is sent.
 */
package com.alveren.self_diagnosis.personal_center;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.bigkoo.pickerview.TimePickerView;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Persoal_Infor_JsonBean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.GlobalData;
import com.alveren.self_diagnosis.common.ImageLoaderOptions;
import com.alveren.self_diagnosis.common.NetworkConnected;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.untils.CountDownButtonHelper;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.untils.Regularexpression;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.autolayout.AutoLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Personal_Info_Activity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "Personal_Info_Activity";
    private TextView tv_username, tv_name, tv_sex, tv_phoneNumber, tv_email, tv_personalId, tv_birthday, tv_changzhudi,
            tv_dengji, tv_dengjizhi;
    /**
     * Starts as an empty profile and is replaced on every successful profile fetch. Update
     * successes also write single fields into it. It may become null when the server returns no
     * data.
     */
    private Persoal_Infor_JsonBean.DataEntity dataEntity = new Persoal_Infor_JsonBean.DataEntity();
    /**
     * Holds the last trimmed text confirmed in the edit dialog. It is checked against the rules
     * for whichever TextView opened that dialog.
     */
    private String content;
    /*拍照或从相册中获取图片*/
    private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /**
     * The three request codes for startActivityForResult. onActivityResult uses them to tell a
     * camera capture (1), a gallery pick (2) and a crop result (3) apart.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private static final int PHOTO_REQUEST_CUT = 3;    //结果
    private CircleImageView ib_touxiang;
    /**
     * dialog is the avatar source sheet and is dismissed in onActivityResult. dialog2 is the
     * single-field edit dialog, and dialog3 is the phone dialog. The update success closes both of
     * these if they are showing.
     */
    private Dialog dialog, dialog2, dialog3;
    TimePickerView pvTime;
    /**
     * Is "1" when a password is already set. It is read from GlobalData in onCreate and read again
     * in every onStart, so it picks up a change made in the password screens.
     */
    private String password_exist;

    //真正的图片展示
    private ImageLoader imageLoader = ImageLoader.getInstance();
    //对图片进行配置
    private DisplayImageOptions options;
    /**
     * Kept as a field so the delete icon's click listener can clear it after setphoneNumber
     * returns.
     */
    private EditText et_content3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, title and adaptation are set up before the SMS handler is registered and before
        // initView looks up the views. The handler field is already built by field initialisers,
        // so the EventHandler below can post to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal__info);
        setTitle(this, "个人信息");
        AutoLayout.getInstance().auto(this); //界面布局适配器
        // SMSSDK calls afterEvent outside this activity's message loop. The event, result and data
        // are packed into a Message so that handleMessage can process them on the handler's
        // looper, which is the thread that built the activity.
        EventHandler eh = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // Stays registered until onDestroy removes all SMSSDK event handlers.
        SMSSDK.registerEventHandler(eh); //注册短信回调
        /*得到全局的变量*/
        password_exist = (String) GlobalData.getInstance().getGlobalData("password_exist", "");
        // options is assigned after initView but before onStart runs the first profile fetch, so
        // it is always set when displayImage uses it.
        initView();
        /*给图片进行配置*/
        options = ImageLoaderOptions.getListOptions(R.drawable.logo);
    }

    /**
     * Looks up the views, attaches this activity as the click listener for every editable row, the
     * avatar and the level row, and builds the date picker that is used for the birthday.
     */
    private void initView() {
        RelativeLayout rl_address_city = (RelativeLayout) findViewById(R.id.rl_changzhudi);
        RelativeLayout rl_updataPassword = (RelativeLayout) findViewById(R.id.rl_xiugaimima);
        RelativeLayout rl_chushengtiqi = (RelativeLayout) findViewById(R.id.rl_chushengtiqi);
        RelativeLayout rl_xingming = (RelativeLayout) findViewById(R.id.rl_xingming);
        RelativeLayout rl_xingbie = (RelativeLayout) findViewById(R.id.rl_xingbie);
        RelativeLayout rl_youxiang = (RelativeLayout) findViewById(R.id.rl_youxiang);
        RelativeLayout rl_shoujihaoma = (RelativeLayout) findViewById(R.id.rl_shoujihaoma);
        RelativeLayout rl_shenfenzheng = (RelativeLayout) findViewById(R.id.rl_shenfenzheng);
        RelativeLayout rl_zhanghao = (RelativeLayout) findViewById(R.id.rl_zhanghao);
        RelativeLayout rl_disanfang = (RelativeLayout) findViewById(R.id.rl_disanfang);
        LinearLayout ll_dengji = (LinearLayout) findViewById(R.id.ll_dengji);
        tv_dengji = (TextView) findViewById(R.id.tv_dengji);
        tv_dengjizhi = (TextView) findViewById(R.id.tv_dengjizhi);
        tv_name = (TextView) findViewById(R.id.tv_xingming);
        tv_username = (TextView) findViewById(R.id.tv_zhanghao);
        tv_sex = (TextView) findViewById(R.id.tv_xingbie);
        tv_email = (TextView) findViewById(R.id.tv_youxiang);
        tv_personalId = (TextView) findViewById(R.id.tv_shenfenzheng);
        tv_phoneNumber = (TextView) findViewById(R.id.tv_shoujihaoma);
        tv_changzhudi = (TextView) findViewById(R.id.changzhudi);
        ib_touxiang = (CircleImageView) findViewById(R.id.ib_touxiang);
        tv_birthday = (TextView) findViewById(R.id.tv_chushengriqi);
        rl_address_city.setOnClickListener(this);
        rl_chushengtiqi.setOnClickListener(this);
        rl_updataPassword.setOnClickListener(this);
        ib_touxiang.setOnClickListener(this);
        rl_xingming.setOnClickListener(this);
        rl_xingbie.setOnClickListener(this);
        rl_youxiang.setOnClickListener(this);
        rl_shoujihaoma.setOnClickListener(this);
        rl_shenfenzheng.setOnClickListener(this);
        rl_zhanghao.setOnClickListener(this);
        rl_disanfang.setOnClickListener(this);
        ll_dengji.setOnClickListener(this);
        /*时间选择器*/
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        // The picker's years run from 1900 to the current year. The picker only opens from the
        // birthday row, and there onClick first resets it to the stored birthday.
        Calendar c= Calendar.getInstance();
        pvTime.setRange(1900,c.get(Calendar.YEAR));
        pvTime.setTime(new Date());
        pvTime.setCancelable(true);
        // Only a date that is not later than today's midnight is sent as the new birthday. It is
        // sent in yyyy-MM-dd form. A later date only shows a toast.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // compare_date is zero or positive when the chosen date is on or before today's
                // midnight.
                if (compare_date(date)>=0) {
                    personalInfo_Updata_Request("birthday", getTime(date));
                }else{
                    THToast.showText(Personal_Info_Activity.this, "不能选择大于当前系统时间");
                }
            }
        });

    }

    /*日期比较*/
    public int compare_date(Date date) {

        /*当前时间*/
        Date currentTime = new Date();
       // Formatting now to yyyy-MM-dd and parsing it back drops the time of day, so "now" becomes
       // today's midnight. If parsing fails, now keeps the current instant instead. The return
       // value is Calendar.compareTo: positive when the given date is earlier than that midnight,
       // zero when equal, negative when later.
       SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
       String nowtime = formatter.format(currentTime);
       Calendar now = Calendar.getInstance();
       Calendar c1 = Calendar.getInstance();
        try {
            now.setTime(formatter.parse(nowtime));
            c1.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int  result1 = now.compareTo(c1);
        THLog.e(TAG,result1+"---");

        return result1;
    }
    /**
     * 格式化时间
     */
    public static String getTime(Date date) {//可根据需要自行截取数据显示
        // A new SimpleDateFormat is built on each call, so the method holds no shared formatter
        // state. The result is always year-month-day with zero-padded month and day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 日期格式字符串转换成日期，为空或无法解析时返回当前时间
     *
     * @param date
     * @return
     */
    public static Date getDate(String date) {
        // date1 starts as the current time, so null, an empty string or an unparseable string all
        // leave it unchanged. This is how the documented fallback is produced.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = new Date();
        try {
            if (date != null && !date.equals("")) {
                date1 = format.parse(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        //注意：必须调用此句代码，否则获取到的还是以前的intent，比如获取intent中的数据不对
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls, such as the provinceCity read
        // in onStart, see the extras of the newest intent.
        setIntent(intent);// 更换intent对象
    }

    /**
     * Every case that reads dataEntity shows what personalInfo_Request has loaded. Until then the
     * field holds an empty profile.
     */
    @Override
    public void onClick(View v) {
        // Each branch either opens a dialog for one field or starts another activity. Values
        // passed on come from dataEntity as it stands at the moment of the click.
        switch (v.getId()) {
            case R.id.ll_dengji:
                Intent intent_dengji = new Intent(this, Personnal_Center_GradesActicity.class);
                // The grades screen receives the avatar URL, experience-to-next value, level and
                // username as extras named image, jingyan, level and username.
                intent_dengji.putExtra("image", dataEntity.getImage());
                intent_dengji.putExtra("jingyan", dataEntity.getExp_next());
                intent_dengji.putExtra("level", dataEntity.getExp_level());
                intent_dengji.putExtra("username", dataEntity.getUsername());
                startActivity(intent_dengji);
                break;
            // The avatar sheet is kept in the dialog field because onActivityResult dismisses it
            // once a camera, gallery or crop result arrives.
            case R.id.ib_touxiang: //设置头像
                dialog = new Dialog(this, R.style.MyDialogTheme);
                dialog.setContentView(R.layout.personal_dialog);
                RelativeLayout rl_paizhao = (RelativeLayout) dialog.findViewById(R.id.rl_paizhao);
                RelativeLayout rl_xiangce = (RelativeLayout) dialog.findViewById(R.id.rl_xiangce);
                dialog.findViewById(R.id.bt_canle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                rl_paizhao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
                    }
                });
                rl_xiangce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    }
                });
                Window window = dialog.getWindow();
                // 设置显示动画
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
                window.setAttributes(lp);
                dialog.show();
                break;
            case R.id.rl_zhanghao:
                //账号管理
                setInfoDialog("账号", tv_username, dataEntity.getUsername());
                break;
            case R.id.rl_xingming:
                //姓名
                setInfoDialog("姓名", tv_name, dataEntity.getRealname());
                break;
            case R.id.rl_xingbie:
                //性别
                SelectSex(dataEntity.getGender());
                break;
            case R.id.rl_youxiang:
                //邮箱
                setInfoDialog("邮箱", tv_email, dataEntity.getEmail());
                break;
            case R.id.rl_shoujihaoma://手机号码
                setphoneNumber();
                break;
            case R.id.rl_shenfenzheng:
                //身份证号
                setInfoDialog("身份证号", tv_personalId, dataEntity.getId_card());
                break;
            case R.id.rl_chushengtiqi:
                // 出生日期
                pvTime.setTime(getDate(dataEntity.getBirthday()));
                pvTime.show();
                break;
            case R.id.rl_changzhudi:
                Intent intent1 = new Intent(this, Personal_address_province_Acticity.class);
                startActivity(intent1);
                break;
            // Any value of password_exist other than "1", including the empty default, opens the
            // set-password screen instead of the change-password screen.
            case R.id.rl_xiugaimima:

                // 设置密码 密码状态 1已设置
                if ("1".equals(password_exist)) {
                    Intent intent_updata_pwd = new Intent(this, Personal_update_password_Acticity.class);
                    startActivity(intent_updata_pwd);
                } else {
                    Intent intent_updata_pwd = new Intent(this, Personal_setPassword_Acticity.class);
                    startActivity(intent_updata_pwd);
                }
                break;
            case R.id.rl_disanfang:
                Intent intent_thirdLogin = new Intent(this, Personal_ThirdPartyLogin.class);
                // The three third-party ids are passed as they are, and a null id becomes a null
                // extra.
                String q_uid = dataEntity.getQq_uid();
                String wb_uid = dataEntity.getWb_uid();
                String wx_uid = dataEntity.getWx_uid();
                intent_thirdLogin.putExtra("q_uid", q_uid);
                intent_thirdLogin.putExtra("wb_uid", wb_uid);
                intent_thirdLogin.putExtra("wx_uid", wx_uid);
                startActivity(intent_thirdLogin);
                break;
            default:
                break;
        }
    }

    //保存文件
    private Uri saveBitmap(Bitmap bm) {
        // Returns null when the file cannot be opened or written. Callers pass that null on to
        // startPhotoZoom unchanged.
        Uri uri = null;
        // The folder is created on first use and reused after that. mkdirs is only attempted when
        // the folder does not exist yet.
        File tmpDir = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/com.alveren.self_diagnosis/touxiang");
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }

        // The file name comes from the current second, so two saves within the same second write
        // to the same file and the second replaces the first.
        File temfile = new File(tmpDir.getAbsolutePath(), getPhotoFileName());
        try {
            FileOutputStream fos = new FileOutputStream(temfile);
            // Quality 100 writes the JPEG at the highest quality setting, whatever the source
            // bitmap's format.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The Uri is only produced after the stream is flushed and closed. A write failure
            // leaves it null.
            uri = Uri.fromFile(temfile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    //把选择的图片另存为文件并返回该文件的uri
    private Uri convertUri(Uri uri) {
        // Decodes the picked image from the content resolver and saves it as a local JPEG, so the
        // crop step always receives a file Uri. Returns null if opening or closing the stream
        // fails.
        Uri uri1 = null;
        InputStream is;
        try {
            is = getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, and saveBitmap then receives
            // that null.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            uri1 = saveBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the camera and gallery branches end by starting the crop activity. Only the crop
        // branch updates the avatar and uploads it. The result code is not checked, so a cancelled
        // pick is handled through data being null.
        switch (requestCode) {
            case PHOTO_REQUEST_TAKEPHOTO:    //相机的处理
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The camera intent is started without an output file, so the picture
                        // arrives as the small bitmap in the "data" extra. It is written to disk
                        // because the crop intent needs a Uri.
                        Bitmap bm = (Bitmap) extras.getParcelable("data");
                        Uri uri = saveBitmap(bm);
                        // The crop output is 100 by 100 pixels, see startPhotoZoom.
                        startPhotoZoom(uri, 100);
                    }
                }
                // The source sheet is closed after every camera result, whether or not a picture
                // came back.
                dialog.dismiss();
                break;
            case PHOTO_REQUEST_GALLERY:    //相册的处理
                if (data != null) {
                    Uri uri = data.getData();
                    // Gallery items are content Uris. convertUri copies them into a file under the
                    // app's touxiang folder before cropping.
                    Uri fileUri = convertUri(uri);
                    startPhotoZoom(fileUri, 100);
                }
                dialog.dismiss();
                break;
            case PHOTO_REQUEST_CUT:     //图片裁剪后的结果
                if (data != null) {
                    // The cropped bitmap is shown locally right away, then the same "data" bitmap
                    // is uploaded. After a successful upload the profile fetch replaces it with
                    // the server's image.
                    setPicToView(data);
                    Bitmap bm = (Bitmap) data.getParcelableExtra("data");
                    try {
                            // Any exception from compressing or sending is caught here and only
                            // printed, so a failed upload leaves the local preview in place.
                            uploadFace(bm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dialog.dismiss();
                }
                break;
        }
        // The super call runs after the request code switch, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 裁剪图片方法实现
    private void startPhotoZoom(Uri uri, int size) {
        // Asks the system crop activity for a square crop. aspectX and aspectY of 1 fix the ratio,
        // and outputX and outputY set the size. With size 100 the result is a 100 by 100 pixel
        // bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // return-data true makes the crop activity return the bitmap in the "data" extra, and the
        // PHOTO_REQUEST_CUT branch reads it from there instead of from a file.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Shows the cropped bitmap from the intent's "data" extra in the round avatar view. Nothing
     * changes when the intent has no extras.
     */
    private void setPicToView(Intent picdata) {
        /**
         * 在这里你可以给头像设置图片，如果单纯的更改图片的话，可以不执行此方法。
         * 可以将下面图片显示的代码copy到你的项目中需要显示的地方
         */
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            Bitmap photo = bundle.getParcelable("data");
            Drawable drawable = new BitmapDrawable(photo);
            ib_touxiang.setImageDrawable(drawable);
        }
    }

    /*
     *  * 用当前时间给取得的图片命名 * */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so names take the form IMG_ followed by eight date
        // digits, an underscore and six time digits. The method then appends .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }


    /**
     * Compresses the bitmap to JPEG in memory and sends it as a multipart file, so no temporary
     * file is needed for the upload.
     */
    private void uploadFace(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The byte array is fully written before it is wrapped, so the stream holds the complete
        // JPEG.
        InputStream sbs = new ByteArrayInputStream(baos.toByteArray());

        RequestParams params = new RequestParams();
        // The server receives the image under the form field "face" with the file name "toux.jpg".
        params.put("face", sbs, "toux.jpg");
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {
                // Fetches the full profile again so the avatar and the other fields show what the
                // server now stores.
                personalInfo_Request();
            }

            // A failed upload is ignored, so the local preview from setPicToView stays on screen.
            @Override
            public void handlerFailure(String responseString) {

            }
        };
        HttpRequest.post("user/uploadFace", params, this, handerHandler, false);

    }


    /**
     * Builds the shared single-line edit dialog. The id of tv_view decides which validation and
     * which server key apply when OK is pressed. oldContent pre-fills the field, and null or empty
     * leaves it blank.
     */
    private void setInfoDialog(String title, final TextView tv_view, String oldContent) {
        dialog2 = new Dialog(this, R.style.MyDialogTheme);
        dialog2.setContentView(R.layout.personal_dialog_addtext);
        final EditText editText = (EditText) dialog2.findViewById(R.id.et_content);
        TextView tv_title = (TextView) dialog2.findViewById(R.id.tv_title);
        final ImageView iv_Delete = (ImageView) dialog2.findViewById(R.id.ivDeleteText);
        iv_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    iv_Delete.setVisibility(View.GONE);
                } else {
                    iv_Delete.setVisibility(View.VISIBLE);
                }
            }
        });
        // setText fires afterTextChanged, so the delete icon's visibility already matches the
        // pre-filled text when the dialog opens.
        if (oldContent != null && oldContent.length() > 0) {
            editText.setText(oldContent);
        }
        tv_title.setText("编辑" + title);

        // 延迟弹出软键盘
        Timer timer = new Timer();
        // The task runs on the Timer's own thread after 100 ms, by which point dialog2 has been
        // shown at the end of this method.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 100L);

        dialog2.findViewById(R.id.bt_xgxx_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input made only of spaces counts as empty, with length 0.
                content = editText.getText().toString().trim();
                switch (tv_view.getId()) {
                    case R.id.tv_zhanghao:
                        // For example "abc" has length 3 and is rejected before the pattern check.
                        // "user01" passes the length check and still has to match
                        // Regularexpression.isPassWord.
                        if (content.length() >= 4 && content.length() <= 20 && Regularexpression.isPassWord(content)) {
                            personalInfo_Updata_Request("username", content);
                        } else {
                            THToast.showText(Personal_Info_Activity.this, "账号由长度为4-20个字母和数字组成");
                        }
                        break;
                    case R.id.tv_xingming:
                        // The name must be 1 to 50 characters after trimming. An empty value and a
                        // too-long value each get their own message.
                        if (content.length() < 1) {
                            THToast.showText(Personal_Info_Activity.this, "编辑内容不能为空");
                        } else if (content.length() > 50) {
                            THToast.showText(Personal_Info_Activity.this, "姓名长度不能超过50位");
                        } else {
                            personalInfo_Updata_Request("realname", content);
                        }
                        break;
                    case R.id.tv_youxiang:
                        if (content.length() < 1) {
                            THToast.showText(Personal_Info_Activity.this, "编辑内容不能为空");
                        } else if (content.length() > 50) {
                            THToast.showText(Personal_Info_Activity.this, "邮箱长度不能超过50位");
                        } else if (!"".equals(content) && Regularexpression.isEmail(content)) {
                            personalInfo_Updata_Request("email", content);

                        } else {
                            THToast.showText(Personal_Info_Activity.this, "邮箱号码格式不对");
                        }
                        break;
                    case R.id.tv_shenfenzheng:
                        if (content.length() < 1) {
                            THToast.showText(Personal_Info_Activity.this, "编辑内容不能为空");
                        } else if (Regularexpression.isPersonalID(content)) {
                            personalInfo_Updata_Request("id_card", content);
                            // Unlike the other fields, the ID number is written into the view
                            // before the server answers. The update success writes it again when
                            // the code is 200 or 201.
                            tv_view.setText(content);
                        } else {
                            THToast.showText(Personal_Info_Activity.this, "身份证号码格式不对");
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        dialog2.findViewById(R.id.bt_xgxx_canle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.show();
    }
    /**
     * Set from the phone input when OK is pressed in the phone dialog. It is the number sent as
     * the new phone once SMSSDK reports the code as verified.
     */
    private String phoneNumber = "";
    /**
     * Receives the Messages that the SMSSDK EventHandler builds in onCreate. arg1 is the event,
     * arg2 is the result and obj is the event data.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            Log.e("event", "event=" + event);
            // A completed code submission is the only event that changes the profile. It sends the
            // stored phoneNumber to the server. The other completed events only show a toast.
            if (result == SMSSDK.RESULT_COMPLETE) {
                //提交验证码成功,验证通过
                if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    THLog.e(TAG, phoneNumber + "----");
                    personalInfo_Updata_Request("phone", phoneNumber);
                } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    //验证码已经发送
                    Toast.makeText(getApplicationContext(), "验证码已经发送", Toast.LENGTH_SHORT).show();
                } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                    //返回支持发送验证码的国家列表
                    Toast.makeText(getApplicationContext(), "获取国家列表成功", Toast.LENGTH_SHORT).show();
                }
            } else {
                ((Throwable) data).printStackTrace();
                // On failure obj is treated as a Throwable, and its message is parsed as JSON to
                // show the "detail" text. A message that is not JSON with that key is only
                // printed.
                String message = ((Throwable) data).getMessage();
                try {
                    JSONObject json = new JSONObject(message);
                    String detail = json.getString("detail");
                    Toast.makeText(Personal_Info_Activity.this, detail, Toast.LENGTH_SHORT).show();
                    THLog.e(TAG, detail);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    };

    /**
     * Kept as a field because the countdown's finish listener restores this button's look after
     * setphoneNumber returns.
     */
    private Button bt_yanzma;
    /**
     * Builds the phone-change dialog. Requesting a code calls SMSSDK. Pressing OK submits the code
     * with the typed number, and only the handler's verified event sends the number to the server.
     */
    private void setphoneNumber() {
        dialog3 = new Dialog(this, R.style.MyDialogTheme);
        dialog3.setContentView(R.layout.personal_dialog_set_phonenubmer);
        et_content3 = (EditText) dialog3.findViewById(R.id.et_content);
        final EditText ed_yanzhengma = (EditText) dialog3.findViewById(R.id.ed_yanzhengma);
        bt_yanzma = (Button) dialog3.findViewById(R.id.yanzma);
        final ImageView iv_Delete = (ImageView) dialog3.findViewById(R.id.ivDeleteText);
        final ImageView iv_Delete2 = (ImageView) dialog3.findViewById(R.id.ivDeleteText2);
        iv_Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_content3.setText("");
            }
        });
        iv_Delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_yanzhengma.setText("");
            }
        });

        bt_yanzma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phString = et_content3.getText().toString();
                // Checks run in order: empty, then format, then network. When there is no network,
                // no toast is shown and no code is requested.
                if (TextUtils.isEmpty(et_content3.getText().toString())) {
                    THToast.showText(Personal_Info_Activity.this, "电话不能为空");
                } else if (!Regularexpression.isMobile(phString)) {
                    THToast.showText(Personal_Info_Activity.this, "电话号码格式不正确");
                } else if(NetworkConnected.isNetworkConnected(Personal_Info_Activity.this)) {
                    // The code is always requested with the "86" country code, and the same code
                    // is used again in submitVerificationCode.
                    SMSSDK.getVerificationCode("86", et_content3.getText().toString());
                    //点击完第一次获取验证名验证后，里面会有倒计时60秒，在此时间内不能再次点击发送验证码
                    CountDownButtonHelper helper = new CountDownButtonHelper(bt_yanzma, "后重新获取验证码", 60, 1);
                    // When the countdown ends, the button's background, label and 14sp text size
                    // are set back to their idle state.
                    helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                        @Override
                        public void finish() {
                            bt_yanzma.setBackgroundResource(R.drawable.rect_yanzhengma2);
                            bt_yanzma.setText("获取验证码");
                            bt_yanzma.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        }
                    });
                    helper.start();
                }
            }
        });

        et_content3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    iv_Delete.setVisibility(View.GONE);
                } else {
                    iv_Delete.setVisibility(View.VISIBLE);
                }
            }
        });
        ed_yanzhengma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    iv_Delete2.setVisibility(View.GONE);
                } else {
                    iv_Delete2.setVisibility(View.VISIBLE);
                }
            }
        });

        dialog3.findViewById(R.id.bt_xgxx_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(ed_yanzhengma.getText().toString())) {
                    // phoneNumber is stored before submitting, because the handler reads it later
                    // when the verification event arrives.
                    phoneNumber = et_content3.getText().toString().trim();
                    SMSSDK.submitVerificationCode("86", phoneNumber, ed_yanzhengma.getText().toString().trim());
                } else {
                    Toast.makeText(Personal_Info_Activity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog3.findViewById(R.id.bt_xgxx_canle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog3.dismiss();
            }
        });


        Window dialogWindow = dialog3.getWindow(); //获取当前Activity所在的窗体
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        // On a display 1080 pixels wide, for example, the dialog is 864 pixels wide, cast down to
        // an int.
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
        dialog3.show();
        // The back key and outside taps do not close the dialog. It closes through its cancel
        // button or after a successful phone update.
        dialog3.setCancelable(false);
    }

    /**
     * Shows a two-choice sex dialog and sends gender "1" for man or "0" for woman. The update
     * success maps these codes back to display text.
     */
    private void SelectSex(String sex) {
        // This local dialog2 shadows the field, so the update success never dismisses it. OK and
        // cancel dismiss it themselves.
        final Dialog dialog2 = new Dialog(this, R.style.MyDialogTheme);
        dialog2.setContentView(R.layout.personal_dialog_selectsex);
        final RadioGroup radioGroup = (RadioGroup) dialog2.findViewById(R.id.rg_sex);
        final RadioButton rb_man = (RadioButton) dialog2.findViewById(R.id.rb_man);
        final RadioButton rb_woman = (RadioButton) dialog2.findViewById(R.id.rb_woman);
        if ("男".equals(sex)) {
            radioGroup.check(rb_man.getId());
        } else {
            radioGroup.check(rb_woman.getId());
        }
        dialog2.findViewById(R.id.bt_xgxx_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes as soon as OK is pressed, before the server answers. If
                // neither button is checked, no request is sent.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_man:
                        personalInfo_Updata_Request("gender", "1");
                        break;
                    case R.id.rb_woman:
                        personalInfo_Updata_Request("gender", "0");
                        break;
                    default:
                        break;
                }
                dialog2.dismiss();
            }
        });

        dialog2.findViewById(R.id.bt_xgxx_canle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        dialog2.show();
    }


    /*
     * 获取个人信息
     * */
    private void personalInfo_Request() {

        // Sends no parameters, so the server decides which user's profile to return.
        RequestParams params = new RequestParams();
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String responseString) {

                // The returned data replaces dataEntity as a whole, so any value stored locally by
                // earlier updates is overwritten.
                Persoal_Infor_JsonBean personal_info = GsonUtils.jsonToBean(responseString, Persoal_Infor_JsonBean.class);
                dataEntity = personal_info.getData();

                if (dataEntity == null) {
                    THToast.showText(Personal_Info_Activity.this, "没有查到数据");
                } else {
                    tv_username.setText(dataEntity.getUsername());
                    tv_name.setText(dataEntity.getRealname());
                    // The sex view is only set for the exact strings "女" or "男". Any other value
                    // leaves whatever text it had before.
                    if ("女".equals(dataEntity.getGender()) || "男".equals(dataEntity.getGender())) {
                        tv_sex.setText(dataEntity.getGender());
                    }
                    tv_phoneNumber.setText(dataEntity.getPhone());
                    tv_email.setText(dataEntity.getEmail());
                    tv_personalId.setText(dataEntity.getId_card());
                    tv_birthday.setText(dataEntity.getBirthday());
                    tv_changzhudi.setText(dataEntity.getAddress());
                    // A level of 3, for example, is shown as "LV3".
                    tv_dengji.setText("LV" + dataEntity.getExp_level());
                    tv_dengjizhi.setText(dataEntity.getExp_next());
                    // A missing or empty image URL leaves the current avatar in place, whether
                    // that is the layout default or a cropped preview.
                    if (dataEntity.getImage()!=null && !"".equals(dataEntity.getImage())) {
                        imageLoader.displayImage(dataEntity.getImage(), ib_touxiang, options);
                    }
                }

            }

            @Override
            public void handlerFailure(String responseString) {
                // The error text comes from meta.message in the response body. If the body is not
                // that JSON shape, a generic toast is shown instead.
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(Personal_Info_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Personal_Info_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        // The final argument is true here, while both the update and upload calls pass false.
        HttpRequest.post("user/ownInfo", params, this, handerHandler, true);
    }


    /*
    更新账号信息
   */
    private void personalInfo_Updata_Request(final String key, final String value) {

        // Each request carries exactly one field, named by key. The switch in the success handler
        // uses the same key names.
        RequestParams params = new RequestParams();
        params.add(key, value);

        HttpResponseHandler handerHandler = new HttpResponseHandler() {

            @Override
            public void handlerSuccess(String responseString) {
                // code stays null when the body is not valid JSON or lacks meta fields. That case
                // falls to the else branch without applying the change and shows an empty message.
                String code = null;
                String message = "";
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    code = meta.getString("code");
                    message = meta.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the exact string "400" counts as a rejection. Its message is shown, and the
                // open dialogs stay up so the input can be corrected.
                if ("400".equals(code)) {
                    THToast.showText(Personal_Info_Activity.this, message);
                } else {
                    // For example, key "gender" with value "0" and code "200" sets the view and
                    // dataEntity to "女". Codes other than 200, 201 and 400 change nothing and just
                    // show the message.
                    if ("200".equals(code) || "201".equals(code)) {

                        switch (key) {
                            case "username":
                                dataEntity.setUsername(value);
                                tv_username.setText(value);
                                break;
                            case "realname":
                                dataEntity.setRealname(value);
                                tv_name.setText(value);
                                break;
                            case "email":
                                dataEntity.setEmail(value);
                                tv_email.setText(dataEntity.getEmail());
                                break;
                            case "phone":
                                dataEntity.setPhone(value);
                                tv_phoneNumber.setText(dataEntity.getPhone());
                                break;
                            case "id_card":
                                dataEntity.setId_card(value);
                                tv_personalId.setText(value);
                                break;
                            case "gender":
                                if ("0".equals(value)) {
                                    tv_sex.setText("女");
                                    dataEntity.setGender("女");
                                } else if ("1".equals(value)) {
                                    tv_sex.setText("男");
                                    dataEntity.setGender("男");
                                }
                                break;
                            case "birthday":
                                dataEntity.setBirthday(value);
                                tv_birthday.setText(value);
                                break;
                            default:
                                break;
                        }
                        // Whichever edit dialog sent this update is closed only after success. The
                        // avatar sheet and the sex dialog are not affected.
                        if (dialog2 != null && dialog2.isShowing()) {
                            dialog2.dismiss();
                        }

                        if (dialog3 != null && dialog3.isShowing()) {
                            dialog3.dismiss();
                        }
                    }
                    // Shown for every non-400 code, success or not.
                    THToast.showText(Personal_Info_Activity.this, message);
                }


            }

            @Override
            public void handlerFailure(String responseString) {
                // Same error handling as the profile fetch: meta.message when present, otherwise a
                // generic toast.
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    String message = meta.getString("message");
                    THToast.showText(Personal_Info_Activity.this, message);
                } catch (Exception e) {
                    THToast.showText(Personal_Info_Activity.this, "获取不到数据");
                    e.printStackTrace();
                }
            }
        };
        // The endpoint is the same for every field. Only the single parameter differs between
        // calls.
        HttpRequest.post("user/updateInfo", params, this, handerHandler, false);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // provinceCity comes from the intent that last started or resumed this activity, which
        // onNewIntent keeps current.
        String city = getIntent().getStringExtra("provinceCity");
        // A null or empty city shows the placeholder "常驻地". Either value is replaced by the
        // server's address once the profile fetch below succeeds.
        if (!"".equals(city) && city != null) {
            tv_changzhudi.setText(city);
        } else {
            tv_changzhudi.setText("常驻地");
        }
        // Runs on every start, including returns from the other screens, so changes made there
        // show up here.
        personalInfo_Request();
        // Read again here because the password screens started from onClick can change this global
        // value.
        password_exist = (String) GlobalData.getInstance().getGlobalData("password_exist", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every SMSSDK event handler, not only the one registered in onCreate.
        SMSSDK.unregisterAllEventHandler();
    }
}
