/*
 * Runs E4 as an applet with the test itself as the stub, so getParameter answers from params;
 * page() sets the server and port, marks E4 as an applet, builds it and calls init on the event
 * thread. One test presses the start button and leaves through Exit; the other autologins with an
 * account made beforehand and leaves through quit.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/** Job 2: E4 as an applet, the host's part done by this stub with the page's parameters. */
class AppletTest implements AppletStub {
    Hashtable<String, String> params = new Hashtable<>();

    public String getParameter(String name) { return params.get(name); }
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return null; }
    public URL getCodeBase() { return null; }
    public AppletContext getAppletContext() { return null; }
    public void appletResize(int width, int height) { }

    /**
     * Any other parameter a test needs is put before this call, so it is in place when init runs.
     */
    E4 page() throws Exception {
        params.put("server", "localhost");
        params.put("port", "5222");
        E4.applet = true;
        E4 e4 = new E4();
        e4.setStub(this);
        Gui.onEdt(e4::init);
        return e4;
    }

    @Test
    void startButtonOpensTheLoginAndExitEnablesItAgain() throws Exception {
        E4 e4 = page();
        // No frame exists until the start button is pressed.
        assertNull(e4.frame);
        Gui.click(e4, "Start GreenThumb 2.0");
        Gui.waitFor(() -> Gui.button(e4.mainpanel, "Exit") != null);
        assertFalse(e4.startButton.isEnabled());
        assertEquals("localhost", e4.serverField.getText());
        assertEquals("5222", e4.portField.getText());
        Gui.click(e4.mainpanel, "Exit");
        Gui.waitFor(() -> e4.startButton.isEnabled() && !e4.frame.isDisplayable());
    }

    @Test
    void autologinConnectsAtOnceWithTheGivenAccountAndRooms() throws Exception {
        String user = Gui.user();
        // The account is registered first, so autologin can authenticate with it.
        Gui.login(user);
        params.put("username", user);
        params.put("password", "secret");
        params.put("autologin", "true");
        params.put("conferenceserver", "conference.localhost");
        E4 e4 = page();
        Gui.waitFor(() -> Gui.button(e4.mainpanel, "Display roster") != null);
        assertEquals("conference.localhost", e4.conferenceserver);
        Gui.click(e4.mainpanel, "> QUIT <");
        Gui.waitFor(() -> e4.startButton.isEnabled() && !e4.frame.isDisplayable());
    }
}
