// Stand-in for the Fyber SDK's MoPub adapter configuration, under the obfuscated name that the
// code uses: only its class name is used.
package com.fyber.a.a;

public class a_2 {
}
