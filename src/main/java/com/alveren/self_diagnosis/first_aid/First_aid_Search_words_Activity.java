/*
 * Builds the first-aid search landing page from hot words fetched from the server. onCreate sets
 * up the search bar, then immediately opens SearchAidList_Activity on top, then posts to
 * "hotWord/get". On success, one TextView per returned word is inflated into the FlowLayout.
 * Tapping a word opens the search list with that word in the "hotwords" extra, while tapping the
 * search bar opens the list without one.
 */
package com.alveren.self_diagnosis.first_aid;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.First_HotWord_JsonBean;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.ui.FlowLayout;
import com.alveren.self_diagnosis.untils.GsonUtils;
import com.alveren.self_diagnosis.view.THToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class First_aid_Search_words_Activity extends BaseActivity {
	private FlowLayout mFlowLayout;
	/**
	 * Data block from the most recent successful hot-word reply.
	 */
	private First_HotWord_JsonBean.DataEntity dataEntity;
	private List<First_HotWord_JsonBean.DataEntity.RowsEntity> list_rows = new ArrayList<>();
    private String[] mVals = new String[] { "不省人事", "解毒药", "阑尾炎", "心绞痛", "腹痛", "心脏病", "足踝骨折", "心脏病发作" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_aid_hot_words);
		setTitle(First_aid_Search_words_Activity.this, "急救常识");
		TextView backView = (TextView) findViewById(R.id.back_iv);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(-1, -1);
			}
		});
		initView();
		// Starting the search list straight from onCreate places it above this screen right away,
		// so this hot-word page shows once that one is closed.
		Intent intent = new Intent(this, SearchAidList_Activity.class);
		startActivity(intent);
		overridePendingTransition(-1, -1);
		getHotWord_Request();
	}

	private void initView() {
		mFlowLayout = (FlowLayout) findViewById(R.id.id_flowlayout);
		RelativeLayout rl_ss = (RelativeLayout) findViewById(R.id.rl_ss);
		rl_ss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(First_aid_Search_words_Activity.this, SearchAidList_Activity.class);
				startActivity(intent);
				overridePendingTransition(-1, -1);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(-1, -1);
	}

	private void getHotWord_Request() {
		HttpResponseHandler handerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {
				// Rows are reset before each parse so only the current reply's words are turned
				// into views.
				list_rows.clear();
				First_HotWord_JsonBean hotWord_jsonBean = GsonUtils.jsonToBean(responseString, First_HotWord_JsonBean.class);
				dataEntity = hotWord_jsonBean.getData();
				if (dataEntity != null) {
					dataEntity.getTotal();
					// A data block with null rows adds no words, but the loop still runs safely on
					// the empty list.
					if (dataEntity.getRows() != null) {
						list_rows.addAll(dataEntity.getRows());
					}
					LayoutInflater mInflater = LayoutInflater.from(First_aid_Search_words_Activity.this);
					for (int i = 0; i < list_rows.size(); i++) {
						// Kept final so each click listener captures its own word rather than the
						// loop index.
						final String hotWord = list_rows.get(i).getWord();
						// Inflated with the FlowLayout as parent for layout parameters but not
						// attached, since addView below attaches it.
						TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
						tv.setText(hotWord);
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(First_aid_Search_words_Activity.this, SearchAidList_Activity.class);
								intent.putExtra("hotwords", hotWord);
								startActivity(intent);
								overridePendingTransition(-1, -1);
							}
						});
						mFlowLayout.addView(tv);
					}
				}
			}

			@Override
			public void handlerFailure(String responseString) {
				// The toast shows the server's meta.message when present; otherwise a generic
				// could-not-load message is shown.
				try {
					JSONObject json = new JSONObject(responseString);
					String message = json.getJSONObject("meta").getString("message");
					THToast.showText(First_aid_Search_words_Activity.this, message);
				} catch (Exception e) {
					THToast.showText(First_aid_Search_words_Activity.this, "获取不到数据");
					e.printStackTrace();
				}
			}
		};
		// Posts with no parameters; this runs once per onCreate, so words are added to the layout
		// once per screen instance.
		HttpRequest.post("hotWord/get", null, this, handerHandler, true);
	}

}
