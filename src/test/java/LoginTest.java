/*
 * Drives the login form through the Gui helper and checks what stays on screen. The first test
 * reads the field values of a standalone start. The second logs a new user in, then connects again
 * both plainly and with registration asked for. The third expects four bad logins to leave their
 * error on the form. Each later attempt gets a fresh Gui.start() result.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Jobs 1, 4 and 5: the login form, logging in and a new account. */
class LoginTest {
    @Test
    void standaloneStartFillsTheFormFromTheConfiguration() throws Exception {
        E4 e4 = Gui.start();
        assertEquals("localhost", e4.serverField.getText());
        assertEquals("5222", e4.portField.getText());
        assertTrue(e4.usePlainPasswd);
        assertFalse(e4.useSSL);
    }

    @Test
    void newAccountIsRegisteredThenLoggedIn() throws Exception {
        String user = Gui.user();
        E4 e4 = Gui.login(user);
        assertFalse(e4.newAccount);
        // the account exists: a plain login with it reaches the main menu too
        E4 again = Gui.connect(Gui.start(), user, "secret", "5222", false);
        Gui.waitFor(() -> Gui.button(again.mainpanel, "Display roster") != null);
        // and registering it once more is refused on the login form
        E4 twice = Gui.connect(Gui.start(), user, "secret", "5222", true);
        Gui.waitFor(() -> twice.error.getText().startsWith("reg failed"));
        assertNotNull(Gui.button(twice.mainpanel, "Connect"));
    }

    @Test
    void failedLoginsStayOnTheFormWithTheError() throws Exception {
        String user = Gui.user();
        Gui.login(user);
        E4 wrong = Gui.connect(Gui.start(), user, "wrong", "5222", false);
        Gui.waitFor(() -> wrong.error.getText().startsWith("auth failed"));
        E4 unknown = Gui.connect(Gui.start(), Gui.user(), "secret", "5222", false);
        Gui.waitFor(() -> unknown.error.getText().startsWith("auth failed"));
        // Port 1 is expected to have nothing listening, while the port x below is not a number at
        // all.
        E4 refused = Gui.connect(Gui.start(), user, "secret", "1", false);
        Gui.waitFor(() -> refused.error.getText().contains("Connection refused"));
        E4 bad = Gui.connect(Gui.start(), user, "secret", "x", false);
        Gui.waitFor(() -> bad.error.getText().contains("not a number"));
        // A Connect button that is still present means the failed attempt left the login form in
        // place.
        for (E4 e4 : new E4[] {wrong, unknown, refused, bad}) assertNotNull(Gui.button(e4.mainpanel, "Connect"));
    }
}
