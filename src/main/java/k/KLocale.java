/*
 * Looks up strings in the Registry bound to this class; a blank key gives "" and a key whose entry
 * is blank comes back unchanged, so "error" with a blank entry yields "error".
 */
package k;

import com.teamcenter.rac.util.Registry;

public class KLocale {

    public static final Registry reg = Registry
            .getRegistry(KLocale.class);

    public static String getString(String title) {
        if (isEmpty(title))
            return "";
        String res = reg.getString(title);
        return isEmpty(res) ? title : res;
    }

    private static boolean isEmpty(String title) {
        return title == null || "".equals(title.trim());
    }
    
}
