// Stand-in for the Mintegral SDK: a native frame (only its type is used).
package com.mbridge.msdk.out;

public class Frame {
}
