/*
 * Final class with no members, holding no state or behavior.
 */
package app.report;

public final class ReportSession {
}
