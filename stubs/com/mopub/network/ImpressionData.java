// Stand-in for the MoPub SDK's impression data: its JSON and the publisher's revenue.
package com.mopub.network;

import org.json.JSONObject;

public class ImpressionData {
    private final JSONObject json;
    private final Double publisherRevenue;

    public ImpressionData(JSONObject json, Double publisherRevenue) {
        this.json = json;
        this.publisherRevenue = publisherRevenue;
    }

    public JSONObject getJsonRepresentation() {
        return json;
    }

    public Double getPublisherRevenue() {
        return publisherRevenue;
    }
}
