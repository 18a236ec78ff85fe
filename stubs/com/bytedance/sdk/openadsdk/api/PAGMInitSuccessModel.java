// Stand-in for the Pangle SDK (an AAR): what a successful init reports.
package com.bytedance.sdk.openadsdk.api;

public class PAGMInitSuccessModel {
}
