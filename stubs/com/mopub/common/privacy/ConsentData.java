// Stand-in for the MoPub SDK's consent data: links to a made-up vendor list and privacy policy.
package com.mopub.common.privacy;

public class ConsentData {
    public String getCurrentVendorListLink() {
        return "https://example.com/vendor-list";
    }

    public String getCurrentPrivacyPolicyLink() {
        return "https://example.com/privacy-policy";
    }
}
