// Stand-in for the Google Play services class of this name, which is not served with the Support
// Library. No connection is ever made, so nothing creates one; it is only the listener's argument
// type.
package com.google.android.gms.common;

public class ConnectionResult {
}
