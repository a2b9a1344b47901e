// Stand-in for the MoPub SDK's consent manager: no consent server places the user here, so GDPR
// does not apply unless a test forces it; consent is UNKNOWN until granted.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private final ConsentData consentData = new ConsentData();
    private boolean gdprForced;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    /** Test hook: makes GDPR apply, as a consent server would for a user in the EU. */
    public void forceGdprApplies() {
        gdprForced = true;
    }

    /**
     * Never null here, unlike MoPub, where null means not yet known.
     */
    public Boolean gdprApplies() {
        return gdprForced;
    }

    public ConsentStatus getPersonalInfoConsentStatus() {
        return consentStatus;
    }

    public boolean shouldShowConsentDialog() {
        return gdprForced && consentStatus == ConsentStatus.UNKNOWN;
    }

    public void grantConsent() {
        consentStatus = ConsentStatus.EXPLICIT_YES;
    }

    public boolean canCollectPersonalInformation() {
        return !gdprForced || consentStatus == ConsentStatus.EXPLICIT_YES;
    }

    public ConsentData getConsentData() {
        return consentData;
    }
}
