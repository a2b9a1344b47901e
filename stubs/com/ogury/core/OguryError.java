// Stand-in for the Ogury SDK's error.
package com.ogury.core;

public class OguryError {
}
