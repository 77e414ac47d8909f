/*
 * Collects advanced drug-search criteria and launches Medication_ResultList_Activity with them as
 * intent extras: five free-text fields, a minimum and maximum price, and eight dosage-form
 * checkboxes. onCreate reads the disease passed in by the caller, titles the screen from it, and
 * calls initView, which binds every control and attaches its listeners. The minimum-price watcher
 * validates input as the user types and caches the text in price_min2. The maximum price is
 * checked only when searching, by comparePrice, which compares against that cached value. onClick
 * toggles the per-checkbox flags and, for the search button, builds the dosage list and intent
 * only when comparePrice reports no problem.
 */
package com.alveren.self_diagnosis.medication_assistant;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.view.THToast;

import java.util.ArrayList;

/**
 * 进阶查询
 */
public class Medication_MoreFind_Activity extends BaseActivity implements OnClickListener{
    private static final String TAG = "Medication_MoreFind_Activity";
    private EditText ed_search_biecheng;//查询别称----商品名
    private EditText ed_search_chengfen;//查询主要成分
    private EditText ed_search_changjia;//查询厂家
    private EditText ed_search_yzz;//批准文号
    private EditText ed_search_fanwei;//适用疾病（范围）
    /**
     * Each box maps to a fixed dosage code that onClick adds to list_dosage when the search button
     * is pressed.
     */
    private CheckBox cb_pj, cb_zj, cb_wyy, cb_jn, cb_cj, cb_qtl, cb_wj, cb_kfy;
    private EditText et_maxjiage;//最高价
    private EditText et_minjiage;//最低价
    private String symptom_name;//主要症状名称
    private String disease="";//从症状界面跳进后带过来的病症，进行条件搜索时一并组合起来
    private ArrayList<String> list_dosage=new ArrayList<String>();//剂型(多种)的集合传过去
    /**
     * Each flag is flipped in onClick whenever its box is clicked and is read only in initView. A
     * new instance starts with every flag false.
     */
    private boolean is_cb_pj=false, is_cb_zj=false, is_cb_wyy=false, is_cb_jn=false, is_cb_cj=false,
            is_cb_qtl=false, is_cb_wj=false, is_cb_kfy=false;//表示上次选中了哪些复选框
    private String price_min1="";//最低价输入框的值---整数
    private String price_min2;//最低价输入框的值---小数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_detailslist_more_find);
        //获取从症状界面过来的病症
        Intent intent=getIntent();
        // The caller's "symptom_name" extra is stored as disease and is forwarded unchanged as the
        // "disease" extra when searching.
        disease=intent.getStringExtra("symptom_name");
        // An empty string gives the generic advanced-search title. Any other value is put in front
        // of the drug-search suffix, so a disease text X gives the title X + "药品搜索".
        if("".equals(disease)){
            setTitle(this, "进阶搜索");
        }else{
            setTitle(this, disease + "药品搜索");
        }
        initView();
    }

    private void initView(){
        et_maxjiage=(EditText)findViewById(R.id.et_maxjiage);
        et_minjiage=(EditText)findViewById(R.id.et_minjiage);

        // Keeps price_min1 (integer part) and price_min2 (raw text) in step with the minimum
        // field, because comparePrice compares against price_min2 rather than reading the field.
        et_minjiage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed so that surrounding spaces neither count toward the
                // three-digit limit nor reach Double.parseDouble in comparePrice.
                price_min2=s.toString().trim();
                THLog.e(TAG, price_min2);
                if(price_min2.contains(".")){
                    //取小数点
                    int index=price_min2.lastIndexOf(".");
                    // The last dot must sit at index 1 to 3, meaning one to three characters come
                    // before it. "12.5" gives index 2 and sets price_min1 to "12", while ".5"
                    // (index 0) and "1234.5" (index 4) are rejected.
                    if(index<=3&&index>=1){
                        //去掉小数点截取整数部分
                        price_min1=price_min2.substring(0, index);
                    }else{
                        THToast.showText(Medication_MoreFind_Activity.this, "请输入0-999.99的价格区间");
                        // Clearing the field fires this watcher again with empty text. That text
                        // passes the checks, so price_min2 becomes empty and price_min1 keeps its
                        // earlier value.
                        et_minjiage.setText("");
                    }

                }else{
                    // Without a dot, more than three characters exceeds 999, so "1000" is rejected
                    // and cleared while "999" is accepted.
                    if(price_min2.length()>3){
                        THToast.showText(Medication_MoreFind_Activity.this, "请输入0-999.99的价格区间");
                        et_minjiage.setText("");
                    }else{
                        // Empty text leaves the previous integer part in place instead of
                        // overwriting it.
                        if(!"".equals(price_min2)){
                            price_min1=price_min2;
                        }

                    }

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //初始化所有高级搜索条件控件，监听都写在里面，要就点击事件里进行操作的写在下面
        View m_ed_serach=findViewById(R.id.in_ed_search_bmbc);
        // Each of the five text criteria comes from an included layout with the same three ids.
        // The lookups are therefore made on the include's root view, so each field gets its own
        // delete icon, input and label.
        final ImageView iv_Delete=(ImageView)m_ed_serach.findViewById(R.id.ivDeleteText);
        ed_search_biecheng=(EditText)m_ed_serach.findViewById(R.id.etSearch);
        TextView tv_ss_tip_bc=(TextView)m_ed_serach.findViewById(R.id.tv_ss_tip);//别称中的文字
        tv_ss_tip_bc.setText("药 品 名:");
        // The delete icon empties the field, and the watcher below then hides the icon.
        iv_Delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search_biecheng.setText("");
            }
        });
        ed_search_biecheng.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The icon is shown only while the field has text. It appears on the first
                // character typed and disappears once the field is emptied, by hand or by the
                // icon.
                if (s.length() == 0) {
                    iv_Delete.setVisibility(View.GONE);
                } else {
                    iv_Delete.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * 批准文号输入框
         */
        View m_ed_serach_yzz=findViewById(R.id.in_ed_search_yzz);
        // This uses the same clear-and-toggle pairing as the drug-name field, here for the
        // approval-number input.
        final ImageView iv_Delete5=(ImageView)m_ed_serach_yzz.findViewById(R.id.ivDeleteText);
        ed_search_yzz=(EditText)m_ed_serach_yzz.findViewById(R.id.etSearch);
        TextView tv_ss_tip_yzz=(TextView)m_ed_serach_yzz.findViewById(R.id.tv_ss_tip);//批准文号中的文字
        tv_ss_tip_yzz.setText("批准文号:");
        iv_Delete5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search_yzz.setText("");
            }
        });
        ed_search_yzz.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    iv_Delete5.setVisibility(View.GONE);
                } else {
                    iv_Delete5.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * 主要成分输入框
         */
        View m_ed_serach_ypcf=findViewById(R.id.in_ed_search_ypcf);
        // This uses the same include-scoped lookup and icon toggling, here for the main-ingredient
        // input.
        final ImageView iv_Delete2=(ImageView)m_ed_serach_ypcf.findViewById(R.id.ivDeleteText);
        ed_search_chengfen=(EditText)m_ed_serach_ypcf.findViewById(R.id.etSearch);
        TextView tv_ss_tip=(TextView)m_ed_serach_ypcf.findViewById(R.id.tv_ss_tip);//成分中的文字
        tv_ss_tip.setText("主要成分:");
        iv_Delete2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search_chengfen.setText("");
            }
        });
        ed_search_chengfen.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
        /**
         * 制药厂家输入框
         */
        View m_ed_serach_zycj=findViewById(R.id.in_ed_search_zycj);
        // This uses the same pattern again for the manufacturer input, sent as "enterprises" on
        // search.
        final ImageView iv_Delete3=(ImageView)m_ed_serach_zycj.findViewById(R.id.ivDeleteText);
        ed_search_changjia=(EditText)m_ed_serach_zycj.findViewById(R.id.etSearch);
        TextView tv_ss_tip_cj=(TextView)m_ed_serach_zycj.findViewById(R.id.tv_ss_tip);//厂家中的文字
        tv_ss_tip_cj.setText("生产厂家:");
        iv_Delete3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search_changjia.setText("");
            }
        });
        ed_search_changjia.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    iv_Delete3.setVisibility(View.GONE);
                } else {
                    iv_Delete3.setVisibility(View.VISIBLE);
                }
            }
        });
        /**
         * 适用疾病（范围）输入框
         */
        View m_ed_serach_syfw=findViewById(R.id.in_ed_search_syfw);
        // This uses the same pattern for the applicable-disease input, sent as "symptom" on search
        // and kept separate from the disease passed into onCreate.
        final ImageView iv_Delete4=(ImageView)m_ed_serach_syfw.findViewById(R.id.ivDeleteText);
        ed_search_fanwei=(EditText)m_ed_serach_syfw.findViewById(R.id.etSearch);
        TextView tv_ss_tip_fw=(TextView)m_ed_serach_syfw.findViewById(R.id.tv_ss_tip);//适用疾病中的文字
        tv_ss_tip_fw.setText("适用疾病:");
        iv_Delete4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_search_fanwei.setText("");
            }
        });
        ed_search_fanwei.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    iv_Delete4.setVisibility(View.GONE);
                } else {
                    iv_Delete4.setVisibility(View.VISIBLE);
                }
            }
        });

        /**
         * 查询按钮及剂型复选框
         */
        Button bt_seacher=(Button)findViewById(R.id.bt_seacher);
        // The activity itself handles the search button and all eight checkboxes, and onClick
        // dispatches on the view id.
        bt_seacher.setOnClickListener(this);
        cb_pj=(CheckBox)findViewById(R.id.cb_pj);
        cb_zj=(CheckBox)findViewById(R.id.cb_zj);
        cb_wyy=(CheckBox)findViewById(R.id.cb_wyy);
        cb_jn=(CheckBox)findViewById(R.id.cb_jn);
        cb_cj=(CheckBox)findViewById(R.id.cb_cj);
        cb_qtl=(CheckBox)findViewById(R.id.cb_qtl);
        cb_wj=(CheckBox)findViewById(R.id.cb_wj);
        cb_kfy=(CheckBox)findViewById(R.id.cb_kfy);
        cb_pj.setOnClickListener(this);
        cb_zj.setOnClickListener(this);
        cb_wyy.setOnClickListener(this);
        cb_jn.setOnClickListener(this);
        cb_cj.setOnClickListener(this);
        cb_qtl.setOnClickListener(this);
        cb_wj.setOnClickListener(this);
        cb_kfy.setOnClickListener(this);
        // Each box is set from its flag. In a newly created activity every flag is false, so these
        // calls leave all eight boxes unchecked.
        if(is_cb_pj)
            cb_pj.setChecked(true);
        else
            cb_pj.setChecked(false);
        if(is_cb_zj)
            cb_zj.setChecked(true);
        else
            cb_zj.setChecked(false);
        if(is_cb_wyy)
            cb_wyy.setChecked(true);
        else
            cb_wyy.setChecked(false);
        if(is_cb_jn)
            cb_jn.setChecked(true);
        else
            cb_jn.setChecked(false);
        if(is_cb_cj)
            cb_cj.setChecked(true);
        else
            cb_cj.setChecked(false);
        if(is_cb_qtl)
            cb_qtl.setChecked(true);
        else
            cb_qtl.setChecked(false);
        if(is_cb_wj)
            cb_wj.setChecked(true);
        else
            cb_wj.setChecked(false);
        if(is_cb_kfy)
            cb_kfy.setChecked(true);
        else
            cb_kfy.setChecked(false);


    }

    /**
     * 比较价格
     * @return 最高价不合法时为true
     */
    private boolean comparePrice() {
        // The maximum is read fresh from the field. The minimum, by contrast, comes from the value
        // the watcher last cached in price_min2.
        String price_max2=et_maxjiage.getText().toString().trim();
        String price_max1;
        if(price_max2.contains(".")) {
            //取小数点
            int index=price_max2.lastIndexOf(".");
            // This applies the same rule as the minimum: one to three characters before the last
            // dot. "120.5" passes, while "1200.5" or ".5" is toasted, cleared and reported as
            // invalid.
            if(index<=3&&index>=1){
                //去掉小数点截取整数部分
                price_max1=price_max2.substring(0, index);
                // price_max1 cannot be empty here because index is at least 1. The comparison is
                // skipped when the minimum field is empty, so a maximum on its own is accepted.
                if(!"".equals(price_max1)&&!"".equals(et_minjiage.getText().toString().trim())){
                    //当最低价比最高价大的时候
                    if(Double.parseDouble(price_max2)<=Double.parseDouble(price_min2)){
                        THToast.showText(this, "请输入比"+price_min2+"大的值");
                        et_maxjiage.setText("");
                        return true;
                    }
                }
            }else{
                THToast.showText(this, "请输入0-999.99的价格区间");
                et_maxjiage.setText("");
                return true;
            }
        }else{
            // A dot-free maximum such as "1000" is rejected here before any comparison with the
            // minimum.
            if(price_max2.length()>3){
                THToast.showText(this, "请输入0-999.99的价格区间");
                et_maxjiage.setText("");
                return true;
            }
            // An empty maximum falls through to return false, which allows a search with no upper
            // bound. A minimum of "50" with a maximum of "30" fails because 30 <= 50.
            if(!"".equals(price_max2)&&!"".equals(et_minjiage.getText().toString().trim())){
                //当最低价比最高价大的时候
                if(Double.parseDouble(price_max2)<=Double.parseDouble(price_min2)){
                    THToast.showText(this, "请输入比"+price_min2+"大的值");
                    et_maxjiage.setText("");
                    return true;
                }
            }
        }
        // Reaching this line means the maximum is empty, has no minimum to compare with, or is
        // strictly greater than the minimum.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_pj:
                // The flag flips in step with the box's own toggle. The search branch below reads
                // isChecked directly, not these flags.
                is_cb_pj=is_cb_pj? false:true;
                break;
            case R.id.cb_zj:
                is_cb_zj=is_cb_zj? false:true;
                break;
            case R.id.cb_wyy:
                is_cb_wyy=is_cb_wyy? false:true;
                break;
            case R.id.cb_jn:
                is_cb_jn=is_cb_jn? false:true;
                break;
            case R.id.cb_cj:
                is_cb_cj=is_cb_cj? false:true;
                break;
            case R.id.cb_qtl:
                is_cb_qtl=is_cb_qtl? false:true;
                break;
            case R.id.cb_wj:
                is_cb_wj=is_cb_wj? false:true;
                break;
            case R.id.cb_kfy:
                is_cb_kfy=is_cb_kfy? false:true;
                break;
            case R.id.bt_seacher:
                //点击查询按钮需要判断最大值和最小值的保存
                if(!comparePrice()){
                    // The list is cleared first so that pressing search again does not append the
                    // codes from the previous press.
                    list_dosage.clear();
                    // Codes are added in checkbox order, not numeric order, so ticking cb_zj and
                    // cb_jn yields ["4", "2"]. With no box ticked, an empty list is sent.
                    if(cb_pj.isChecked()){
                        list_dosage.add("1");
                    }
                    if(cb_zj.isChecked()){
                        list_dosage.add("4");
                    }
                    if(cb_wyy.isChecked()){
                        list_dosage.add("7");
                    }
                    if(cb_jn.isChecked()){
                        list_dosage.add("2");
                    }
                    if(cb_cj.isChecked()){
                        list_dosage.add("5");
                    }
                    if(cb_qtl.isChecked()){
                        list_dosage.add("8");
                    }
                    if(cb_wj.isChecked()){
                        list_dosage.add("3");
                    }
                    if(cb_kfy.isChecked()){
                        list_dosage.add("6");
                    }
                    // Both prices are sent as trimmed text rather than numbers, and either may be
                    // empty. A minimum that was rejected has already been cleared, so it goes out
                    // as an empty string.
                    String price_max=et_maxjiage.getText().toString().trim();
                    String price_min=et_minjiage.getText().toString().trim();
                    String content_biecheng=ed_search_biecheng.getText().toString().trim();
                    String content_chengfen=ed_search_chengfen.getText().toString().trim();
                    String content_changjia=ed_search_changjia.getText().toString().trim();
                    String content_fanwei=ed_search_fanwei.getText().toString().trim();
                    String content_yzz=ed_search_yzz.getText().toString().trim();
                    THLog.e(TAG, "条件list_dosage=="+list_dosage.toString() );
                    // The result screen receives every criterion under the keys below. Text fields
                    // left blank arrive as empty strings, not as missing extras.
                    Intent intent =new Intent(Medication_MoreFind_Activity.this, Medication_ResultList_Activity.class);
                    intent.putExtra("search_name", content_biecheng);
                    intent.putExtra("ingredient", content_chengfen);
                    intent.putExtra("enterprises", content_changjia);
                    intent.putExtra("number", content_yzz);
                    intent.putExtra("symptom", content_fanwei);
                    intent.putExtra("disease", disease);
                    intent.putExtra("price_max", price_max);
                    intent.putExtra("price_min", price_min);
                    // The list instance is sent as an ArrayList extra, and the next search clears
                    // and refills this same field.
                    intent.putStringArrayListExtra("list_dosage", list_dosage);
                    startActivity(intent);
                }

                break;
        }

    }
}
