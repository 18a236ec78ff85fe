/*
 * Builds an update prompt in code that the back key and outside taps cannot close. Its only exit
 * is the button, which just dismisses the dialog, so any follow-up must come from a dismiss
 * listener that the caller sets.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 强制升级弹窗：不可取消，点击“立即更新”关闭弹窗，由调用方的 OnDismissListener 跳转商店。
 */
public class ForceUpdateDialog extends Dialog {

    public ForceUpdateDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView message = new TextView(activity);
        message.setText("发现新版本，请更新后继续游戏");
        root.addView(message);
        Button update = new Button(activity);
        update.setText("立即更新");
        update.setOnClickListener(v -> dismiss());
        root.addView(update);
        setContentView(root);
    }
}
