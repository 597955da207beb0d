/*
 * One callback method that lets an object such as Zone act when its popup's hide delay expires.
 */
package unnamed;

/**
 * Called by Popup.updateAll when a popup's hide delay runs out.
 */
public interface PopupCallback {
    void onHide();
}
