/*
 * Drives the game-facing login calls end to end against the running servers. Results are checked
 * through the callback lines the game view shows, the login state and the stored user info. The
 * tests cover panel, email, third-party, no-UI and union-code logins, token renewal on account
 * switch, logout, user data upload, a stored tourist logged in at first scene, forced login and a
 * token ended by a second login. setUp resets to a logged-out game between cases inside one test.
 */
package account.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.login.AccountProcessor;
import app.login2.LoginFacade;
import com.android.volley.RequestIntercepter;
import com.android.volley.VolleySingleton;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginNetUtils;
import com.common.common.utils.AesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.GameConfig;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import hton.LoginCallback;
import server.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The game's login calls through LoginFacade, the login views and the stand-in login server. */
public class LoginFacadeTest extends LoginTestBase {

    /**
     * Opens the panel with a no-op callback and waits for its root tag; results are read from the
     * game view, not from this callback.
     */
    private View openPanel() {
        LoginFacade.loginApp((flag, data) -> {
        });
        return awaitView("loading_main_tag");
    }

    @Test
    public void touristLoginFromThePanel() {
        click(openPanel(), "TU");
        // The leading newline anchors the key at the start of a line, so "\n1 {" cannot match the
        // tail of a line such as "\n11 {".
        awaitCallback("\n1 {");
        assertTrue(shown().contains("type=1"));
        assertEquals(1, LoginFacade.getLoginState());
        assertTrue(AccountProcessor.getInstance().isLoggedIn());
        assertTrue(LoginFacade.getLoginUserInfo(true).contains("\"visitorFlag\":true"));
        assertNull(view("loading_main_tag"));
        assertTrue(LoginFacade.getSupportItemInfo().contains("\"loginType\":\"1\""));
    }

    @Test
    public void emailLoginFromItsPage() {
        click(openPanel(), "EMAIL");
        View page = awaitView("email_login_tag");
        first(page, EditText.class).setText("reader@mail.example");
        click(page, "Log in");
        awaitCallback("\n1 {");
        assertTrue(shown().contains("type=1"));
        assertTrue(LoginFacade.getLoginUserInfo(true).contains("reader@mail.example"));
        assertNull(view("email_login_tag"));
    }

    @Test
    public void thirdPartySignInAndClosingThePanelAreCancelled() {
        click(openPanel(), "Facebook");
        awaitCallback("\n1 {");
        // The third-party button here ends as a cancelled result, type=0, and leaves the state at
        // 0.
        assertTrue(shown().contains("type=0"));
        assertEquals(0, LoginFacade.getLoginState());

        // Resets to a fresh game with login info cleared, so the second half does not see the
        // first panel's outcome.
        setUp();
        // The panel's first ImageView is used as its close control; closing reports the same
        // type=0 as the cancelled sign-in.
        first(openPanel(), ImageView.class).performClick();
        awaitCallback("\n1 {");
        assertTrue(shown().contains("type=0"));
        assertNull(view("loading_main_tag"));
    }

