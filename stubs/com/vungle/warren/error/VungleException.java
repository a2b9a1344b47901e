// Stand-in for the Vungle SDK's error.
package com.vungle.warren.error;

public class VungleException extends Exception {
}
