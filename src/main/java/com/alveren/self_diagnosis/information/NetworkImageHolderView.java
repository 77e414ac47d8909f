/*
 * Renders one banner page for a news row: createView inflates the item layout and keeps its image
 * and title views in fields, then UpdateUI loads the row's trimmed picture URL into the image
 * through the Universal Image Loader singleton and sets the title. Because the views live in
 * fields, UpdateUI relies on createView having run first on the same instance.
 */
package com.alveren.self_diagnosis.information;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Information_Content_Jsonbean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NetworkImageHolderView implements
		Holder<Information_Content_Jsonbean.DataEntity.RowsEntity> {
	
	private static final String TAG = "NetworkImageHolderView";
	private ImageView iv_mage;
	private TextView tv_tile;
	@Override
	public View createView(Context context) {
		View view=View.inflate(context, R.layout.information_banner_item, null);
		iv_mage = (ImageView) view.findViewById(R.id.iv_mage);
		tv_tile = (TextView) view.findViewById(R.id.tv_tile);
		
		return view;
	}

	@Override
	public void UpdateUI(Context context, int position, final Information_Content_Jsonbean.DataEntity.RowsEntity rowsEntity) {
		String url=rowsEntity.getPicture();
		
		ImageLoader.getInstance().displayImage(url.trim(), iv_mage);
		tv_tile.setText(rowsEntity.getTitle());

	}

}
