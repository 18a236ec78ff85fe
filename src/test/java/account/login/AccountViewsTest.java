package account.login;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import app.login2.LoginFacade;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account views the game opens after login: user centre, logout, cancellation, bind conflict. */
public class AccountViewsTest extends LoginTestBase {

    private View openUserCenter(String email) {
        LoginFacade.loginAppNoUi("2", email, "", (flag, data) -> {
        });
        awaitCallback("\n2 {");
        LoginFacade.showUserCenter();
        return awaitView("user_security_tag");
    }

    @Test
    public void userCenterShowsTheAccountAndReportsClosing() {
        View center = openUserCenter("center@mail.example");
        click(center, "EMAIL  cent***r@mail.example");
        first(center, ImageView.class).performClick();
        idle();
        awaitCallback("\n8 ");
        assertNull(view("user_security_tag"));
    }

    @Test
    public void logoutThroughTheConfirmView() {
        click(openUserCenter("leaver@mail.example"), "Log out");
        click(awaitView("login_out_tag"), "Log out");
        awaitCallback("\n6 ");
        assertEquals(0, LoginFacade.getLoginState());
        assertNull(view("login_out_tag"));
        assertNull(view("user_security_tag"));
    }

    private View openCancellation(String email) {
        click(openUserCenter(email), "Delete account");
        return awaitView("Cancellation_out_tag");
    }

    @Test
    public void cancelAccountAfterTickAndWait() {
        View page = openCancellation("gone@mail.example");
        first(page, CheckBox.class).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        game.findViewById(100017).performClick();
        idle();
        click(awaitView("Cancellation_Check_tag"), "Delete");
        awaitCallback("\n5 ");
        awaitView("cancellation_success_tag");
        assertEquals(0, LoginFacade.getLoginState());
        assertNull(view("user_security_tag"));
    }

    @Test
    public void cancellationNeedsTheWaitAndTheTick() {
        View page = openCancellation("stays@mail.example");
        View next = game.findViewById(100017);
        assertFalse(next.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(next.isClickable());
        next.performClick();
        idle();
        assertNull(view("Cancellation_Check_tag"));
        assertTrue(page.isShown());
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
