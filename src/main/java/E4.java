/*
 * Runs a desktop chat client for the Jabber protocol, either as a standalone program or from an
 * applet's start button, inside one AWT frame whose mainpanel is cleared and refilled for each
 * screen. The login screen reads settings through ConfigurationManager, and connectPressed builds
 * and starts a JabberConnection that calls back into this class to show messages, headlines,
 * subscription requests and pubsub data. Chat panels are kept in two vectors and found again by
 * name, contacts are found or created per jid, and quick-chooser buttons in southpanel use vectors
 * that share an index. Most screens add mainmenu north, content center and southpanel south, so
 * displayMain must run before any screen that uses mainmenu.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

/**
 * Acts as the application window and as the Parent, UI and IQListener callback target for the
 * connection, so it holds the shared state that screens and callbacks read.
 */
public class E4 extends Applet implements Parent, IQListener, UI{ 
  /**
   * Screen size recorded by openMainWindow to decide whether the frame can be 400 by 400.
   */
  int sizex = 0;
  int sizey = 0;
  String server;

  public String password;
  public String username;

  int port;
  boolean useSSL;
  /**
   * Applet parameter; the value "true" opens the window and connects without the user pressing
   * Connect.
   */
  String autologin = null;
  /**
   * Host appended after "@" to form group chat room addresses; init can replace it from an applet
   * parameter.
   */
  String conferenceserver = "conference.jabber.org";

  Frame frame;
  /**
   * Layout style set from the configuration screen; when it is 1, chat panels scroll their
   * incoming text to the end each time they are shown.
   */
  public int layout = 1;

  Label error = new Label();

  /**
   * Three nick and room pairs back the three join buttons on the main menu; connectPressed resets
   * them and displayConfig edits them.
   */
  public String nick1 = "";
  public String nick2 = "";
  public String nick3 = "";

  public String room1 = "";
  public String room2 = "";
  public String room3 = "";

  UnicodeFormatter unicodeFormatter = new UnicodeFormatter();

  /**
   * Presence toggle buttons are built once in displayMain and reused on later redraws, so the
   * chosen presence survives screen changes.
   */
  ToggleButton chatToggle;
  ToggleButton onlineToggle;
  ToggleButton dndToggle;
  ToggleButton awayToggle;
  ToggleButton xawayToggle;
  TextField statusField;
  /**
   * Stays null until the first displayMain call, which uses that null as the signal to build the
   * toggles.
   */
  ButtonGroup toggleGroup = null;
  String presstatus = "";
  String presshow = "";

  ConfigurationManager configManager;

  /**
   * Contact objects whose jid does not map to any open group chat panel; group chat members live
   * in each panel's own contacts vector.
   */
  public Vector contacts = new Vector();

  /**
   * Maps the jid to a channel name with jabcon.exCN, so a connection must exist. If an open group
   * chat has that name, only that panel's list is searched; otherwise the top-level list is. Only
   * the first contact with an equal jid is removed, and an unknown jid leaves both lists
   * unchanged.
   */
  public void removeContact(Contact c) {
      String cjid = c.jid;
      String cchannelname = jabcon.exCN(cjid);
      GroupchatPanel cchannel = null;

      // Linear search by panel name; the first panel with an equal name wins.
      for(int i=0; i<groupchats.size(); i++) {
          GroupchatPanel gc = (GroupchatPanel)groupchats.elementAt(i);
          if(gc.name.equals(cchannelname)) {
              cchannel = gc;
              break;
          }
      }
      if(cchannel != null) {
          print("channel found.");
          for(int i=0; i<cchannel.contacts.size(); i++) {
              Contact cc = (Contact)cchannel.contacts.elementAt(i);
              if(cc.jid.equals(cjid)) {
                  cchannel.contacts.removeElement(cc);
                  return;
              }
          }
      } else {
          for(int i=0; i<contacts.size(); i++) {
              Contact cc = (Contact)contacts.elementAt(i);
              if(cc.jid.equals(cjid)) {
                  contacts.removeElement(cc);
                  break;
              }
          }
      }
  }

  /**
   * Returns the open group chat panel whose name equals the channel part of the jid, or null when
   * no such panel is open.
   */
  public GroupchatPanel getChannelFor(String jid) {
      String channelname = jabcon.exCN(jid);

      for(int i=0; i<groupchats.size(); i++) {
          GroupchatPanel gc = (GroupchatPanel)groupchats.elementAt(i);
          if(gc.name.equals(channelname)) {
              return gc;
          }
      }

      return null;
  }

  /**
   * Finds or creates a contact. The new Contact goes into the same list that was searched, so a
   * later call with the same jid returns the same object instead of a duplicate.
   */
  public Contact getContact(String jid) {
      String channelname = jabcon.exCN(jid);
      GroupchatPanel channel = null;

      for(int i=0; i<groupchats.size(); i++) {
          GroupchatPanel gc = (GroupchatPanel)groupchats.elementAt(i);
          if(gc.name.equals(channelname)) {
              channel = gc;
              break;
          }
      }

      if(channel != null) {
          print("Contact in channel found.");
          for(int i=0; i<channel.contacts.size(); i++) {
              Contact cc = (Contact)channel.contacts.elementAt(i);
	      if(cc.jid.equals(jid))
	          return cc;
	  }
          // No member with this jid yet, so one is created and stored in the channel's own list.
          Contact c = new Contact(jid, this);
          channel.contacts.addElement(c);
	  return c;
      } else {
          for(int i=0; i<contacts.size(); i++) {
              Contact cc = (Contact)contacts.elementAt(i);
	      if(cc.jid.equals(jid))
	          return cc;
	  }
          // Jid not tied to an open group chat, so the contact is kept in the top-level list.
          Contact c = new Contact(jid, this);
          contacts.addElement(c);
	  return c;
      }
  }

  TextField userField = new TextField();
  TextField passwordField = new TextField();
  /**
   * Defaults shown on the login form; config values read by displayLogin overwrite them.
   */
  TextField serverField = new TextField("jabber.org");
  TextField portField = new TextField("5222");

  Label userLabel = new Label("username");
  Label passwordLabel = new Label("password");
  Label serverLabel = new Label("server");
  Label portLabel = new Label("port");

  /**
   * Bottom strip that holds the quick-chooser buttons; every content screen re-adds it south so
   * the buttons stay visible.
   */
  Panel southpanel = new Panel();

  public Image logo;

  String serverparam;
  String jidparam;
  String passwordparam;
  String portparam;

  Frame bgFrame;

  /**
   * The static applet flag is true unless main cleared it first, so run standalone the window
   * opens at once, while as an applet only a start button is shown. The Roster is created here so
   * displayRoster always has a component to show.
   */
  public E4() {
    System.out.println("Starting as applet: "+applet);
    configManager = new ConfigurationManager(this, "configuration.file");
    r = new Roster(this);

    if(!applet) {
        openMainWindow();
    } else {
        System.out.println("starting starter.");
        startButton = new Button("Start GreenThumb 2.0");
        setLayout(new BorderLayout());
        add(startButton, BorderLayout.CENTER);
        // The start button disables itself to stop a second window; Exit and quit enable it again.
        startButton.addActionListener(new ActionListener() {
 	    public void actionPerformed(ActionEvent e) {
	        startButton.setEnabled(false);
	        openMainWindow();
	    }
        });
    }
  }

