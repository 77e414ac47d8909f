/*
 * Feeds the news ListView. Row 0 is an auto-turning banner built from list_top, and every other
 * row shows one article from list_rows: title, type label, date, praise and collection counts, and
 * a picture. Tapping a banner page opens information_webActivity with that entry's id and title. A
 * caller can mark one row with setSelectItem and supply strings through setPraise and
 * setCollection. Those strings then replace the server counts on that row the next time getView
 * draws it.
 */
package com.alveren.self_diagnosis.information;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Information_Content_Jsonbean;
import com.alveren.self_diagnosis.common.ImageLoaderOptions;
import com.alveren.self_diagnosis.common.THLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 资讯列表适配器，首项为轮播图
 */
public class Information_adapter extends BaseAdapter implements OnItemClickListener {
    /**
     * Row 0 is always the banner built from list_top. Article rows are shifted by one, so row n
     * shows list_rows[n-1].
     */
    private static final String TAG = "Information_adapter";
    private Context context;
    private LayoutInflater inflater;
    private List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_rows;
    private List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_top;
    public int selectItem = -1;
    public String praise;
    public String collection;
    /**
     * The adapter keeps the caller's lists themselves, so changes the caller makes to them appear
     * after notifyDataSetChanged.
     */
    public Information_adapter(Context c, List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_rows,List<Information_Content_Jsonbean.DataEntity.RowsEntity> list_top) {
        this.context = c;
        this.list_rows = list_rows;
        this.list_top=list_top;
        inflater = LayoutInflater.from(c);
    }


    @Override
    public int getCount() {
        // The extra row is the banner, so an empty list_rows still gives a count of 1.
        return list_rows.size()+1;
    }

    @Override
    public Object getItem(int position) {
        if(position==0){
            return null;
        }
        return list_rows .get(position-1);
    }

    @Override
    public long getItemId(int position) {
        // The banner gets id -1, and article ids equal their index in list_rows.
        return position-1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // The banner row never reuses convertView. Each call inflates a new banner, gives it
        // list_top and starts its turning again.
        if (position==0){
            convertView=inflater.inflate(R.layout.lv_information_banner_item,null);
            ConvenientBanner convenientBanner=(ConvenientBanner)convertView. findViewById(R.id.convenientBanner);
            // The creator builds one NetworkImageHolderView per banner page, and the pages are
            // filled from list_top.
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, list_top);
            convenientBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
            // Page taps reach onItemClick below with the page's index in list_top.
            convenientBanner.setOnItemClickListener(this);
            convenientBanner.startTurning(3000);//轮播切换时间
        }else{
            viewHolder holder;
            // Only a recycled LinearLayout is treated as an article row carrying a holder tag. Any
            // other view is inflated anew and gets a fresh holder.
            if (convertView != null && convertView instanceof LinearLayout) {
                holder = (viewHolder) convertView.getTag();
                // Clearing first keeps the previous article's text and picture from showing while
                // the new picture loads.
                resetViewHolder(holder);
            } else {
                holder = new viewHolder();
                convertView =inflater .inflate(R.layout.lv_information_base_item, null);
                holder.tv_lable=(TextView)convertView.findViewById(R.id.tv_lable);
                holder.tv_infor_ttile=(TextView)convertView.findViewById(R.id.tv_infor_ttile);
                holder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
                holder.tv_infor_zan=(TextView)convertView.findViewById(R.id.tv_infor_zan);
                holder.tv_infor_shouc=(TextView)convertView.findViewById(R.id.tv_infor_shouc);
                holder.iv_pic=(ImageView)convertView.findViewById(R.id.iv_pic);
                convertView.setTag(holder);
            }
            // Adapter position n maps to list_rows index n-1, so row 1 shows the first article.
            holder.tv_infor_ttile.setText(list_rows.get(position-1).getTitle());
            holder.tv_lable.setText(list_rows.get(position-1).getType_name());
            holder.tv_time.setText(list_rows.get(position-1).getDate());
            holder.tv_infor_zan.setText(list_rows.get(position-1).getPraise());
            holder.tv_infor_shouc.setText(list_rows.get(position-1).getCollection());

            // Article pictures use the list options with the logo drawable, not the loader's
            // defaults.
            DisplayImageOptions options = ImageLoaderOptions.getListOptions(R.drawable.logo);
            ImageLoader.getInstance().displayImage(list_rows.get(position-1).getPicture(), holder.iv_pic, options);
            // selectItem is an adapter position, so it includes the banner offset. For example, to
            // change the article at list_rows[2], selectItem must be 3. The override applies only
            // when both strings are non-empty; otherwise the row keeps the counts from list_rows.
            if (selectItem == position) {
                if (praise.length()>0 && collection.length()>0){
                    THLog.e(TAG,"selectItem==position------"+position);
                    holder.tv_infor_zan.setText(praise);
                    holder.tv_infor_shouc.setText(collection);
                    THLog.e(TAG,"collection------"+collection);
                }

            }
        }

        return convertView;
    }
    protected void resetViewHolder(viewHolder holder) {
        holder.tv_infor_ttile.setText("");
        holder.tv_lable.setText("");
        holder.tv_time.setText("");
        holder.tv_infor_zan.setText("");
        holder.tv_infor_shouc.setText("");
        // Calling without options falls back to the loader's default options. Under the
        // configuration made in Information_activity, that shows ic_default_adimage for the empty
        // URI.
        ImageLoader.getInstance().displayImage("", holder.iv_pic);
    }
    /**
     * Setting this does not redraw anything; the row changes only when getView runs for it again.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
    public int  getSelectItem(){
      return   selectItem;
    }

    public void setPraise(String praise){
        this.praise=praise;
    }
    public void setCollection(String collection){
        this.collection=collection;
    }
    @Override
    public void onItemClick(int position) {
        // position indexes list_top. The "" + concatenation turns the id into text, and a null id becomes
        // "null".
        Intent intent=new Intent(context,information_webActivity.class);
        intent.putExtra("infor_id",""+list_top.get(position).getId());
        intent.putExtra("infor_name",""+list_top.get(position).getTitle());
        context.startActivity(intent);
        THLog.e(TAG,position+"-----------");
    }

    public class viewHolder {
        TextView tv_lable;
        TextView tv_infor_ttile;
        TextView tv_time;
        TextView tv_infor_zan;
        TextView tv_name;
        TextView tv_infor_shouc;
        ImageView iv_pic;
    }
}
