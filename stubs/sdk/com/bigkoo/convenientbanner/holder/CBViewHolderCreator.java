// Stand-in for Bigkoo's ConvenientBanner CBViewHolderCreator (not served): makes a Holder for each page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
