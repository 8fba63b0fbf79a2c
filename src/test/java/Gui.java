/*
 * Test helper: starts E4 as its users do, finds and presses its AWT components on the event
 * thread, and waits for what the server's answers show.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.*;
import java.awt.event.*;
import java.nio.file.*;
import java.util.concurrent.Callable;

class Gui {
    static int count = 0;

    /** The java launcher of the JVM that runs the tests, for the child processes they start. */
    static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();

    /** A user name no earlier run of the tests has used. */
    static String user() {
        return "u" + Long.toString(System.currentTimeMillis(), 36) + (count++);
    }

    /** Standalone start, from the project's configuration.file copied into the working folder. */
    static E4 start() throws Exception {
        Files.copy(Paths.get("../../configuration.file"), Paths.get("configuration.file"), StandardCopyOption.REPLACE_EXISTING);
        E4.applet = false;
        E4 e4 = new E4();
        waitFor(() -> button(e4.mainpanel, "Connect") != null);
        return e4;
    }

    /** Fills the login form and presses Connect; create ticks "create new account" first. */
    static E4 connect(E4 e4, String user, String password, String port, boolean create) throws Exception {
        onEdt(() -> {
            e4.userField.setText(user);
            e4.passwordField.setText(password);
            e4.portField.setText(port);
            if (create) {
                Checkbox na = (Checkbox) find(e4.mainpanel, "create new account");
                na.dispatchEvent(new ItemEvent(na, ItemEvent.ITEM_STATE_CHANGED, na, ItemEvent.SELECTED));
            }
        });
        click(e4.mainpanel, "Connect");
        return e4;
    }

    /** A new account, logged in and at the main menu. */
    static E4 login(String user) throws Exception {
        E4 e4 = connect(start(), user, "secret", "5222", true);
        waitFor(() -> button(e4.mainpanel, "Display roster") != null);
        return e4;
    }

    static Component find(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof Button && label.equals(((Button) k).getLabel())) return k;
            if (k instanceof Checkbox && label.equals(((Checkbox) k).getLabel())) return k;
            if (k instanceof ToggleButton && label.equals(((ToggleButton) k).label)) return k;
            if (k instanceof Label && label.equals(((Label) k).getText())) return k;
            if (k instanceof Container) {
                Component f = find((Container) k, label);
                if (f != null) return f;
            }
        }
        return null;
    }

    static Button button(Container c, String label) {
        return (Button) find(c, label);
    }

    static void click(Container c, String label) throws Exception {
        Component b = find(c, label);
        assertTrue(b != null, "no " + label + " in " + text(c));
        onEdt(() -> {
            if (b instanceof Button) b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ((Button) b).getActionCommand()));
            else b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
        });
    }

    /** Types the text into the field and releases Enter. */
    static void enter(TextField field, String text) throws Exception {
        onEdt(() -> {
            field.setText(text);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
    }

    /** Every label, button and text shown in c, one to a line. */
    static String text(Container c) {
        String s = "";
        for (Component k : c.getComponents()) {
            if (k instanceof Label) s += ((Label) k).getText() + "\n";
            if (k instanceof Button) s += ((Button) k).getLabel() + "\n";
            if (k instanceof TextComponent) s += ((TextComponent) k).getText() + "\n";
            if (k instanceof Container) s += text((Container) k);
        }
        return s;
    }

    static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    /** Polls the condition on the event thread, for up to ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        boolean[] met = {false};
        for (int i = 0; i < 100 && !met[0]; i++) {
            onEdt(() -> { try { met[0] = condition.call(); } catch (Exception e) { } });
            if (!met[0]) Thread.sleep(100);
        }
        assertTrue(met[0], "timed out");
    }

    static void waitForText(E4 e4, String s) throws Exception {
        try {
            waitFor(() -> text(e4.mainpanel).contains(s));
        } catch (AssertionError e) {
            throw new AssertionError("no '" + s + "' in:\n" + text(e4.mainpanel));
        }
    }
}
