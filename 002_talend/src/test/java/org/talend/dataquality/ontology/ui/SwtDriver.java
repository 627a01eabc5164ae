/*
 * Holds static helpers only. Tests locate controls with find and button and fire selections with
 * click. They call answerDialog before a click that opens a modal dialog, because the timer it
 * sets runs while that dialog's event loop dispatches.
 */
package org.talend.dataquality.ontology.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Drives SWT widgets as a user would: finds them in a window, clicks buttons, and answers the message dialogs that
 * the clicks open.
 */
public final class SwtDriver {

    private SwtDriver() {
    }

    /**
     * Searches the whole tree depth first, listing each child before its own descendants; a
     * composite that matches the type is both listed and searched.
     */
    public static <T extends Control> List<T> find(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(find((Composite) child, type));
            }
        }
        return found;
    }

    public static Button button(Composite parent, String text) {
        for (Button button : find(parent, Button.class)) {
            // Mnemonic ampersands are removed before comparing, so "&Next" matches "Next"; the
            // first match in tree order wins, and no match throws an AssertionError that fails the
            // test.
            if (text.equals(button.getText().replace("&", ""))) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    public static void click(Button button) {
        // Check and radio buttons are toggled first, as a real click would toggle them, because
        // notifyListeners only fires the event and leaves the selection unchanged.
        if ((button.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
            button.setSelection(!button.getSelection());
        }
        button.notifyListeners(SWT.Selection, null);
    }

    /**
     * Answers the next message dialog of the given title with the given button, and records its message in
     * messages.
     */
    public static void answerDialog(Display display, String title, String answer, List<String> messages) {
        // Polls every 100 ms on the UI thread for a visible shell with this title. When it finds
        // one, it records the first non-empty label as the message, clicks the answer button and
        // stops rescheduling. If no such shell ever appears, the polling keeps going.
        display.timerExec(100, new Runnable() {

            @Override
            public void run() {
                for (Shell shell : display.getShells()) {
                    if (title.equals(shell.getText()) && shell.isVisible()) {
                        for (Label label : find(shell, Label.class)) {
                            if (!label.getText().isEmpty()) {
                                messages.add(label.getText());
                                break;
                            }
                        }
                        click(button(shell, answer));
                        return;
                    }
                }
                display.timerExec(100, this);
            }
        });
    }
}
