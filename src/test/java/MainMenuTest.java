/*
 * Exercises the main menu screens of logged-in users by clicking buttons by their labels, so a
 * renamed label breaks a test. The tests cover headlines sent from one user to another, the room
 * and nick settings saved on the Configuration screen and read at a new login, and the stock pane
 * fed by the StockService stub run as a child process. The stock test needs a server on the stub's
 * component port, since the stub connects there before anything else.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import org.junit.jupiter.api.Test;

/** Jobs 13 to 16: headlines, the configuration kept on the server, the stock pane and the credits. */
class MainMenuTest {
    @Test
    void headlinesAreListedNewestFirstWithDescAndUrlForAnEmptyBody() throws Exception {
        String bn = Gui.user();
        E4 a = Gui.login(Gui.user()), b = Gui.login(bn);
        a.jabcon.rawSend("<message to='" + bn + "@localhost' type='headline'><subject>Old</subject><body>first news</body></message>");
        a.jabcon.rawSend("<message to='" + bn + "@localhost' type='headline'><subject>New</subject><body/>"
            + "<x xmlns='jabber:x:oob'><url>http://news.example/2</url><desc>second news</desc></x></message>");
        // With an empty body, the expected text shows the desc as Content and the url on its own
        // line.
        Gui.waitForText(b, "Content: second news\nURL: http://news.example/2");
        String shown = b.headlineArea.getText();
        // Newest first means the later headline's subject must come before the earlier one's
        // content.
        assertTrue(shown.indexOf("Subject: New") < shown.indexOf("Content: first news"), shown);
        Gui.click(b.mainpanel, "> > MAIN MENU < <");
        Gui.click(b.mainpanel, "Display headlines");
        Gui.waitForText(b, "Content: first news");
    }

    @Test
    void savedConfigurationComesBackAtTheNextLoginAndCancelDropsEdits() throws Exception {
        String user = Gui.user();
        E4 a = Gui.login(user);
        Gui.click(a.mainpanel, "Configuration");
        Gui.onEdt(() -> {
            a.room1Field.setText("lounge");
            a.nick1Field.setText("Ann");
            a.layoutField.setText("0");
        });
        Gui.click(a.mainpanel, "OK&save");
        Gui.click(a.mainpanel, "Configuration");
        // This room2 edit is dropped by cancel&forget, so the next login must still report room2
        // as jdev.
        Gui.onEdt(() -> a.room2Field.setText("attic"));
        Gui.click(a.mainpanel, "cancel&forget");
        Gui.waitForText(a, "Join jdev -  " + user);
        // The pause gives the saved configuration time to reach the server before the next login
        // reads it back.
        Thread.sleep(500);
        E4 again = Gui.connect(Gui.start(), user, "secret", "5222", false);
        Gui.waitForText(again, "Join lounge - Ann");
        assertEquals(0, again.getLayoutStyle());
        assertEquals("jdev", again.getRoom2());
    }

    @Test
    void stockItemsOfASubscribedNodeShowNewestFirst() throws Exception {
        // The stub runs from source through the java launcher, with its path relative to the
        // working directory and its error output merged into said.
        Process service = new ProcessBuilder(Gui.JAVA, "../../stubs/StockService.java").redirectErrorStream(true).start();
        try {
            BufferedReader said = new BufferedReader(new InputStreamReader(service.getInputStream()));
            Writer feed = new OutputStreamWriter(service.getOutputStream());
            assertTrue(said.readLine().startsWith("connected"));
            E4 a = Gui.login(Gui.user());
            Gui.click(a.mainpanel, "Use stock service");
            Gui.onEdt(() -> a.symbol.setText("stocks/ABC"));
            Gui.click(a.mainpanel, "SUBSCRIBE");
            assertTrue(said.readLine().startsWith("subscribe stocks/ABC"));
            feed.write("bar stocks/ABC ABC 10:00 60 1.0 2.0 0.5 1.5 1000\nrealtime stocks/ABC ABC 1.6 1.55 1.65\n");
            feed.flush();
            // The expected pane puts the realtime item above the bar item, newest first, with the
            // bar fields joined by slashes.
            Gui.waitForText(a, "RT: stocks/ABC\nValue:1.6/Bid:1.55/Ask:1.65\nBARDATA:stocks/ABC/ABC/10:00/60/1.0/2.0/0.5/1.5/1000\n");
            Gui.click(a.mainpanel, "UNSUBSCRIBE");
            // Skips the stub's other output, such as the two sent-to lines, until it logs the
            // handled unsubscribe iq.
            while (!said.readLine().startsWith("unsubscribe")) { }
            feed.write("bar stocks/ABC ABC 10:01 60 1.5 1.5 1.5 1.5 10\n");
            feed.flush();
            assertEquals("sent to 0 subscriber(s)", said.readLine());
            assertFalse(a.stockpane.getText().contains("10:01"));
        } finally {
            service.destroy();
        }
    }

    @Test
    void shamelessPlugShowsTheCredits() throws Exception {
        E4 a = Gui.login(Gui.user());
        Gui.click(a.mainpanel, "Shameless plug");
        Gui.waitForText(a, "GreenThumb / public release 2.0\n\n(c) 2002, 2003");
    }
}
