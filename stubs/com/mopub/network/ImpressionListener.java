// Stand-in for the MoPub SDK's impression listener: the library only holds one.
package com.mopub.network;

public interface ImpressionListener {
}
