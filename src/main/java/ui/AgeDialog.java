/*
 * Builds a two-button age prompt in code and reports the answer through the callback passed to
 * showDialog. Each button marks the dialog answered, reports its code with jump true, then
 * dismisses it. The dismiss listener reports "4" with jump false only when no button did so, so
 * each showing reports once.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.route.age.ShowAgeCallBack;

/**
 * 年龄选择弹窗：13岁及以上回调 "1"，13岁以下回调 "2"，未选择就关闭回调 "4"（仍算未回答）。
 */
public class AgeDialog extends Dialog {

    private ShowAgeCallBack callBack;
    /**
     * Set before dismiss() runs, which keeps the dismiss listener from sending a second report
     * after a button press.
     */
    private boolean answered;

    public AgeDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(activity);
        title.setText("请选择您的年龄");
        root.addView(title);
        root.addView(choice(activity, "13岁及以上", "1"));
        root.addView(choice(activity, "13岁以下", "2"));
        setContentView(root);
        setOnDismissListener(d -> {
            if (!answered) {
                finish("4", false);
            }
        });
    }

    private Button choice(Activity activity, String text, final String age) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(v -> {
            answered = true;
            finish(age, true);
            dismiss();
        });
        return button;
    }

    private void finish(String age, boolean jump) {
        // Null until showDialog runs, so a dialog opened with plain show() reports nothing.
        if (callBack != null) {
            callBack.ageFinish(age, jump);
        }
    }

    public void showDialog(ShowAgeCallBack callBack) {
        this.callBack = callBack;
        show();
    }
}
