package account.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.login.LoginProcessor;
import app.login2.LoginFacade;
import com.common.game.GameActivity;
import com.common.game.GameTestBase;

import org.junit.Before;

import java.lang.reflect.Field;

import server.Servers;

/**
 * Starts the game and the stand-in server with no one logged in; finds the login views the SDK
 * attaches to the game and waits for the callbacks the game receives.
 */
public abstract class LoginTestBase extends GameTestBase {
    protected GameActivity game;

    @Before
    public void startLoggedOut() throws ReflectiveOperationException {
        Servers.start();
        game = startGame();
        LoginFacade.clearLoginInfo();
        allowLogin();
    }

    /** As in a new process: no login running, no login attempt in the last second. */
    protected static void allowLogin() throws ReflectiveOperationException {
        for (String[] field : new String[][]{{"loginInProgress", "false"}, {"lastLoginTime", "0"}}) {
            Field f = LoginProcessor.class.getDeclaredField(field[0]);
            f.setAccessible(true);
            f.set(LoginProcessor.getInstance(), field[1].equals("0") ? (Object) 0L : (Object) false);
        }
    }

    /** What the game has received so far, one callback a line: "key {params}". */
    protected String shown() {
        return game.getGameGLSurfaceView().getText().toString();
    }

    protected void awaitCallback(String line) {
        Servers.awaitMain(() -> shown().contains(line));
    }

    protected View view(String tag) {
        return game.getWindow().getDecorView().findViewWithTag(tag);
    }

    protected View awaitView(String tag) {
        Servers.awaitMain(() -> view(tag) != null);
        return view(tag);
    }

    /** Clicks the control showing this text inside the view. */
    protected void click(View root, String text) {
        View target = find(root, text);
        if (target == null) {
            throw new AssertionError("no \"" + text + "\" in " + root);
        }
        target.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
