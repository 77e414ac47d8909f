/*
 * Home-screen fragment that shows a rotating advert banner and routes taps on its buttons and
 * image views to feature activities. Building the view sets up the global image loader and wires
 * the banner, copies the bundled logo to external storage, and dumps stored preferences to the
 * log. Each onStart posts an advert request whose response refills two shared lists in place,
 * list_rows and networkImages; the banner keeps a reference to networkImages and the click handler
 * indexes list_rows by the same position. onResume clears two database tables and starts
 * auto-turning, and onPause stops it, so turning runs only while the fragment is in the
 * foreground.
 */
package com.alveren.self_diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.alveren.self_diagnosis.bean.Advert_Jsonbean;
import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.disease_database.Disease_Library_Acticity;
import com.alveren.self_diagnosis.first_aid.First_aid_Activity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.information.Information_activity;
import com.alveren.self_diagnosis.medication_assistant.Medication_Assistant_Activity;
import com.alveren.self_diagnosis.personal_center.personal_Center_Activity;
import com.alveren.self_diagnosis.symptom_self.Symptom_Check_Activity;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener {
    private View view;
    private ConvenientBanner convenientBanner;
    private static final String TAG ="MainFragment";
    /**
     * Rows from the latest advert response; index i here matches banner page i and networkImages
     * entry i.
     */
    private List<Advert_Jsonbean.DataEntity.RowsEntity>list_rows=new ArrayList<>();
    /**
     * Handed to the banner once in setPages, so it must be cleared and refilled in place, never
     * replaced, for notifyDataSetChanged to show new images.
     */
    private List<String> networkImages=new ArrayList<>();
    /**
     * Set by copyToSD to the parent directory of the copied logo, not to the png itself.
     */
    public static File file;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.main_fragment3, container, false);
        initViews(view);
        // Runs each time the view is created, but copies only when the target file is missing.
        copyToSD(getActivity());
        Map<String,?> map=SPUtils.getAll(getActivity());
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            THLog.e(TAG,"Key = " + entry.getKey() + ", Value = " + entry.getValue());
        }
        return view;
    }
    private void initViews(View view){
        // Must run before any banner page is bound, because NetworkImageHolderView loads through
        // ImageLoader.getInstance().
        initImageLoader();
        ImageView mPersionalDataIv = (ImageView)view.findViewById(R.id.persion_data_iv);
        ImageView mToolsIv = (ImageView)view.findViewById(R.id.tools_iv);
        mPersionalDataIv.setOnClickListener(this);
        mToolsIv.setOnClickListener(this);

        Button bt_Medication_Assistant = (Button) view.findViewById(R.id.bt_medication_assistant);
        Button bt_symptom_selft = (Button) view.findViewById(R.id.bt_symptom_selft);
        Button bt_disease_database = (Button) view.findViewById(R.id.bt_disease_database);
        Button bt_yyzs = (Button) view.findViewById(R.id.bt_yyzs);
        Button bt_guide_platform = (Button) view.findViewById(R.id.bt_guide_platform);
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(MainFragment.this.getActivity(),Advert_MainWebView_Activity.class);
                // The list is empty before the first response arrives or when the server reports
                // zero rows; then every page opens the fixed fallback page instead of indexing an
                // empty list.
                if(list_rows.size()>0){
                    intent.putExtra("url",list_rows.get(position).getContext());
                }else {
                    intent.putExtra("url","http://www.advert-home.example/");
                }
                startActivity(intent);
                THLog.e(TAG,"点击广告~~");
            }
        });
        convenientBanner.setPageIndicator(new int[]{R.drawable.welcome_dot, R.drawable.welcome_dot_2});
        // Starts with an empty list; pages appear once advert_Request fills networkImages and
        // calls notifyDataSetChanged.
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, networkImages);
        convenientBanner.setPageIndicator(new int[]{R.drawable.welcome_dot, R.drawable.welcome_dot_2});
        bt_symptom_selft.setOnClickListener(this);
        bt_Medication_Assistant.setOnClickListener(this);
        bt_disease_database.setOnClickListener(this);
        bt_yyzs.setOnClickListener(this);
        bt_guide_platform.setOnClickListener(this);
    }
    /**
     * One page view per banner slot, stretched with FIT_XY; UpdateUI sets the local ad drawable
     * first so a reused view shows the placeholder rather than the previous image while the URL
     * loads.
     */
    public class NetworkImageHolderView implements Holder<String> {
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
        @Override
        public void UpdateUI(Context context, int position, String data) {
            imageView.setImageResource(R.drawable.ad);
            ImageLoader.getInstance().displayImage(data,imageView);
        }
    }
    /**
     * Images are cached in memory and on disk under MD5 file names, with one size kept in memory
     * per image; loads run below normal thread priority and newest requests go first (LIFO), with
     * the ad drawable shown while loading or for an empty URI.
     */
    private void initImageLoader(){
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ad) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.ad) // 设置图片在下载期间显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.persion_data_iv:
                Intent intent=new Intent(getActivity(),personal_Center_Activity.class);
                startActivity(intent);
                break;
            case R.id.bt_symptom_selft:
                Intent intent_Symptom_Check=new Intent(getActivity(),Symptom_Check_Activity.class);
                startActivity(intent_Symptom_Check);
                break;
            case R.id.bt_guide_platform:
                Intent intent_jkzx=new Intent(getActivity(), Information_activity.class);
                startActivity(intent_jkzx);
                break;
            case R.id.bt_disease_database:  //疾病库
                Intent intent_Disease_Library=new Intent(getActivity(),Disease_Library_Acticity.class);
                startActivity(intent_Disease_Library);
                break;
            case R.id.bt_medication_assistant:
                Intent intent_medication_assistant=new Intent(getActivity(),Medication_Assistant_Activity.class);
                startActivity(intent_medication_assistant);
                break;
            case R.id.bt_yyzs:
                Intent intent_yyzs=new Intent(getActivity(),First_aid_Activity.class);
                startActivity(intent_yyzs);
                break;
            default:
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Stored symptom entries and questions are removed every time this screen returns to the
        // foreground, not only on first display.
        DBAccess db = new DBAccess(getActivity());
        db.deleteAllMySymptomsDate();
        db.deleteAllQuestion();
        // Advances one page every 5000 ms; paired with stopTurning in onPause.
        convenientBanner.startTurning(5000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another activity fetches the adverts again.
        advert_Request();
    }

    @Override
    public void onPause() {
        super.onPause();
        convenientBanner.stopTurning();
    }
    private void advert_Request() {
        HttpResponseHandler handerHandler = new HttpResponseHandler() {
            public void handlerSuccess(String responseString) {
                // Both lists are cleared before parsing, so a null bean or zero total leaves the
                // banner empty instead of stale; the notify call below runs in every case.
                list_rows.clear();
                networkImages.clear();
                    Advert_Jsonbean advert_jsonbean= GsonUtils.jsonToBean(responseString,Advert_Jsonbean.class);
                    if(advert_jsonbean!=null){
                       Advert_Jsonbean.DataEntity dataEntity= advert_jsonbean.getData();
                        // Images are taken row by row in order, so with two rows the banner gets
                        // two pages and a tap on position 1 opens row 1's getContext() value.
                        if(dataEntity.getTotal()>0){
                            list_rows.addAll(dataEntity.getRows());
                            for(int i=0;i<list_rows.size();i++){
                                networkImages.add(list_rows.get(i).getImage());
                            }
                        }
                    }
                convenientBanner.notifyDataSetChanged();
            }
            // Expects a JSON body with meta.message to toast; any parse error is only printed,
            // with no toast.
            public void handlerFailure(String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    final String message = meta.getString("message");
                    THToast.showText(getActivity(), message);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        };

        HttpRequest.post("advert/find", null, getActivity(), handerHandler, false);
    }
    /**
     * Builds the logo path under the external storage root, creates its parent directories, and
     * copies the logo.png asset there only if the file does not yet exist; any exception is
     * printed and both streams are closed in finally.
     */
    public static void copyToSD(Context context) {
        InputStream myInput = null;
        FileOutputStream myOutput = null;
        try{
            String path=Environment.getExternalStorageDirectory().getPath();
            String outFileName=path+"/Android/data/com.alveren.self_diagnosis/logo.png";
            file = new File(outFileName).getParentFile();
            if (!file.exists()) {
                file.mkdirs();
            }
            File outfile=new File(outFileName);
                if(!outfile.exists()){
                        myInput = context.getAssets().open("logo.png");
                        myOutput=new FileOutputStream(outfile);
                        byte[] buffer=new byte[8192];
                        int length = 0;
                        // read returns -1 at end of stream, so the greater-than-zero test ends the
                        // loop; data goes out in 8192-byte chunks.
                        while ((length = myInput.read(buffer)) > 0) {
                            myOutput.write(buffer, 0, length);
                        } THLog.e(TAG, "LOGO拷贝成功");
                }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (myInput != null) {
                    myInput.close();
                }
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