  /**
   * Sizes the frame to the screen when either side is under 400 pixels, otherwise to 400 by 400.
   * For example a 1024 by 768 screen gives 400 by 400, while 320 by 480 gives 320 by 480. The
   * frame gets mainpanel once, and screens only swap mainpanel's children.
   */
  public void openMainWindow() {
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    sizex = dim.width;
    sizey = dim.height;
    bgFrame = new Frame("GreenThumb 2.0");
    frame = bgFrame;
 
    if(sizex<400|sizey<400) frame.setSize(sizex, sizey);
    else frame.setSize(400, 400);

    frame.add(mainpanel);
    frame.setMenuBar(createMenuBar());

    frame.addWindowListener(new WindowListener() { 
        public void windowActivated(WindowEvent e) {}
            public void windowClosed(WindowEvent e) {}
            // Closing the window goes through quit, which exits the JVM when standalone or
            // re-enables the start button in an applet.
            public void windowClosing(WindowEvent e) {
    	        quit();
            }
            public void windowDeactivated(WindowEvent e) {
            }
            public void windowDeiconified(WindowEvent e) {
            }
            public void windowIconified(WindowEvent e) {
            }
            public void windowOpened(WindowEvent e) {
            }
    });

    frame.show();
    frame.toFront();
    // The login form is built after the frame is shown, so its layout refresh works on a visible
    // frame.
    displayLogin();
    // Nine columns in one row give room for quick-chooser buttons added later by addQuickChooser.
    southpanel.setLayout(new GridLayout(1, 9));
  }

  public static boolean applet = true;
  Button startButton;  

  public Label status;

  public JabberConnection jabcon;

  /**
   * Called by the applet runtime after the constructor, so startButton already exists here. With
   * autologin "true" the window opens and displayLogin then calls connectPressed itself, because
   * it reads the same parameter again.
   */
  public void init() {
    applet = true;
    autologin = getParameter("autologin");
    if(autologin!=null) {
    	if(autologin.equals("true")) {
	   startButton.setEnabled(false);
	   openMainWindow();
        }
    }
    // Read after the window may have opened; join buttons read conferenceserver only when pressed,
    // so the override still applies.
    String temp = getParameter("conferenceserver");
    if(temp != null) conferenceserver = temp;
  }

  /**
   * Clears the static flag before construction so the constructor opens the window directly
   * instead of building a start button.
   */
  public static void main(String args[]) {
    applet = false;
    new E4();
  }

  Panel mainpanel = new Panel();
  /**
   * Login option flags; the checkbox listeners flip them and write the new value back to the
   * configuration.
   */
  public boolean saveLogin = false;
  public boolean savePassword = false;
  public boolean usePlainPasswd = false;
  public boolean newAccount = false;

