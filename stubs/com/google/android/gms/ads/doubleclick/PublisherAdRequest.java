/* Stand-in for the Google Mobile Ads SDK (old DFP API), which no registry here serves: an ad
 * request whose custom targeting stays readable. */
package com.google.android.gms.ads.doubleclick;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ad request with its custom targeting (key -> value, in the order added).
 */
public class PublisherAdRequest {

    private final Map<String, String> mCustomTargeting;

    private PublisherAdRequest(Map<String, String> customTargeting) {
        mCustomTargeting = Collections.unmodifiableMap(new LinkedHashMap<>(customTargeting));
    }

    /**
     * @return the custom targeting the request was built with (read-only).
     */
    public Map<String, String> getCustomTargeting() {
        return mCustomTargeting;
    }

    /**
     * Builds a {@link PublisherAdRequest}.
     */
    public static class Builder {

        private final Map<String, String> mCustomTargeting = new LinkedHashMap<>();

        public Builder() {
        }

        /**
         * Adds a targeting pair; a key added again keeps its last value.
         */
        public Builder addCustomTargeting(String key, String value) {
            mCustomTargeting.put(key, value);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(mCustomTargeting);
        }
    }
}
