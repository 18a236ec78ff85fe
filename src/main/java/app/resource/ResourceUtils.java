package app.resource;

import android.content.Context;
import android.content.res.Resources;

import com.common.common.UserAppHelper;
import com.common.common.utils.AppLogger;

/**
 * 资源id 管理工具类
 */
public class ResourceUtils {

    /**
     * Set once by initResources and never reset. Until the Application exists, both keep their
     * initial values.
     */
    private static Resources resources; // 资源。
    private static String packageName = "";


    /**
     * 根据资源类型和资源名获取 只有typev和name都完全正确时才能获取正确的资源id
     *
     * @param typev type的字符串表示
     * @param name  resource
     * @return 资源id
     */
    public static int getIdByName(String typev, String name) {
        // Lazy initialization. If the Application is still unavailable, -1 is returned.
        if (resources == null) {
            initResources();
        }
        if (resources == null) {
            return -1;
        }

        int resid = -1;
        String packName = UserAppHelper.getApplication().getPackageName();
        try {
            resid = resources.getIdentifier(name, typev, packName);
            // getIdentifier returns 0 when it finds nothing. The fallback loads a class by name,
            // finds the nested class whose name after '$' equals typev, and reads its static int
            // field called name.
            if (resid == 0) {
                Class<?> r = Class.forName(packName + "" + "");
                Class<?>[] classes = r.getClasses();
                Class<?> desireClass = null;
                for (int i = 0; i < classes.length; i++) {
                    String className = classes[i].getName().split("\\$")[1];
                    if (className.equals(typev)) {
                        desireClass = classes[i];
                        break;
                    }
                }
                if (desireClass != null) {
                    resid = desireClass.getField(name).getInt(desireClass);
                }

            }
        } catch (Exception e) {
            AppLogger.logWithTag("COM-CtUrlHelper", "getIdByName error:" + e.getLocalizedMessage());
        }
        return resid;
    }

    /**
     * 初始化 Resource
     */
    public static void initResources() {
        // Guarded so the cache is filled only once, and only after the Application exists.
        if (resources == null && null != UserAppHelper.getApplication()) {
            resources = UserAppHelper.getApplication().getResources();
            packageName = UserAppHelper.getApplication().getPackageName();
        }
    }

    /**
     * 通过uri 获取资源id，res://drawable/bbbb ,res://bbbb
     *
     * @param uri 格式为 res://[包名:][类型/]名称，当不指定包名时,使用默认包名
     * @return 资源Id，找不到时为 0;
     */
    public static int getIdByUri(String uri) {

        if (null == uri || uri.length() == 0) {
            return 0;
        }

        // 去掉空格
        String newUri = uri.trim();

        if (null == newUri || newUri.length() == 0) {
            return 0;
        }

        if (resources == null) {
            initResources();
        }

        if (resources == null) {
            return 0;
        }
        // 资源前缀为 res://
        if (!newUri.startsWith("res://")) {
            return 0;
        }

        String param = newUri.substring("res://".length());
        int end;
        String name;

        // This local shadows the static field, so a package given in the URI applies only to this
        // call.
        String packageName = ResourceUtils.packageName;
        end = param.indexOf(":");
        // The test is end > 0 rather than >= 0, so a ':' or '/' at position 0 is not treated as a
        // separator and stays part of the name.
        if (end > 0) {
            packageName = param.substring(0, end);
            param = param.substring(end + 1);
        }

        String defType = null;
        end = param.indexOf("/");
        if (end > 0) {
            defType = param.substring(0, end);
            param = param.substring(end + 1);
        }
        name = param;

        // 找资源
        return resources.getIdentifier(name, defType, packageName);
    }

    /**
     * 通过名称获取字符串资源,
     * 会自动补全为 res://string/名称
     *
     * @param context 上下文，为空时使用 Application
     * @param uri     字符串资源名
     * @return 字符串内容，找不到时为空串
     */
    public static String getStringByUri(Context context, String uri) {
        String newUrl = "res://string/" + uri;
        String content = null;
        int id = getIdByUri(newUrl);
        if (id > 0) {
            if (context == null) {
                context = UserAppHelper.getApplication();
            }
            content = context.getResources().getString(id);
        }
        if (content == null) {
            return "";
        }

        return content;
    }

}
