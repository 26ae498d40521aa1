/*
 * Stand-in for Google Play services ads' request: it only collects the keywords given to it.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    final List<String> keywords;

    AdRequest(List<String> keywords) {
        this.keywords = keywords;
    }

    public static class Builder {

        private final List<String> keywords = new ArrayList<>();

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        /**
         * Only keywords are kept; the real request carries more targeting options.
         */
        public AdRequest build() {
            return new AdRequest(keywords);
        }
    }
}
