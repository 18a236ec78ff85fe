/*
 * Backs a list of bound accounts. Each row is a newly built TextView showing the login method's
 * display name and the account. The row uses the subclass accent color when its login type equals
 * the one passed in as current. Subclasses supply only the row background drawable name and the
 * accent color.
 */
package com.common.account.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.resource.ResourceUtils;

import com.common.account.bean.AccountBindBean;
import com.common.account.utils.AccountUtils;
import com.common.account.utils.LoginFormat;
import com.common.common.utils.CommonUtil;

import java.util.ArrayList;

/**
 * 用户中心的账号列表：每个已绑定账号一行，当前登录的账号用强调色。
 */
public abstract class BaseAccountBindAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<AccountBindBean> accountInfoList;
    private final int currentLoginType;

    public BaseAccountBindAdapter(Context context, ArrayList<AccountBindBean> accountInfoList, int currentLoginType) {
        this.context = context;
        this.accountInfoList = accountInfoList;
        this.currentLoginType = currentLoginType;
    }

    protected abstract String getBackgroundName();

    protected abstract int getAccentColor();

    @Override
    public int getCount() {
        return accountInfoList.size();
    }

    @Override
    public AccountBindBean getItem(int position) {
        return accountInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountBindBean bean = getItem(position);
        TextView row = new TextView(context);
        String name = String.valueOf(bean.getLoginType());
        // Maps the numeric type to a display name by comparing its decimal string with each
        // format's loginType. The loop has no break, so the last matching format wins. With no
        // match the number itself is shown: type 7 with no matching format shows "7".
        for (LoginFormat format : LoginFormat.values()) {
            if (format.getLoginType().equals(name)) {
                name = format.getLoginName().isEmpty() ? format.name() : format.getLoginName();
            }
        }
        row.setText(name + "  " + bean.getAccount());
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, AccountUtils.getInstance().getDimenPixels("jh_text_14"));
        // Compared as ints, so the highlight depends on the bean's numeric type, not on the name
        // resolved above.
        row.setTextColor(bean.getLoginType() == currentLoginType ? getAccentColor() : Color.parseColor("#333333"));
        row.setBackgroundResource(ResourceUtils.getIdByName("drawable", getBackgroundName()));
        int padding = CommonUtil.dpToPx(context, 10);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }
}
