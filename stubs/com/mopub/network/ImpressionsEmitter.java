// Stand-in for the MoPub SDK's impression emitter: nothing is added to it here, so there is
// nothing to remove.
package com.mopub.network;

public class ImpressionsEmitter {
    public static void removeListener(ImpressionListener listener) {
    }
}
