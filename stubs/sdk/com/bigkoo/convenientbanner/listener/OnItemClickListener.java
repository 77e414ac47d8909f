// Stand-in for Bigkoo's ConvenientBanner OnItemClickListener (not served): a page click, with the item's position in the data.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
