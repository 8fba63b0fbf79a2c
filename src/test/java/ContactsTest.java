/*
 * Drives two logged-in clients against the same local server: a adds b through the roster form, b
 * answers the request, and each test waits on the other client's screen for what the server passes
 * on. addBob is shared and returns b's roster label as a shows it, which later tests click to
 * reach the contact's Message and Chat buttons.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.*;
import org.junit.jupiter.api.Test;

/** Jobs 6 to 9, 11 and 12: presence, the roster, adding a contact, its request, chats and messages. */
class ContactsTest {
    /** From the roster, adds the user b of localhost as "Bob" in group Friends; gives Bob's entry. */
    static String addBob(E4 a, String b) throws Exception {
        Gui.click(a.mainpanel, "Display roster");
        Gui.click(a.mainpanel, "Add contact");
        Gui.onEdt(() -> {
            // Puts b in front of the field's existing text instead of replacing it.
            a.addJabberID.setText(b + a.addJabberID.getText());
            a.addContactName.setText("Bob");
            a.addNewGroup.setText("Friends");
            a.addReason.setText("met at the fair");
        });
        Gui.click(a.mainpanel, "Add");
        // Waits for the heading followed by the entry, which appear once the server pushes the new
        // roster item.
        Gui.waitForText(a, "Friends:\n   Bob (");
        String[] bob = {null};
        // The show in parentheses varies, so the whole label is read back for later clicks.
        Gui.onEdt(() -> bob[0] = Gui.text(a.r).lines().filter(l -> l.startsWith("   Bob (")).findFirst().get());
        return bob[0];
    }

    @Test
    void acceptedContactShowsUnderItsGroupWithThePresenceItSends() throws Exception {
        String an = Gui.user(), bn = Gui.user();
        E4 a = Gui.login(an), b = Gui.login(bn);
        addBob(a, bn);
        Gui.waitForText(b, "met at the fair");
        // The request names its sender by bare address.
        assertTrue(Gui.text(b.mainpanel).contains(an + "@localhost"));
        Gui.click(b.mainpanel, "Accept");
        Gui.waitFor(() -> Gui.button(b.mainpanel, "Display roster") != null);
        Gui.onEdt(() -> b.statusField.setText("at lunch"));
        Gui.click(b.mainpanel, "dnd");
        assertTrue(b.dndToggle.on);
        // The status buttons exclude each other: turning dnd on leaves the other four off.
        assertFalse(b.onlineToggle.on || b.chatToggle.on || b.awayToggle.on || b.xawayToggle.on);
        // a learns of b's dnd only through the presence b sends after accepting.
        Gui.waitForText(a, "   Bob (dnd)");
        Gui.click(a.mainpanel, "   Bob (dnd)");
        Gui.waitForText(a, "Subscription: to");
        assertTrue(Gui.text(a.mainpanel).contains("Groups: Friends"));
    }

    @Test
    void deniedRequestReturnsToTheScreenThatWasThere() throws Exception {
        String bn = Gui.user();
        E4 a = Gui.login(Gui.user()), b = Gui.login(bn);
        Gui.click(b.mainpanel, "Shameless plug");
        addBob(a, bn);
        Gui.waitForText(b, "met at the fair");
        Gui.click(b.mainpanel, "Deny");
        Gui.waitForText(b, "GreenThumb / public release 2.0");
        // Nothing on a's screen changes to wait for, so a fixed pause gives the server's answer
        // time to reach a.
        Thread.sleep(500);
        assertEquals("none", a.getContact(bn + "@localhost").subscription);
    }

    @Test
    void messageFromTheRosterIsShownAndAnsweredWithReply() throws Exception {
        String an = Gui.user(), bn = Gui.user();
        E4 a = Gui.login(an), b = Gui.login(bn);
        Gui.click(a.mainpanel, addBob(a, bn));
        Gui.click(a.mainpanel, "Message");
        Gui.onEdt(() -> {
            a.newMessageSubject.setText("Lunch");
            // Markup characters check that the body is escaped on the way out and reads back
            // intact.
            a.newMessageBody.setText("At one <sharp> & on time?");
        });
        Gui.click(a.mainpanel, "Send");
        Gui.waitForText(b, "At one <sharp> & on time?");
        // The sender appears with the E4 resource that login sends.
        assertTrue(Gui.text(b.mainpanel).contains(an + "@localhost/E4\n Subject:\nLunch\n"));
        Gui.click(b.mainpanel, "Reply");
        assertEquals("Re:Lunch", b.newMessageSubject.getText());
        assertEquals("--- original below ---\nAt one <sharp> & on time?", b.newMessageBody.getText());
        Gui.click(b.mainpanel, "Send");
        Gui.waitForText(a, "Re:Lunch");
        Gui.click(a.mainpanel, "Discard");
        Gui.waitFor(() -> Gui.button(a.mainpanel, "Display roster") != null);
    }

    @Test
    void chatOpenedFromTheRosterOpensAPanelAtTheOtherEnd() throws Exception {
        String an = Gui.user(), bn = Gui.user();
        E4 a = Gui.login(an), b = Gui.login(bn);
        Gui.click(a.mainpanel, addBob(a, bn));
        Gui.click(a.mainpanel, "Chat");
        GroupchatPanel chat = (GroupchatPanel) a.centerpanel;
        assertEquals("chat", chat.type);
        // The non-ASCII letter checks that it reaches the other end unchanged.
        Gui.enter(chat.outgoing, "hi Bob, café");
        // b sees the full address with its resource, while a's own panel shows the user name
        // alone.
        Gui.waitForText(b, "[" + an + "@localhost/E4] hi Bob, café");
        assertTrue(chat.incoming.getText().contains("[" + an + "] hi Bob, café"));
        assertEquals("chat", ((GroupchatPanel) b.centerpanel).type);
    }
}
