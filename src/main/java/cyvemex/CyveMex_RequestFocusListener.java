package cyvemex;

import javax.swing.JComponent;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Gives a dialog's field the focus when the dialog shows it, then removes itself.
 */
public class CyveMex_RequestFocusListener implements AncestorListener {

    @Override
    public void ancestorAdded(AncestorEvent e) {
        // ancestorAdded fires when the field becomes part of a showing hierarchy, which is the
        // first moment focus can be requested.
        JComponent component = e.getComponent();
        component.requestFocusInWindow();
        // Removing the listener here means the field takes focus only on the first showing, not on
        // later ones.
        component.removeAncestorListener(this);
    }

    @Override
    public void ancestorMoved(AncestorEvent e) {
    }

    @Override
    public void ancestorRemoved(AncestorEvent e) {
    }
}
