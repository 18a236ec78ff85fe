/** Stand-in for AppsFlyer's AFLogger: only the log levels the project passes. */
package com.appsflyer;

public class AFLogger {
    public enum LogLevel { NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE }
}
