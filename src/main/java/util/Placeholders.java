/*
 * Both constants come from StringUtils.reverse2 at class load, each logging once if
 * Logger2.enabled is set.
 */
package util;

public class Placeholders {
	public static final String emptyFirst = StringUtils.reverse2("");
	public static final String emptySecond = StringUtils.reverse2("");
}
