// Stand-in for the MoPub SDK's start-up configuration: it keeps what its builder was given.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkConfiguration {
    public String adUnitId;
    public MoPubLog.LogLevel logLevel;
    public boolean legitimateInterestAllowed;
    public final List<String> additionalNetworks = new ArrayList<>();
    public final Map<String, Map<String, String>> mediatedNetworkConfigurations = new HashMap<>();

    public static class Builder {
        private final SdkConfiguration configuration = new SdkConfiguration();

        public Builder(String adUnitId) {
            configuration.adUnitId = adUnitId;
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            configuration.logLevel = logLevel;
            return this;
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            configuration.legitimateInterestAllowed = allowed;
            return this;
        }

        public Builder withAdditionalNetwork(String adapterConfigurationClass) {
            configuration.additionalNetworks.add(adapterConfigurationClass);
            return this;
        }

        public Builder withMediatedNetworkConfiguration(String adapterConfigurationClass,
                                                        Map<String, String> networkConfiguration) {
            configuration.mediatedNetworkConfigurations.put(adapterConfigurationClass,
                    networkConfiguration);
            return this;
        }

        public SdkConfiguration build() {
            // This gives back the builder's own object, so later builder calls change a
            // configuration already built; MoPub's build makes a new one each time.
            return configuration;
        }
    }
}
