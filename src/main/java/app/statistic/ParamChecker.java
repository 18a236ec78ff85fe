/*
 * Linear search of the flags varargs for one value; a null array counts as no flags.
 */
package app.statistic;

/**
 * 事件标志检查：trackEvent 的可变参数里是否带有某个标志。
 */
public class ParamChecker {

    public static boolean hasFlag(int flag, int[] flags) {
        if (flags == null) {
            return false;
        }
        for (int f : flags) {
            if (f == flag) {
                return true;
            }
        }
        return false;
    }
}
