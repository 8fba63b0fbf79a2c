/*
 * Checks that the save Login and save Password options are written to configuration.file and read
 * back, both by a newly built instance and by ConfigurationManager. Also checks four ways to quit.
 * Each quit test runs this class's main in a child JVM on the test classpath, because quitting
 * ends the whole JVM. main performs the chosen way and otherwise exits with 3 after twenty
 * seconds, so the parent sees 0 only when the quit path itself ended the program.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.*;
import java.nio.file.*;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Jobs 3 and 17: the login options kept in configuration.file, and the ways to end the program. */
class OptionsTest {
    /**
     * Sends a SELECTED item event to the checkbox through Gui.onEdt. The event does not change the
     * checkbox's own state, so only its item listeners react.
     */
    static void tick(E4 e4, String box) throws Exception {
        Checkbox c = (Checkbox) Gui.find(e4.mainpanel, box);
        Gui.onEdt(() -> c.dispatchEvent(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c, ItemEvent.SELECTED)));
    }

    @Test
    void savedLoginAndPasswordAreReadBackAtTheNextStart() throws Exception {
        String user = Gui.user();
        Gui.login(user);
        E4 first = Gui.start();
        tick(first, "save Login");
        tick(first, "save Password");
        Gui.connect(first, user, "secret", "5222", false);
        Gui.waitFor(() -> Gui.button(first.mainpanel, "Display roster") != null);
        E4 next = new E4();
        assertEquals(user, next.userField.getText());
        assertEquals("secret", next.passwordField.getText());
        assertTrue(next.saveLogin && next.savePassword);
        // the file keeps its first lines in their order
        assertEquals("{server}[localhost]", Files.readAllLines(Paths.get("configuration.file")).get(0));
        // Ticking both boxes again before the next login is expected to clear the saved values,
        // which then read back as empty strings and false.
        tick(next, "save Login");
        tick(next, "save Password");
        Gui.connect(next, user, "secret", "5222", false);
        Gui.waitFor(() -> Gui.button(next.mainpanel, "Display roster") != null);
        ConfigurationManager read = new ConfigurationManager(next, "configuration.file");
        assertEquals("", read.getParameter("username"));
        assertEquals("", read.getParameter("password"));
        assertEquals("false", read.getParameter("saveLogin"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"Exit", "> QUIT <", "Main/Quit", "close"})
    void eachWayOfQuittingEndsTheStandaloneProgram(String way) throws Exception {
        // Runs main below in a new JVM with the same classpath, so a System.exit in the quit path
        // ends only the child.
        Process p = new ProcessBuilder(Gui.JAVA, "-cp", System.getProperty("java.class.path"), "OptionsTest", way).inheritIO().start();
        assertTrue(p.waitFor(40, TimeUnit.SECONDS), "still running");
        assertEquals(0, p.exitValue());
    }

    /** In a child JVM: starts E4 standalone and ends it the way args[0] names; 3 if it stays. */
    public static void main(String[] args) throws Exception {
        E4 e4 = args[0].equals("Exit") ? Gui.start() : Gui.login(Gui.user());
        if (args[0].equals("Main/Quit")) {
            MenuItem quit = e4.frame.getMenuBar().getMenu(0).getItem(0);
            Gui.onEdt(() -> quit.dispatchEvent(new ActionEvent(quit, ActionEvent.ACTION_PERFORMED, "Quit")));
        } else if (args[0].equals("close")) {
            Gui.onEdt(() -> e4.frame.dispatchEvent(new WindowEvent(e4.frame, WindowEvent.WINDOW_CLOSING)));
        } else {
            Gui.click(e4.mainpanel, args[0]);
        }
        // If the chosen way did not end the JVM, the child waits twenty seconds and exits with 3,
        // which the parent reports as a failure.
        Thread.sleep(20000);
        System.exit(3);
    }
}
