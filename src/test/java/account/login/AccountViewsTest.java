package account.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import app.login2.LoginFacade;
import com.common.account.view.LoginViewManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The account views the game opens after login: user centre (stops at a hidden colour), bind conflict. */
public class AccountViewsTest extends LoginTestBase {

    /**
     * The user centre's title colour and the cancellation page's policy colour are hidden (blank):
     * each page stops where its colour is parsed, so the logout and cancellation pages behind the
     * user centre are never reached. The half-built user centre can still be closed.
     */
    @Test
    public void userCenterAndCancellationStopAtTheirHiddenColours() {
        LoginFacade.loginAppNoUi("2", "center@mail.example", "", (flag, data) -> {
        });
        awaitCallback("\n2 {");
        assertThrows(StringIndexOutOfBoundsException.class, LoginFacade::showUserCenter);
        View center = view("user_security_tag");
        assertEquals(0, ((ViewGroup) ((ViewGroup) center).getChildAt(0)).getChildCount());
        first(center, ImageView.class).performClick();
        idle();
        awaitCallback("\n8 ");
        assertNull(view("user_security_tag"));

        assertThrows(StringIndexOutOfBoundsException.class, () -> LoginViewManager.getInstance().showViewByTag("Cancellation_out_tag"));
        assertNull(view("Cancellation_Check_tag"));
    }

    @Test
    public void visitorBindingAnAccountOfAnotherUserSwitchesAfterTheConflictDialog() throws ReflectiveOperationException {
        // only a visitor can bind
        LoginFacade.touristBindThirdLogin(null);
        awaitCallback("\n1 {type=2");
        LoginFacade.loginAppNoUi("2", "owner@mail.example", "", (flag, data) -> {
        });
        awaitCallback("\n2 {");
        String owner = LoginFacade.getLoginUserInfo(true).replaceAll(".*\"userId\":\"([^\"]*)\".*", "$1");
        startLoggedOut();
        LoginFacade.loginAppOtherType(0, (flag, data) -> {
        });
        awaitCallback("\n2 {");

        LoginFacade.touristBindThirdLogin(null);
        click(awaitView("loading_main_tag"), "EMAIL");
        View page = awaitView("email_login_tag");
        first(page, EditText.class).setText("owner@mail.example");
        click(page, "Log in");
        click(awaitView("bind_fail_exist_account"), "Log in to that account");
        awaitCallback("\n1 {");
        assertTrue(shown().contains("type=1"));
        assertTrue(LoginFacade.getLoginUserInfo(true).contains("\"userId\":\"" + owner + "\""));
    }
}
