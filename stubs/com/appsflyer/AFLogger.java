package com.appsflyer;

/** Stand-in for AppsFlyer's AFLogger: only the log levels the project passes. */
public class AFLogger {
    public enum LogLevel { NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE }
}