    /**
     * Lets a test reset partway through without declaring the reflective exception; any failure
     * becomes an AssertionError that fails the test.
     */
    private void setUp() {
        try {
            startLoggedOut();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void noUiLoginAndItsFailures() {
        LoginFacade.loginAppNoUi("2", "player@mail.example", "", (flag, data) -> {
        });
        awaitCallback("\n2 {");
        // Callback 2 shows state=1 on success and state=2 plus a serverCode on failure, as the
        // next two cases check.
        assertTrue(shown().contains("state=1"));
        assertTrue(LoginFacade.getLoginUserInfo(true).contains("player@mail.example"));

        // the server refuses an email login without the address
        setUp();
        LoginFacade.loginAppOtherType(2, (flag, data) -> {
        });
        awaitCallback("\n2 {");
        assertTrue(shown().contains("state=2") && shown().contains("serverCode=1001"));

        // no network
        setUp();
        // A dynamic proxy implements the interceptor: it answers false to every boolean method and
        // null to the rest. The test expects this to end the login with serverCode 10003 and state
        // 0.
        VolleySingleton.registerIntercepter((RequestIntercepter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RequestIntercepter.class}, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null));
        LoginFacade.loginAppOtherType(0, (flag, data) -> {
        });
        awaitCallback("\n2 {");
        assertTrue(shown().contains("state=2") && shown().contains("serverCode=10003"));
        assertEquals(0, LoginFacade.getLoginState());
    }

    @Test
    public void aLoginWaitsForTheOneInProgress() {
        LoginFacade.loginAppOtherType(0, (flag, data) -> {
        });
        // Issued while the first login is still running.
        LoginFacade.loginAppOtherType(0, (flag, data) -> {
        });
        awaitCallback("\n2 {");
        // Waiting for this fetch's callback 14 gives a second login result time to appear before
        // the lines are counted.
        LoginFacade.getLoginData("none");
        awaitCallback("\n14 {");
        // Splitting on "\n2 {" gives one piece more than there are callback-2 lines, so length
        // minus 1 counts them; exactly one login reported.
        assertEquals(1, shown().split("\n2 \\{").length - 1);

        // once it is done, the next login runs
        LoginFacade.clearLoginInfo();
        LoginFacade.loginAppOtherType(0, (flag, data) -> {
        });
        // Waits until the same count reaches 2.
        Servers.awaitMain(() -> shown().split("\n2 \\{").length - 1 == 2);
    }

    @Test
    public void switchAccountLogsInAgainWithTheToken() {
        LoginFacade.loginAppOtherType(0, (flag, data) -> {
        });
        awaitCallback("\n2 {");
        String before = LoginFacade.getLoginUserInfo(true);
        LoginFacade.switchAccount((flag, data) -> {
        });
        awaitCallback("\n1 {");
        assertTrue(shown().contains("type=1"));
        String after = LoginFacade.getLoginUserInfo(true);
        // Same user id with a new token: the switch logged the same account in again.
        assertNotEquals(token(before), token(after));
        assertEquals(userId(before), userId(after));
    }

    private static String token(String userInfo) {
        // The greedy pattern spans the whole string and keeps only the token value, for example
        // {"token":"abc","userId":"u1"} gives abc; with no token key the input comes back
        // unchanged.
        return userInfo.replaceAll(".*\"token\":\"([^\"]*)\".*", "$1");
    }

    private static String userId(String userInfo) {
        return userInfo.replaceAll(".*\"userId\":\"([^\"]*)\".*", "$1");
    }

    @Test
    public void unionCodeLoginChecksThePassword() {
        // Password "secret-1" succeeds; another password gives serverCode 1002, and an empty name
        // gives 1001.
        LoginFacade.getUnionCode("union-player", "secret-1");
        awaitCallback("\n2 {");
        assertTrue(shown().contains("state=1"));

        setUp();
        LoginFacade.getUnionCode("union-player", "secret-2");
        awaitCallback("\n2 {");
        assertTrue(shown().contains("state=2") && shown().contains("serverCode=1002"));

        setUp();
        LoginFacade.getUnionCode("", "secret-1");
        awaitCallback("\n2 {");
        assertTrue(shown().contains("state=2") && shown().contains("serverCode=1001"));
    }

    @Test
    public void legacyLoginComReportsTheUserInfo() {
        // The legacy call reports on callback 11 with code=1 and the type written as a name.
        LoginFacade.loginCom(1, "", (flag, data) -> {
        });
        click(awaitView("loading_main_tag"), "TU");
        awaitCallback("\n11 {");
        assertTrue(shown().contains("code=1") && shown().contains("TOURIST"));
    }

    @Test
    public void gameLogsOutWithAndWithoutUi() {
        LoginFacade.loginAppOtherType(0, (flag, data) -> {
        });
        awaitCallback("\n2 {");
        // exitLogin reports callback 6 and turnOffAccountLogin reports callback 7; each drops the
        // state to 0.
        LoginFacade.exitLogin();
        awaitCallback("\n6 ");
        assertEquals(0, LoginFacade.getLoginState());

        LoginFacade.loginAppOtherType(0, (flag, data) -> {
        });
        // Polls the state rather than a callback line because "\n2 {" is already shown from the
        // first login.
        Servers.awaitMain(() -> LoginFacade.getLoginState() == 1);
        LoginFacade.turnOffAccountLogin();
        awaitCallback("\n7 ");
        assertEquals(0, LoginFacade.getLoginState());
    }

    @Test
    public void changeLoginAccountShowsThePanel() {
        LoginFacade.changeLoginAccount();
        awaitView("loading_main_tag");
    }

    @Test
    public void loginUserDataIsUploadedAndFetched() {
        LoginFacade.loginAppOtherType(0, (flag, data) -> {
        });
        awaitCallback("\n2 {");
        // The upload reports its key and code=1; fetching the same key must return the uploaded
        // JSON.
        LoginFacade.uploadLoginData("save", "{\"level\":7}", false);
        awaitCallback("key=save");
        assertTrue(shown().contains("code=1"));
        LoginFacade.getLoginData("save");
        awaitCallback("info={\"level\":7}");
    }

    @Test
    public void firstStartAfterUpgradeLogsTheOldTouristIn() {
        // Seeds an encrypted tourist record with userId "old-7" in preferences. The first-scene
        // hook must log it in, after which the id appears as openId in one form of user info and
        // the type stays TOURIST in the other.
        SharedPreferencesUtil.getInstance().setString("login_user_info",
                AesUtils.encryptAesWithIv("{\"userId\":\"old-7\",\"type\":\"TOURIST\"}", "", "0000000000000000"));
        LoginFacade.initAfterFirstSceneLoad(game);
        Servers.awaitMain(() -> LoginFacade.getLoginState() == 1);
        assertTrue(LoginFacade.getLoginUserInfo(true).contains("\"openId\":\"old-7\""));
        assertTrue(LoginFacade.getLoginUserInfo(false).contains("\"type\":\"TOURIST\""));
    }

    @Test
    public void forceLoginCheck() {
        AtomicReference<String> result = new AtomicReference<>();
        // With forceLogin at 0 the check answers before returning, and flag plus data concatenate
        // to just "0".
        LoginFacade.checkForceLogin((flag, data) -> result.set(flag + data));
        assertEquals("0", result.get());

        // forceLogin is static and shared across tests, so the finally block restores 0 even when
        // the click or the wait fails.
        GameConfig.forceLogin = 1;
        try {
            LoginFacade.checkForceLogin((flag, data) -> result.set(flag + data));
            click(awaitView("loading_main_tag"), "TU");
            // Under forced login the panel opens, and the tourist login answers with flag 1
            // followed by its data.
            Servers.awaitMain(() -> result.get().startsWith("1{"));
        } finally {
            GameConfig.forceLogin = 0;
        }
    }

    @Test
    public void tokenRefusedByTheServerLogsOutAsOffline() throws ReflectiveOperationException {
        click(openPanel(), "TU");
        awaitCallback("\n1 {");
        // the same account logs in elsewhere, which ends this token
        AtomicReference<String> elsewhere = new AtomicReference<>();
        // Logs the same account in again directly; Map.of is immutable, so it is wrapped in a
        // HashMap to pass a mutable map.
        LoginNetUtils.getInstance().loginWithParams(false, new HashMap<>(Map.of("type", 5, "subType", 0)), new LoginCallback() {
            @Override
            public void offLine() {
            }

            @Override
            public void onFail(String msg, String code) {
            }

            @Override
            public void onSuccess(LoginResultBean showBean) {
                elsewhere.set(showBean.getData().getToken());
            }
        });
        Servers.awaitMain(() -> elsewhere.get() != null);
        // The next request made with the ended token is answered by callback 3 and a logout.
        LoginFacade.getLoginData("save");
        awaitCallback("\n3 {");
        assertEquals(0, LoginFacade.getLoginState());
        // Clears the in-progress flag and the last-attempt time, so the relogin button is not held
        // back by the login just made.
        allowLogin();
        click(awaitView("login_offsite_tag"), "Log in again");
        awaitView("loading_main_tag");
    }
}
