// Stand-in for the AppLovin SDK: the configuration handed to the init listener (only its type is used).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