  /**
   * Builds the login form. Plain password and no-SSL are forced into the configuration on every
   * call, and in applet mode the applet parameters overwrite the stored server, username, port and
   * password. The flags below are only ever set to true here, so a flag already true stays true.
   */
  public void displayLogin() {

    configManager.setParameter("usePlainPasswd", "true");
    configManager.setParameter("useSSL", "false");

    if((configManager != null)&&(applet)) {
      configManager.setParameter("server", getParameter("server"));
      configManager.setParameter("username", getParameter("username"));
      configManager.setParameter("port", getParameter("port"));
      configManager.setParameter("password", getParameter("password"));
    }
    error = new Label();
    userField.setText(configManager.getParameter("username"));
    serverField.setText(configManager.getParameter("server"));
    passwordField.setText(configManager.getParameter("password"));
    portField.setText(configManager.getParameter("port"));
    // Each comparison calls equals on the stored value, so the configuration must supply all four
    // keys.
    if((configManager.getParameter("saveLogin")).equals("true")) saveLogin = true;
    if((configManager.getParameter("useSSL")).equals("true")) useSSL = true;
    if((configManager.getParameter("usePlainPasswd")).equals("true")) usePlainPasswd = true;
    if((configManager.getParameter("savePassword")).equals("true")) {
        savePassword = true;
    }
    if(saveLogin) userField.setText(configManager.getParameter("username"));
    mainpanel.removeAll();
    // Nine rows by two columns filled row by row: title, username, password, server, port, SSL and
    // plain password, the two save boxes, new account and the error label, then Connect and Exit.
    GridLayout gl = new GridLayout(9, 2);
    status = new Label("TEST LABEL");
    GridBagLayout gridbag = new GridBagLayout();
    mainpanel.setLayout(gl);
    mainpanel.add(new Label("GreenThumb 2.0"));
    mainpanel.add(new Label(""));
    GridBagConstraints c1 = new GridBagConstraints();
    c1.gridx = 1; c1.gridy = 1;
    gridbag.setConstraints(status, c1);

    c1 = new GridBagConstraints();
    c1.gridx = 1; c1.gridy = 2;
    passwordField.setEchoChar('x');
    mainpanel.add(userLabel);
    mainpanel.add(userField);
    mainpanel.add(passwordLabel);
    mainpanel.add(passwordField);
    if(savePassword) passwordField.setText(configManager.getParameter("password"));
    mainpanel.add(serverLabel);
    mainpanel.add(serverField);
    mainpanel.add(portLabel);
    mainpanel.add(portField);
    // Each checkbox starts from its flag, and its listener negates the flag instead of reading the
    // box, which keeps the two equal only while nothing else changes the flag.
    Checkbox saveme = new Checkbox("save Login", saveLogin);
    saveme.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
	    saveLogin = !saveLogin;	
	    configManager.setParameter("saveLogin", ""+saveLogin);
	}
    });
    // Applet mode turns off both save options, so login details are not stored from an applet.
    if(applet) saveme.setEnabled(false);
    Checkbox savepwd = new Checkbox("save Password", savePassword);
    savepwd.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
	    savePassword = !savePassword;	
	    configManager.setParameter("savePassword", ""+savePassword);
	}
    });
    if(applet) savepwd.setEnabled(false);
    Checkbox ssl = new Checkbox("use SSL", useSSL);
    ssl.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
	    useSSL = !useSSL;
            configManager.setParameter("useSSL", ""+useSSL);
	    // Switching SSL swaps the port field between 5223 and 5222.
	    if(useSSL) portField.setText(""+5223);
            else portField.setText(""+5222);
        }
    });
    // Disabled, so the SSL and plain password values forced at the top of this method stay in
    // effect.
    ssl.setEnabled(false);
    Checkbox plainpw = new Checkbox("use Plain Password", usePlainPasswd);
    plainpw.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
	    usePlainPasswd = !usePlainPasswd;	
	    configManager.setParameter("usePlainPasswd", ""+usePlainPasswd);
	}
    });
    plainpw.setEnabled(false);
    // Not stored in the configuration, so account creation applies only to the next connect.
    Checkbox na = new Checkbox("create new account", false);
    na.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
	    newAccount = !newAccount;
	}
    });
    mainpanel.add(ssl);
    mainpanel.add(plainpw);
    mainpanel.add(saveme);
    mainpanel.add(savepwd);
    mainpanel.add(na);
    mainpanel.add(error);
    Button connect = new Button("Connect");
    connect.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
	    connectPressed();
	}
    });
    gridbag.setConstraints(connect, c1);
    mainpanel.add(connect);
    Button exit = new Button("Exit");
    exit.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
	    // Standalone ends the JVM; an applet only closes this frame and re-enables the start
	    // button, so the page can open it again.
	    if(!applet) System.exit(0);
	    else {
	        bgFrame.dispose();
	        startButton.setEnabled(true);
            }
	}
    });
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = 1; c2.gridy = 3;
    gridbag.setConstraints(exit, c2);
    mainpanel.add(exit);
    // Autologin connects straight away and skips the layout refresh the other two branches
    // perform.
    if(applet) autologin = getParameter("autologin");
    if(autologin!=null) {
    	if(autologin.equals("true")) {
	   connectPressed();
        } else {
       	    mainpanel.doLayout();
            frame.repaint();
            frame.invalidate();
            frame.validate();
	}
    } else {
        mainpanel.doLayout();
        frame.repaint();
        frame.invalidate();
        frame.validate();
    }
  } 

  /**
   * Copies the form into fields, builds a new JabberConnection, stores settings and starts it. A
   * non-numeric port shows an error on the login form before start is reached, after jabcon has
   * already been replaced.
   */
  public void connectPressed() {
    print("Trying to connect.");
    username = userField.getText();
    // Every connect resets all three nicks to the username and all three rooms to "jdev",
    // discarding values from the configuration screen.
    nick3 = nick2 = nick1 = username;
    room3 = room2 = room1 = "jdev";
    server = serverField.getText();
    password = passwordField.getText();
    jabcon = new JabberConnection(this);
    jabcon.setServer(serverField.getText());
    Integer port;
    try {
        port = new Integer(portField.getText());
    } catch(NumberFormatException ex) {
        displayLoginError("Port is not a number: "+portField.getText());
        return;
    }
    jabcon.setPort(port);
    jabcon.addIQL(this);
    if(newAccount) jabcon.setNew(true);
    // Password and username are stored only when their save flags are set; otherwise empty strings
    // are stored in their place.
    configManager.setParameter("server", server);
    configManager.setParameter("port", portField.getText());
    if(savePassword) configManager.setParameter("password", passwordField.getText());
    else configManager.setParameter("password", "");
    if(saveLogin) configManager.setParameter("username", userField.getText());
    else configManager.setParameter("username", "");
    configManager.setParameter("useSSL", ""+useSSL);
    configManager.setParameter("usePlainPasswd", ""+usePlainPasswd);
    jabcon.start();
  }

  public void disableNewAccount() {
    newAccount = false;
  }

  /**
   * Writes the same text to the status label and to the error label shown on the login form.
   */
  public void setInfo(String s) {
    status.setText(s);
    error.setText(s);
    status.repaint();
  }

  public void print(String text) {
    System.out.println(text);
  }

  /**
   * Open chat panels. Group chats are keyed by room address, such as "jdev@" plus
   * conferenceserver; private chats are keyed by the peer jid.
   */
  Vector groupchats = new Vector();
  Vector privatechats = new Vector();
  Button mainmenu; 
  TextField nick1Field, nick2Field, nick3Field,
	    room1Field, room2Field, room3Field,
	    spareField1, spareField2, spareField3,
            layoutField;

  public Roster r;

  public MenuBar createMenuBar() {
    MenuBar mb = new MenuBar();
    Menu m = new Menu("Main");
    MenuItem mi;
    mi = new MenuItem("Quit");
    mi.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
        quit();
    }
  });
  m.add(mi);
  mb.add(m);
  return mb;
  }

  /**
   * Shows editable rooms, nicks and layout style. It puts mainmenu north on the BorderLayout set
   * by displayMain, so displayMain must have run first.
   */
  public void displayConfig() {
    mainpanel.removeAll();
    ScrollPane scroller = new ScrollPane();
    Container main = new Panel();
    // The form sits inside a ScrollPane so the nine rows stay reachable on a small frame.
    scroller.add(main);
    main.setLayout(new GridLayout(9, 2));

    main.add(new Label("Room 1:"));    
    room1Field = new TextField(room1);
    main.add(room1Field);

    main.add(new Label("Nick 1:"));    
    nick1Field = new TextField(nick1);
    main.add(nick1Field);

    main.add(new Label("Room 2:"));    
    room2Field = new TextField(room2);
    main.add(room2Field);

    main.add(new Label("Nick 2:"));    
    nick2Field = new TextField(nick2);
    main.add(nick2Field);

    main.add(new Label("Room 3:"));    
    room3Field = new TextField(room3);
    main.add(room3Field);

    main.add(new Label("Nick 3:"));    
    nick3Field = new TextField(nick3);
    main.add(nick3Field);

    main.add(new Label("Layout (0/1)"));
    layoutField = new TextField(""+getLayoutStyle());
    main.add(layoutField);

    Button cancel = new Button("cancel&forget");
    main.add(cancel);
    cancel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
	    displayMain();
	 }
    });

    Button save = new Button("OK&save");
    main.add(save);
    save.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
	    nick1 = nick1Field.getText();
	    nick2 = nick2Field.getText();
	    nick3 = nick3Field.getText();
	    
	    room1 = room1Field.getText();
	    room2 = room2Field.getText();
	    room3 = room3Field.getText();
	    // A non-numeric layout value throws and the exception is ignored, so layout keeps its
	    // previous value.
	    try {
	        layout = new Integer(layoutField.getText());
            } catch(Exception ex) {
	    }
	    // Stores the edited values through the connection, so this screen is only usable after
	    // connecting.
	    jabcon.savePrivateParameters();
	    displayMain();
	}
    });
    scroller.doLayout();
    mainpanel.add(mainmenu, BorderLayout.NORTH);
    mainpanel.add(scroller, BorderLayout.CENTER);
    mainpanel.add(southpanel, BorderLayout.SOUTH);
    mainpanel.validate();
  }

  /**
   * Builds the main menu. The menu button is created fresh on each call and calls displayMain
   * again, and other screens reuse whatever mainmenu this call left. Empty rooms fall back to
   * "jdev" and empty nicks to the username.
   */
  public void displayMain() {
    mainpanel.removeAll();
    mainpanel.setLayout(new BorderLayout());
    mainmenu = new Button("> > MAIN MENU < <");
    mainmenu.setBackground(new Color(255, 128, 128));
    mainmenu.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
    	    displayMain();
        }
    });
   
    Container mp2 = new Panel();
    mp2.setLayout(new GridLayout(9, 1));
    Button roster = new Button("Display roster");
    roster.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
    	    displayRoster();
        }
    });
    mp2.add(roster);
    Button config = new Button("Configuration");
    config.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
    	    displayConfig();
        }
    });
    if("".equals(getRoom1())) setRoom1("jdev");
    if("".equals(getNick1())) setNick1(username);
    // The label is fixed when the menu is built, but the listener reads the getters when clicked.
    // For room "jdev" and nick "bob" it opens panel "jdev@"+conferenceserver and sends presence to
    // that address plus "/bob".
    Button room1Join = new Button("Join "+getRoom1()+" - "+getNick1());
    room1Join.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
            jabcon.sendPresence(getRoom1()+"@"+conferenceserver+"/"+getNick1());
	    displayGroupChat(getRoom1()+"@"+conferenceserver);
	}    
    });
    if("".equals(getRoom2())) setRoom2("jdev");
    if("".equals(getNick2())) setNick2(username);
    Button room2Join = new Button("Join "+getRoom2()+" -  "+getNick2());
    room2Join.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
            jabcon.sendPresence(getRoom2()+"@"+conferenceserver+"/"+getNick2());
            displayGroupChat(getRoom2()+"@"+conferenceserver);
	}    
    });
    if("".equals(getRoom3())) setRoom3("jdev");
    if("".equals(getNick3())) setNick3(username);
    Button room3Join = new Button("Join "+getRoom3()+" -  "+getNick3());
    room3Join.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
            jabcon.sendPresence(getRoom3()+"@"+conferenceserver+"/"+getNick3());
	    displayGroupChat(getRoom3()+"@"+conferenceserver);
	}    
    });
    Button headlines = new Button("Display headlines");
    headlines.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
	    displayHeadlinePanel();
	}
    });
    Button stock = new Button("Use stock service");
    stock.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    displayStockPane();
	}
    });
    Button session = new Button("File carrier");
    session.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	}
    });
    Button disco = new Button("Discover a node");
    disco.addActionListener(new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	}
    });
    Button about = new Button("Shameless plug");
    about.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
	    displayAbout();
	}
    });
    Button quitb = new Button("> QUIT <");
    quitb.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
    	    quit();
         }
    });
    mp2.add(config);
    mp2.add(room1Join);
    mp2.add(room2Join);
    mp2.add(room3Join);
    mp2.add(headlines);
    mp2.add(stock);
    mp2.add(about);
    mp2.add(quitb);
    Container toppanel = new Panel();
    toppanel.setLayout(new GridLayout(1, 2));
    toppanel.add(mp2);
    Container tp2 = new Panel();
    tp2.setLayout(new GridLayout(6, 1));
    // The toggle group and its five buttons are made only once; each button's bac field holds the
    // action it triggers.
    if(toggleGroup == null) {
        toggleGroup = new ButtonGroup();
        statusField = new TextField("online");
   
        chatToggle = new ToggleButton("chat", 10, 255, 10);
        chatToggle.bac = new ChatAction(this);
        onlineToggle = new ToggleButton("online", 255, 255, 10);
        onlineToggle.bac = new OnlineAction(this);
        dndToggle = new ToggleButton("dnd", 255, 10, 10);
        dndToggle.bac = new DNDAction(this);
        awayToggle = new ToggleButton("away", 10, 10, 255);
        awayToggle.bac = new AwayAction(this);
        xawayToggle = new ToggleButton("xaway", 10, 255, 255);
        xawayToggle.bac = new XAwayAction(this);

        toggleGroup.add(chatToggle);
        toggleGroup.add(onlineToggle);
        toggleGroup.add(dndToggle);
        toggleGroup.add(awayToggle);
        toggleGroup.add(xawayToggle);
    }

    // Restores the highlighted toggle after the rebuild; with nothing chosen yet, online is shown
    // as active.
    if(toggleGroup.active == null) onlineToggle.setOn();
    else toggleGroup.active.setOn();

    tp2.add(chatToggle);
    tp2.add(onlineToggle);
    tp2.add(dndToggle);
    tp2.add(awayToggle);
    tp2.add(xawayToggle);
    tp2.add(statusField);
    
    toppanel.add(tp2);
    mainpanel.add(mainmenu, BorderLayout.NORTH);
    mainpanel.add(toppanel, BorderLayout.CENTER);
    mainpanel.add(southpanel, BorderLayout.SOUTH);
    frame.validate();
    mainpanel.validate();
  }

  /**
   * Reuses the private chat panel whose name equals the jid or creates and registers one, then
   * makes it the center screen. Setting centerpanel lets isCenterPanel tell callers which chat is
   * showing.
   */
  public void displayPrivateChat(String jid) {
    print("##### about to display PCP "+jid);

    GroupchatPanel gcp = null;
    for(int i=0; i<privatechats.size(); i++) {
    	GroupchatPanel temp = (GroupchatPanel)privatechats.elementAt(i);
	if(temp.name.equals(jid)) {
	    gcp = temp;
	    break;
	}
    }
    if(gcp == null) {
    	gcp = new GroupchatPanel(this, jid);
    	privatechats.addElement(gcp);
	System.out.println("#### PCP created.");
    }
    mainpanel.removeAll();
    mainpanel.add(mainmenu, BorderLayout.NORTH);
    centerpanel = gcp;
    mainpanel.add(gcp, BorderLayout.CENTER);
    mainpanel.add(southpanel, BorderLayout.SOUTH);
    mainpanel.doLayout();
    mainpanel.repaint();
    mainpanel.validate();
    frame.validate();
    // Moves the caret to the end so the newest text is visible; a failure here is ignored because
    // scrolling is not needed for correctness.
    if(layout == 1) {
        try {
            gcp.incoming.setCaretPosition(gcp.incoming.getText().length());
        } catch(Exception ex) {
        }
    }
  }

  /**
   * Same find-or-create and show steps as displayPrivateChat, using the group chat list keyed by
   * room address.
   */
  public void displayGroupChat(String name) {
    print("##### about to display GCP "+name);
    GroupchatPanel gcp = null;
    for(int i=0; i<groupchats.size(); i++) {
    	GroupchatPanel temp = (GroupchatPanel)groupchats.elementAt(i);
	if(temp.name.equals(name)) {
	    gcp = temp;
	    break;
	}
    }
    if(gcp == null) {
    	gcp = new GroupchatPanel(this, name);
    	groupchats.addElement(gcp);
	System.out.println("#### GCP created.");
    }
    mainpanel.removeAll();
    mainpanel.add(mainmenu, BorderLayout.NORTH);
    centerpanel = gcp;
    mainpanel.add(gcp, BorderLayout.CENTER);
    mainpanel.add(southpanel, BorderLayout.SOUTH);
    mainpanel.doLayout();
    mainpanel.repaint();
    mainpanel.validate();
    if(layout == 1) {
        try {
            gcp.incoming.setCaretPosition(gcp.incoming.getText().length());
        } catch(Exception ex) {
        }
    }
    frame.validate();
  }

  public GroupchatPanel getPrivateChat(String jid) {
    return null;
  }

  /**
   * Find-or-create lookup for an incoming private message. Only a newly created panel gets the
   * thread and the "chat" type and is switched to; an existing panel is returned without changing
   * the screen.
   */
  public GroupchatPanel getPrivateChat(String jid, boolean chat, String thr) {
    print("###### displaying in privatechat");
    GroupchatPanel gcp = null;
    for(int i=0; i<privatechats.size(); i++) {
    	GroupchatPanel temp = (GroupchatPanel)privatechats.elementAt(i);
	if(temp.name.equals(jid)) {
	    gcp = temp;
	    break;
	}
    }
    if(gcp == null) {
	print("Creating new PCP");
    	gcp = new GroupchatPanel(this, jid);
	print("PCP instantiated");
	if(thr!=null) gcp.thread = thr;
	if(chat) gcp.type = "chat";
    	privatechats.addElement(gcp);
	System.out.println("##### GCP created.");
        // displayPrivateChat finds the panel just added, so no second one is created.
        displayPrivateChat(jid);
    }
    return gcp;
  }

  /**
   * Group chat counterpart of getPrivateChat: only a newly created panel is shown, an existing one
   * is returned unchanged.
   */
  public GroupchatPanel getGroupChat(String name) {
    print("###### displaying in groupchat");
    GroupchatPanel gcp = null;
    for(int i=0; i<groupchats.size(); i++) {
    	GroupchatPanel temp = (GroupchatPanel)groupchats.elementAt(i);
	if(temp.name.equals(name)) {
	    gcp = temp;
	    break;
	}
    }
    if(gcp == null) {
	print("Creating new GCP");
    	gcp = new GroupchatPanel(this, name);
	print("GCP instantiated");
    	groupchats.addElement(gcp);
	System.out.println("##### GCP created.");
        displayGroupChat(name);
    }
    return gcp;
   
  }

  public void displayAbout() {
    mainpanel.removeAll();
    mainpanel.add(mainmenu, BorderLayout.NORTH);
    TextArea ta = new TextArea();
    // Read-only text area showing a fixed credits message.
    ta.setEditable(false);
    ta.setText("GreenThumb / public release 2.0\n\n(c) 2002, 2003 Alex Sample, parts by helper@jabber.example\nHomepage: http://www.homepage.example\njid: author@jabber.example\n\nI am always looking for jobs! Please contact me.");
    mainpanel.add(ta, BorderLayout.CENTER);
    mainpanel.add(southpanel, BorderLayout.SOUTH);
    mainpanel.doLayout();
    mainpanel.repaint();
    mainpanel.validate();
  }

  /**
   * Shows the roster component created in the constructor.
   */
  public void displayRoster() {
    mainpanel.removeAll();
    mainpanel.add(mainmenu, BorderLayout.NORTH);
    mainpanel.add(r, BorderLayout.CENTER);
    mainpanel.add(southpanel, BorderLayout.SOUTH);
    mainpanel.doLayout();
    mainpanel.repaint();
    mainpanel.validate();
  }

  public void removeQuickChooser(QuickChoosable qc) { 

  }

  /**
   * Counter used to number quick-chooser buttons. It is never decremented, so a button's number
   * minus one is its index in quickchoosables and qbuttons.
   */
  int buttons = 0;
  /**
   * The chooser and its button sit at the same index in these two vectors; hilite and delite rely
   * on that.
   */
  public Vector quickchoosables = new Vector();
  public Vector qbuttons = new Vector();

    TextField addDirServer, addDirService, addSearchName, addSearchFirst, addSearchLast,
	  addSearchNick, addSearchEmail, addJabberID, addContactName, addNewGroup;
    TextArea addReason;

  /**
   * Adds a labelled yellow button for the chooser to the bottom strip. A click selects the chooser
   * and resets its button color. For example the third chooser added gets command "3" and reaches
   * elementAt(2).
   */
  public void addQuickChooser(QuickChoosable qc, String name) {
	buttons++;
	Button b1 = new Button(name);
	b1.setBackground(new Color(255, 255, 128));
	// the action command carries the 1-based index into quickchoosables
	b1.setActionCommand(""+buttons);
	quickchoosables.addElement(qc);
	southpanel.add(b1);	
	qbuttons.addElement(b1);
	frame.validate();
	mainpanel.validate();
	b1.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    String button = e.getActionCommand();
	    int v = (new Integer(button)).intValue();
   	    QuickChoosable qc1 = (QuickChoosable)quickchoosables.elementAt(v-1);
	    qc1.selected();
	    delite(qc1);	
            }
        });
    }

  /**
   * Same as the labelled overload, but the label is the running number, such as "(3)" for the
   * third button.
   */
  public void addQuickChooser(QuickChoosable qc) {
	buttons++;
	Button b1 = new Button("("+buttons+")");
	b1.setBackground(new Color(255, 255, 128));
	b1.setActionCommand(""+buttons);
	quickchoosables.addElement(qc);
	southpanel.add(b1);	
	qbuttons.addElement(b1);
	frame.validate();
	mainpanel.validate();
	b1.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    String button = e.getActionCommand();
	    int v = (new Integer(button)).intValue();
   	    QuickChoosable qc1 = (QuickChoosable)quickchoosables.elementAt(v-1);
	    qc1.selected();
	    delite(qc1);	
            }
        });
    }

    /**
     * Restores the pale yellow color on every button whose chooser equals qc; it uses the index
     * shared by the two vectors.
     */
    public void delite(QuickChoosable qc) {
       for(int i=0; i<quickchoosables.size(); i++) {
       	   QuickChoosable qc1 = (QuickChoosable)quickchoosables.elementAt(i);
	   if(qc1.equals(qc)) {
	   	Button b = (Button)qbuttons.elementAt(i);
		b.setBackground(new Color(255, 255, 128));
	   }
       }
  }

    /**
     * Marks the chooser's button red, for example when its target needs attention; delite turns it
     * back.
     */
    public void hilite(QuickChoosable qc) {
       for(int i=0; i<quickchoosables.size(); i++) {
       	   QuickChoosable qc1 = (QuickChoosable)quickchoosables.elementAt(i);
	   if(qc1.equals(qc)) {
	    	Button b = (Button)qbuttons.elementAt(i);
		b.setBackground(new Color(255, 0, 0));
	    }
       }
    }

    /**
     * Hides and disposes the frame, then either ends the stream and re-enables the applet start
     * button or exits the JVM when standalone.
     */
    public void quit() {
	frame.setVisible(false);
	frame.dispose();
	if(applet) {
	    if(jabcon != null) jabcon.rawSend("</stream:stream>");
	    startButton.setEnabled(true);
        }
	if(!applet) System.exit(0);
    }

    /**
     * Handles pubsub stock data from the child element "x". A "bar" item becomes one line
     * "BARDATA:node/name/time/timespan/open/high/low/close/volume", and a "realtime" item becomes
     * an "RT:" entry with value, bid and ask. Any missing child throws, and the outer catch drops
     * the whole packet.
     */
    public void handle(Element e) {
    	System.out.println("\n\n handling tag: "+e.toString()+"\n\n");
    	try {
            Element pubsub = e.getElement("x");
	    System.out.println("pubsub: "+pubsub.toString());
	    if(pubsub != null) {
	       Element items = pubsub.getElement("items");
	       String node = items.getAttr("node");
	       Element bar = items.getElement("item").getElement("bar");
	       if(bar != null) {
	           String name = bar.getElement("name").getText();
	           String time = bar.getElement("time").getText();
	           String timespan = bar.getElement("timespan").getText();
	           String open = bar.getElement("open").getText();
	           String high = bar.getElement("hi").getText();
	           String low = bar.getElement("low").getText();
	           String close = bar.getElement("close").getText();
	           String volume = bar.getElement("volume").getText();
	           // Text is inserted at position 0, so the newest entry is on top; caret position 1
	           // keeps the view at the top.
	           stockpane.insertText("BARDATA:"+node+"/"+name+"/"+
		   time+"/"+timespan+"/"+open+"/"+high+"/"+low+"/"+
		   close+"/"+volume+"\n", 0);
	           try {
	       	       stockpane.setCaretPosition(1);
	           } catch(Exception ex) { }
	           displayStockPane();
	       } 
               // Checked separately from bar, so one item holding both kinds produces two entries.
               Element realtime = items.getElement("item").getElement("realtime");   
	       if(realtime != null) {
	           String name = realtime.getElement("name").getText();
	           String value = realtime.getElement("value").getText();
	           String bid = realtime.getElement("bid").getText();
	           String ask = realtime.getElement("ask").getText();
	           stockpane.insertText("RT: "+node+"\nValue:"+value+"/Bid:"+bid+"/Ask:"+ask+"\n", 0);
	           try {
	       	       stockpane.setCaretPosition(1);
	           } catch(Exception ex) { }
	           displayStockPane();
	       } 

               // Read, but no output is produced for this kind of item.
               Element stocknews = items.getElement("item").getElement("stocknews"); 
	       if(stocknews != null) {
                  
	       }
	    }
	} catch(Exception ex) { 
	}
    }

    /**
     * Directory defaults; JUDServer copies server when the object is built.
     */
    String JUDServer = server;
    String JUDService = "";
    String JUDcontacts = "";
	
    /**
     * Compose form fields; the Send listener reads them when pressed.
     */
    TextField newMessageTo;
    TextField newMessageSubject;
    TextArea newMessageBody;
    String thread;

    /* mode: 1=add by Jabber ID, 2=search directory, 3=add from transport;
       searchtype (mode 2): 1=directory server form, 2=search form */
    public void displayAddContact(int mode, int searchtype) {
        // Each call rebuilds the whole screen; the top row of three buttons switches mode by
        // calling this method again.
        Container root = new Panel();
        root.setLayout(new BorderLayout());
	Container choose = new Panel();
	choose.setLayout(new GridLayout(1,3));
	Button addButton = new Button("Add Jabber ID");
	addButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	        displayAddContact(1,0);
	    }
	});
	Button searchButton = new Button("Search Directory");
	searchButton.setEnabled(false);
	searchButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
                displayAddContact(2,1);
	    }
	});
	Button viewButton = new Button("Add from transport");
	viewButton.setEnabled(false);
	viewButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	        displayAddContact(3,0);
	    }
	});
	choose.add(addButton);
	choose.add(searchButton);
	choose.add(viewButton);
	// Mode 1 makes the fields that the Add button reads; the reason text area fills the center.
	if(mode == 1) {
	    Container modeAdd = new Panel();
	    modeAdd.setLayout(new GridLayout(8, 1));
	    modeAdd.add(choose);
	    modeAdd.add(new Label("Jabber ID:"));
	    // Starts with "@" and the login server, so the user types the name in front of it.
	    addJabberID = new TextField("@"+server);
	    modeAdd.add(addJabberID);
	    modeAdd.add(new Label("Roster Contact Name:"));
	    addContactName = new TextField();
	    modeAdd.add(addContactName);
	    modeAdd.add(new Label("Contact Group:"));
	    addNewGroup = new TextField();
	    modeAdd.add(addNewGroup);
	    modeAdd.add(new Label("Request Reason:"));
	    root.add(modeAdd, BorderLayout.NORTH);
	    addReason = new TextArea();
	    root.add(addReason, BorderLayout.CENTER);
	} else if(mode == 2) {
	    Container modeSearch = new Panel();
	    modeSearch.setLayout(new GridLayout(20,1));
	    modeSearch.add(choose);
	    // Search type 1 asks for a directory server, and type 2 shows the search form; any other
	    // value adds neither block.
	    if(searchtype==1) {
    	        modeSearch.add(new Label("Directory Server:"));
    	        addDirServer = new TextField(JUDServer);
	        modeSearch.add(addDirServer);
	        Button submitServer = new Button("Retrieve Server Info...");
	        submitServer.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent e) {
		        searchServerForJUD(addDirServer.getText());
		    }
	        });
	        modeSearch.add(submitServer);
	    }
	    if(searchtype==2) {
		modeSearch.add(new Label("Directory Service:"));
		addDirService = new TextField();
		modeSearch.add(addDirService);
    	        modeSearch.add(new Label("name:"));
                addSearchName = new TextField();
	        modeSearch.add(addSearchName);
                modeSearch.add(new Label("first:"));
                addSearchFirst = new TextField();
	        modeSearch.add(addSearchFirst);
                modeSearch.add(new Label("last:"));
                addSearchLast = new TextField();
	        modeSearch.add(addSearchLast);
                modeSearch.add(new Label("nick:"));
                addSearchNick = new TextField();
	        modeSearch.add(addSearchNick);
                modeSearch.add(new Label("email:"));
                addSearchEmail = new TextField();
	        modeSearch.add(addSearchEmail);
		Button sjud = new Button("Search JUD...");
		modeSearch.add(sjud);
		sjud.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		        searchJUDforContact(addDirService.getText(),
					    addSearchName.getText(),
					    addSearchFirst.getText(),
					    addSearchLast.getText(),
					    addSearchNick.getText(),
					    addSearchEmail.getText());
		    }
		});
	    } 
	    root.add(modeSearch, BorderLayout.NORTH);
	} else if(mode == 3) {
	    Container modeView = new Panel();
	    modeView.setLayout(new GridLayout(10,1));
	    modeView.add(choose);
	    root.add(modeView, BorderLayout.NORTH);
	}
	// Add and Discard are added in every mode; both return to the roster afterwards.
	Container buttons = new Panel();
	buttons.setLayout(new GridLayout(1, 2));
	Button add = new Button("Add");
	Button discard = new Button("Discard");
	buttons.add(add);
	buttons.add(discard);
	// Sends a subscription request built from the mode 1 fields, using the jid, reason, group and
	// name.
	add.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		String jid = addJabberID.getText();
		String reason = addReason.getText();
		String group = addNewGroup.getText();
		String nick = addContactName.getText();
		jabcon.sendSubscriptionRequest(jid, nick, group, reason);		
		displayRoster();
	    }			
	});
	discard.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		displayRoster();
	    }			
	});
	root.add(buttons, BorderLayout.SOUTH);
	mainpanel.removeAll();
	mainpanel.add(mainmenu, BorderLayout.NORTH);
	mainpanel.add(root, BorderLayout.CENTER);
	mainpanel.add(southpanel, BorderLayout.SOUTH);
	mainpanel.doLayout();
	mainpanel.repaint();
	mainpanel.validate();
	frame.validate();
    }

    /**
     * Ignores its arguments and redraws mode 2 with search type 3, which adds no form block, so
     * only the chooser row is left.
     */
    public void searchJUDforContact(String service, String name, 
				    String first, String last, String nick,
				    String email) {
        displayAddContact(2,3);
    }

    /**
     * Ignores the server argument and moves on to the search form (search type 2).
     */
    public void searchServerForJUD(String server) {
	   displayAddContact(2,2);
    }

    /**
     * Opens a compose screen. A non-empty body is quoted under a marker line, and the body must
     * not be null because equals is called on it.
     */
    public void displayNewPrivateMessage(String to, String subject, 
	    				 String body, String thr) {
	// Stored in a field because the Send listener runs later and passes this thread to
	// sendPrivateMessage.
	this.thread = thr;
        Container root = new Panel();
        root.setLayout(new BorderLayout());
        Container top = new Panel();
        top.setLayout(new GridLayout(4,1));
        top.add(new Label(" To:"));
	newMessageTo = new TextField(to);
	newMessageBody = new TextArea();
	if(body.equals("")) newMessageBody.setText("");
	else newMessageBody.setText("--- original below ---\n"+body);
	newMessageSubject = new TextField(subject);
	top.add(newMessageTo);
        top.add(new Label(" Subject:"));
	top.add(newMessageSubject);
	root.add(top, BorderLayout.NORTH);	
	root.add(newMessageBody, BorderLayout.CENTER);
	Container buttons = new Panel();
	buttons.setLayout(new GridLayout(1, 2));
	Button send = new Button("Send");
	Button discard = new Button("Discard");
	buttons.add(send);
	buttons.add(discard);
	// Sends whatever the fields hold when pressed, then shows the roster.
	send.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		jabcon.sendPrivateMessage(newMessageTo.getText(), 
					  newMessageSubject.getText(),
					  newMessageBody.getText(),thread);
		displayRoster();
	    }			
	});
	discard.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		displayRoster();
	    }			
	});
	root.add(buttons, BorderLayout.SOUTH);
	mainpanel.removeAll();
	mainpanel.add(mainmenu, BorderLayout.NORTH);
	mainpanel.add(root, BorderLayout.CENTER);
	mainpanel.add(southpanel, BorderLayout.SOUTH);
	mainpanel.doLayout();
	mainpanel.repaint();
	mainpanel.validate();
	frame.validate();
    }

    /**
     * Every displayed message is appended here, while currentMessage points to the latest, which
     * Reply uses.
     */
    Vector messageQueue = new Vector();
    Message currentMessage;
    Component savedPanel;

    /**
     * Shows one incoming message with From, Subject and body, using placeholders when subject or
     * body is missing.
     */
    public void displayMessage(Message inM) {
	messageQueue.addElement(inM);
	currentMessage = inM;
	mainpanel.removeAll();
	Container root = new Panel();
	root.setLayout(new BorderLayout());
	Container from = new Panel();
	from.setLayout(new GridLayout(2,1));
	from.add(new Label(" From:"));
	Component fromValue = new Label(currentMessage.from);
	fromValue.setBackground(new Color(210,210,255));
	from.add(fromValue);
	Container subject = new Panel();
	subject.setLayout(new GridLayout(2,1));
	subject.add(new Label(" Subject:"));
	Label subjectValue = new Label();
	subjectValue.setBackground(new Color(210,210,255));
	if(currentMessage.subject != null)
	    subjectValue.setText(currentMessage.subject.getText());
	else subjectValue.setText("<NO SUBJECT>");
	subject.add(subjectValue);
	TextComponent iMsg = new TextArea("", 30, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);
	if(currentMessage.body != null)
	    iMsg.setText(currentMessage.body.getText());
	else iMsg.setText("<NO BODY>");
	Container bbpanel = new Panel();
	bbpanel.setLayout(new GridLayout(1, 3));
	Button reply = new Button("Reply");
	Button save = new Button("Save");
	save.setEnabled(false);
	Button discard = new Button("Discard");
	bbpanel.add(reply);
	bbpanel.add(save);
	bbpanel.add(discard);
	// Reads currentMessage when clicked, so if another message arrived meanwhile the reply goes to
	// the newer one. The reply has an empty thread and "Re:" before the subject.
	reply.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		String subjectText = currentMessage.subject != null ? currentMessage.subject.text : "";
		String bodyText = currentMessage.body != null ? currentMessage.body.text : "";
		displayNewPrivateMessage(currentMessage.from, 
				"Re:"+subjectText, 
				bodyText, "");
	    }			
	});
	save.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {

	    }			
	});
	// Discard returns to the main menu; the message stays in messageQueue.
	discard.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		displayMain();
	    }			
	});
	Container fspanel = new Panel();
	fspanel.setLayout(new GridLayout(2, 1));
	fspanel.add(from);
	fspanel.add(subject);
	root.add(fspanel, BorderLayout.NORTH);
	root.add(iMsg, BorderLayout.CENTER);
	root.add(bbpanel, BorderLayout.SOUTH);
	mainpanel.add(mainmenu, BorderLayout.NORTH);
	mainpanel.add(root, BorderLayout.CENTER);
	mainpanel.add(southpanel, BorderLayout.SOUTH);
	mainpanel.doLayout();
	mainpanel.repaint();	
	mainpanel.validate();	
    }

    /**
     * Puts back the center panel saved by displaySubReq, keeping the same north, center, south
     * order.
     */
    public void restoreCP() {
	mainpanel.removeAll();
	mainpanel.add(mainmenu, BorderLayout.NORTH);
	mainpanel.add(savedPanel, BorderLayout.CENTER);
	mainpanel.add(southpanel, BorderLayout.SOUTH);
    }

    /**
     * Accepts the request shown last, since from holds only the most recent sender.
     */
    public void acceptS() {
	jabcon.acceptS(from);
    }

    String from = "";

    /**
     * Shows a subscription request and saves the current center panel so both buttons can restore
     * it. The text of the optional status child is shown as the reason, or nothing when it is
     * absent.
     */
    public void displaySubReq(Element s) {
	// Index 1 is the center component because screens add mainmenu first, then the content, then
	// southpanel.
	savedPanel = mainpanel.getComponent(1);
        Container root = new Panel();
	root.setLayout(new GridLayout(5, 1));
        from = s.getAttr("from");
        String reason = "";
	Element status = s.getElement("status");
	if(status!=null) reason = status.getText();
	root.add(new Label("Subscr. from"));
	root.add(new Label(from));
	root.add(new Label("Reason:"));
	root.add(new Label(reason));
	Container buttons = new Panel();
	buttons.setLayout(new GridLayout(1, 2));
	Button accept = new Button("Accept");
	Button deny = new Button("Deny");
	accept.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {	    
	        acceptS();
	        restoreCP();
	    }
	});
	deny.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		restoreCP();
	    }			
	});
	buttons.add(accept);
	buttons.add(deny);
	root.add(buttons);
	mainpanel.removeAll();
	mainpanel.add(mainmenu, BorderLayout.NORTH);
	mainpanel.add(root, BorderLayout.CENTER);
	mainpanel.add(southpanel, BorderLayout.SOUTH);
	mainpanel.repaint();
	mainpanel.validate();
    }

    /**
     * When false, headlines still build up in the text area but do not take over the screen.
     */
    public boolean allowed = true;
    public Vector headlinequeue = new Vector();

    /**
     * Adds one headline at the top of the headline area. The first call replaces the placeholder
     * area with an empty one. When the body is missing or empty, the description and URL children
     * of x are used instead.
     */
    public void displayHeadline(Message inM) {
       if(headlineEmpty) {
  	   headlineArea = new TextArea("", 30, 30, TextArea.SCROLLBARS_VERTICAL_ONLY);
  	   headlineEmpty = false;
       }
       headlinequeue.addElement(inM);
       
       boolean doit = false;
       // For example, a message from "news" with subject "Hi" and no body but a desc child gives
       // "Source: [news]", "Subject: Hi", then "Content:" and the desc text.
       String out = "Source: ["+inM.from+"]\n";

       if(inM.subject != null)
           out += "Subject: "+inM.subject.getText()+"\n";
       if(inM.body != null)
           if(!inM.body.getText().equals("")) out += "Content: " + 
              inM.body.getText()+"\n";
           else {
	      //no body
	      doit = true;
           }
       else {	
           //no body
	   doit = true;
       } 

       if(doit && inM.x.getElement("desc") != null) {
   	   out +="Content: " + inM.x.getElement("desc").getText()+"\n";
	   if(inM.x.getElement("url")!=null)
	       out+="URL: "+inM.x.getElement("url").getText()+"\n";
       } 

       headlineArea.insertText(out+"\n", 0);
       try {
       	   headlineArea.setCaretPosition(1);
       } catch(Exception ex) { }

       // Switches to the headline screen on each headline unless allowed was cleared.
       if(allowed) displayHeadlinePanel();
    }


    /**
     * Placeholder shown until displayHeadline swaps in a fresh area for the first real headline.
     */
    TextArea headlineArea = new TextArea("**** NO HEADLINES RECIEVED ****", 30, 
				   30, TextArea.SCROLLBARS_VERTICAL_ONLY);
    boolean headlineEmpty = true;
    ServicePanel servicep;

    /**
     * Shows the shared headline area read-only; its text persists across screen changes because
     * the area is reused.
     */
    public void displayHeadlinePanel() {
        headlineArea.setEditable(false);
	Container root = new Panel();
	root.setLayout(new BorderLayout());
	root.add(headlineArea, BorderLayout.CENTER);
	mainpanel.removeAll();
	mainpanel.add(mainmenu, BorderLayout.NORTH);
	mainpanel.add(root, BorderLayout.CENTER);
	mainpanel.add(southpanel, BorderLayout.SOUTH);
	mainpanel.repaint();
	mainpanel.validate();
    }

    /**
     * Shows an empty center panel in place of a message list.
     */
    public void displayMessageList() {
	Panel empty = new Panel();
	mainpanel.removeAll();
	mainpanel.add(mainmenu, BorderLayout.NORTH);
	mainpanel.add(empty, BorderLayout.CENTER);
	mainpanel.add(southpanel, BorderLayout.SOUTH);
    }

    /**
     * Creates a new ServicePanel on each call, so no state carries over between visits.
     */
    public void displayServices() {
	servicep = new ServicePanel(this);
	mainpanel.removeAll();
	mainpanel.add(mainmenu, BorderLayout.NORTH);
	mainpanel.add(servicep, BorderLayout.CENTER);
	mainpanel.add(southpanel, BorderLayout.SOUTH);
    }

    public Vector getContacts() {
    return contacts;
    }

    public String getPassword() {
	return password;	
    }

    public String getUsername() {
	return username;
    }	

    public boolean getUseSSL() {
    return useSSL;
    }

    public boolean getUsePlainPasswd() {
    return usePlainPasswd;
    }

    public Roster getRoster() {
	return r;	
    }

    public String getNick1() {
	return nick1;
    }

    public String getNick2() {
	return nick2;
    }

    public String getNick3() {
	return nick3;
    }

    public String getRoom1() {
	return room1;
    }		

    public String getRoom2() {
	return room2;
    }		

    public String getRoom3() {
	return room3;
    }		

    public void setNick1(String n) {
	nick1 = n;
    }

    public void setNick2(String n) {
	nick2 = n;
    }

    public void setNick3(String n) {
	nick3 = n;
    }

    public void setRoom1(String r) {
	room1 = r;
    }		

    public void setRoom2(String r) {
	room2 = r;
    }		

    public void setRoom3(String r) {
	room3 = r;
    }		

    public void setLayoutStyle(int l) {
	layout = l;
    }	

     public int getLayoutStyle() {
	return layout;
    }	

    public JabberConnection getJabCon() {
	return jabcon;
    }

    /**
     * The chat panel most recently shown by displayPrivateChat or displayGroupChat.
     */
    Panel centerpanel = null;

    /**
     * True only when s equals the chat panel last made the center; panels shown by other screens
     * do not update it.
     */
    public boolean isCenterPanel(Panel s) {
	if(s.equals(centerpanel)) return true;
	return false;
    }

    /**
     * Stock output area created once, so received entries survive rebuilds of the stock panel.
     */
    TextArea stockpane = new TextArea();
    TextField stockcomponent, symbol;
    Panel stockpanel;

    /**
     * Shows the stock subscription form. When the stock panel is already in the center, nothing is
     * rebuilt, so handle can call this on each update without wiping typed fields.
     */
    public void displayStockPane() {
        savedPanel = mainpanel.getComponent(1);
	if(savedPanel != stockpanel) {
    	    stockpanel = new Panel();
            stockpanel.setLayout(new BorderLayout());
	    Container form = new Panel();
	    form.setLayout(new GridLayout(3, 1));
	    stockcomponent = new TextField("stocks.localhost");
	    symbol = new TextField("stocks/");
	    // Both buttons read the current text of the component and symbol fields when pressed.
	    Button subscribe = new Button("SUBSCRIBE");
	    subscribe.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            subscribe(stockcomponent.getText(), symbol.getText());
            }
            });
	    Button unsubscribe = new Button("UNSUBSCRIBE");
	    unsubscribe.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	            unsubscribe(stockcomponent.getText(), symbol.getText());
            }
            });
	    Container buttons = new Panel(new GridLayout(1, 2));
	    buttons.add(subscribe);
	    buttons.add(unsubscribe);
	    form.add(stockcomponent);
	    form.add(symbol);
	    form.add(buttons);
	    stockpanel.add(form, BorderLayout.NORTH);
	    stockpanel.add(stockpane, BorderLayout.CENTER);
	    mainpanel.removeAll();
	    mainpanel.add(mainmenu, BorderLayout.NORTH);
	    mainpanel.add(stockpanel, BorderLayout.CENTER);
	    mainpanel.add(southpanel, BorderLayout.SOUTH);
	    mainpanel.repaint();
	    mainpanel.validate();
	}
    }

    /**
     * Sends a pubsub subscribe request as raw XML with a fixed id. With component
     * "stocks.localhost", symbol "stocks/ABC", user "bob" and connection server "host", the
     * element is subscribe node="stocks/ABC" jid="bob@host".
     */
    public void subscribe(String comp, String symb) {
	String packet = "";
	packet += "<iq id='someid' to='"+comp+"' type='set'>";
	packet += "<pubsub xmlns='http://jabber.org/protocol/pubsub'>";
	packet += "<subscribe node=\""+symb+"\" jid=\""+username+"@"+
		  jabcon.server+"\"/>";
	packet += "</pubsub></iq>";
	jabcon.rawSend(packet);
    }

    /**
     * Mirror of subscribe that sends an unsubscribe element for the same node and bare jid.
     */
    public void unsubscribe(String comp, String symb) {
	String packet = "";
	packet += "<iq id='someid' to='"+comp+"' type='set'>";
	packet += "<pubsub xmlns='http://jabber.org/protocol/pubsub'>";
	packet += "<unsubscribe node=\""+symb+"\" jid=\""+username+"@"+
		  jabcon.server+"\"/>";
	packet += "</pubsub></iq>";
	jabcon.rawSend(packet);
    }

    /**
     * Shows a login failure on the error label of the login form.
     */
    public void displayLoginError(String msg) {
        error.setText(msg); 
    }

    /**
     * Objects waiting for a later reply; getWaiting and removeWaiting take a position in this
     * vector.
     */
    Vector waiting = new Vector();

    public Object getWaiting(int id) {
    	return waiting.elementAt(id);
    }

    /**
     * Returns the vector size after adding, which is one more than the position of the object just
     * added.
     */
    public int setWaiting(Object o) {
    	waiting.addElement(o);
	return waiting.size();
    }

    /**
     * Removing shifts every later entry down by one, so positions held for later objects change.
     */
    public void removeWaiting(int id) {
       waiting.removeElementAt(id);
    }

}
