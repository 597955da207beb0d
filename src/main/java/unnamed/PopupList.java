/*
 * A Vector carrying a name; addMessage appends every text with no cap, unlike Notifier, which
 * keeps three.
 */
package unnamed;

import java.util.Vector;

/**
 * A named Vector. As the chat log, addMessage keeps each line.
 */
public final class PopupList extends Vector {
    public String name;

    public PopupList() {
        this("");
    }

    public PopupList(String name) {
        this.name = name;
    }

    public final void addMessage(String text, int type) {
        addElement(text);
    }
}
