/*
 * Builds a centered, untitled exit-confirmation dialog whose layout and buttons are wired in
 * onCreate, so setPositiveListener must be called before the dialog is first shown for the confirm
 * button to get its handler. The cancel button only cancels the dialog. The optional listener from
 * setListener receives the dialog's onStart and onStop calls.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.common.ResourceIds;
import com.common.common.utils.CommonUtil;

public class ExitDialog extends Dialog {

    private ExitDialogListener listener;
    private View.OnClickListener sure;

    public ExitDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 初始化
     */
    private void initDialog(Context context) {
        // The no-title feature must be requested before setContentView, otherwise Android throws
        // when the feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.layout.com_exit_dialog);
        setCancelable(true);
        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();
        // The 280 × 200 dp size is converted to pixels, so the dialog keeps the same physical size
        // on screens of any density.
        params.width = CommonUtil.dpToPx(context, 280.0f);
        params.height = CommonUtil.dpToPx(context, 200.0f);
        params.dimAmount = 0.8f;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        // Without a positive listener, this class attaches no handler to the confirm button, and
        // tapping it does nothing here.
        if (sure != null) {
            //确认退出
            findViewById(ResourceIds.id.com_exit_submityes_btn).setOnClickListener(sure);
        }

        //取消退出
        findViewById(ResourceIds.id.com_exit_submitno_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });


    }

    @Override
    public void cancel() {
        super.cancel();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDialog(getContext());
    }


    @Override
    protected void onStart() {
        super.onStart();

        // The listener is optional, so the lifecycle calls are forwarded only when one was set.
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (listener != null) {
            listener.onStop();
        }
    }


    /**
     * 设置按钮监听
     */
    public void setPositiveListener(View.OnClickListener sure) {
        this.sure = sure;
    }

    @Override
    public void show() {
        super.show();

    }


    public void setListener(ExitDialogListener listener) {
        this.listener = listener;
    }

}
