/*
 * Puts two clients in one room and checks, in sequence, joining, text, the room commands, a
 * private chat begun with /msg, the quick-chooser button turning red and back, a nick change and
 * leaving. Each step waits on the other client's incoming text, since it arrives through the
 * server.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import org.junit.jupiter.api.Test;

/** Jobs 10 and 11: two users in one room, its commands, a private chat from it and the quick-chooser. */
class GroupchatTest {
    /**
     * The join button's label ends with the user's nick; joining makes the room the centre panel.
     */
    static GroupchatPanel join(E4 e4, String nick) throws Exception {
        Gui.click(e4.mainpanel, "Join jdev - " + nick);
        return (GroupchatPanel) e4.centerpanel;
    }

    /**
     * On timeout the assertion is rethrown with the room's whole text, to show what did arrive.
     */
    static void waitFor(GroupchatPanel g, String s) throws Exception {
        try {
            Gui.waitFor(() -> g.incoming.getText().contains(s));
        } catch (AssertionError e) {
            throw new AssertionError("no '" + s + "' in:\n" + g.incoming.getText());
        }
    }

    @Test
    void membersSeeEachOthersTextStatusAndCommands() throws Exception {
        String an = Gui.user(), bn = Gui.user();
        E4 a = Gui.login(an), b = Gui.login(bn);
        GroupchatPanel ga = join(a, an), gb = join(b, bn);
        String room = "jdev@conference.jabber.org";
        assertEquals(room, ga.name);
        waitFor(ga, "*** " + bn + " is online");
        waitFor(ga, "[" + bn + "] GreenThumb user enters this chat room.");
        Gui.enter(gb.outgoing, "café & <crème>");
        waitFor(ga, "[" + bn + "] café & <crème>");
        Gui.enter(gb.outgoing, "/me waves");
        waitFor(ga, "* " + bn + " waves");
        Gui.enter(ga.outgoing, "/list");
        // Both members are counted.
        waitFor(ga, "2 members in channel.");
        Gui.enter(ga.outgoing, "/help");
        waitFor(ga, "1) /help displays this");

        // /msg opens a private chat at the other end, whose answer keeps the thread
        Gui.enter(ga.outgoing, "/msg " + bn + " psst");
        Gui.waitFor(() -> b.centerpanel != gb);
        GroupchatPanel pb = (GroupchatPanel) b.centerpanel;
        assertEquals(room + "/" + an, pb.name);
        // The thread of a chat begun from a room is "INITFROM" followed by the room's address.
        assertEquals("INITFROM" + room, pb.thread);
        waitFor(pb, "psst");
        Gui.enter(pb.outgoing, "ok");
        Gui.waitFor(() -> a.centerpanel != ga);
        waitFor((GroupchatPanel) a.centerpanel, "[" + room + "/" + bn + "] ok");

        // news in the room not shown turns its button red; pressing it brings the room back
        Button rb = (Button) b.qbuttons.elementAt(b.quickchoosables.indexOf(gb));
        Gui.enter(ga.outgoing, "news");
        Gui.waitFor(() -> rb.getBackground().equals(new Color(255, 0, 0)));
        Gui.onEdt(() -> rb.dispatchEvent(new ActionEvent(rb, ActionEvent.ACTION_PERFORMED, rb.getActionCommand())));
        assertSame(gb, b.centerpanel);
        assertEquals(new Color(255, 255, 128), rb.getBackground());

        Gui.enter(gb.outgoing, "/nick " + bn + "x");
        waitFor(ga, "*** " + bn + "x is online");
        // A nick change shows as the new nick coming online and the old one going offline.
        waitFor(ga, "*** " + bn + " is offline");
        Gui.enter(gb.outgoing, "/quit");
        waitFor(ga, "*** " + bn + "x is offline");
    }
}
