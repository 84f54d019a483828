/*
 * Text dialog built on JDialogAbout showing a localized heading and the bundled JDOM and Jaxen
 * libraries with their licences.
 */
package transformer;

import javax.swing.JFrame;

import transformer.lang.L;

/**
 * The third-party libraries bundled with the program.
 */
public class JDialogThird extends JDialogAbout {

    public JDialogThird(JFrame parent) {
        super(parent, L.get("MENU_THIRD"),
                L.get("THIRD_PARTY_TEXT") + "\n\n"
                + "JDOM 2 (www.jdom.org): JDOM License (Apache-style)\n"
                + "Jaxen (www.cafeconleche.org/jaxen): Jaxen License (BSD-style)");
    }
}
