/*
 * Supplies the two style values, a drawable name and a hex accent color, that the shared
 * account-binding list adapter asks for through its overridden hooks.
 */
package R;

import android.content.Context;
import android.graphics.Color;

import com.common.account.base.BaseAccountBindAdapter;
import com.common.account.bean.AccountBindBean;

import java.util.ArrayList;

public class AccountBindButtonStyle extends BaseAccountBindAdapter {
    public AccountBindButtonStyle(Context context, ArrayList<AccountBindBean> accountInfoList, int currentLoginType) {
        super(context, accountInfoList, currentLoginType);
    }

    @Override
    protected String getBackgroundName() {
        return "login_shape_round_bg_gray";
    }

    @Override
    protected int getAccentColor() {
        // Parsed from the hex string on each call and returned as an opaque ARGB int.
        return Color.parseColor("#3875F6");
    }
}
