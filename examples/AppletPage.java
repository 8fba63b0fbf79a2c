/*
 * Does the part of an applet's host page for E4: builds it as an applet, answers its parameters
 * from name=value arguments, puts it in a small frame and calls init() and start(). Run from the
 * project root after mvn -B compile:
 *   java -cp target/classes examples/AppletPage.java server=localhost port=5222 autologin=false
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.net.URL;
import java.util.Hashtable;

public class AppletPage implements AppletStub {
    Hashtable params = new Hashtable();

    public AppletPage(String args[]) {
        for(int i=0; i<args.length; i++) {
            int eq = args[i].indexOf("=");
            if(eq != -1) params.put(args[i].substring(0, eq), args[i].substring(eq+1));
        }
    }

    public String getParameter(String name) {
        return (String)params.get(name);
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return null;
    }

    public URL getCodeBase() {
        return null;
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
    }

    public static void main(String args[]) {
        E4 e4 = new E4();
        e4.setStub(new AppletPage(args));
        Frame page = new Frame("E4 applet");
        page.add(e4);
        page.setSize(300, 100);
        e4.init();
        e4.start();
        page.show();
    }
}
