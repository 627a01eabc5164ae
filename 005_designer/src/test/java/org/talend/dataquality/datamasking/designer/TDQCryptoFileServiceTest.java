/*
 * Tests TDQCryptoFileService's dialogs and file output by answering each modal dialog from a
 * display timer. answerNextDialog must be called before the service method that opens the dialog,
 * because that method blocks in the dialog's event loop until the scheduled callback presses a
 * button. Labels of each answered dialog are collected in shown, which later assertions search by
 * substring. The context tests build IContextManager, IContext and INode from lambdas and
 * anonymous classes over a map.
 */
package org.talend.dataquality.datamasking.designer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.INode;

/**
 * Drives the service's dialogs by their widgets on a real display (Xvfb in CI).
 */
public class TDQCryptoFileServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is the display whose timerExec callbacks run while the service's dialogs spin its event
     * loop.
     */
    private final Display display = Display.getDefault();

    /**
     * JUnit creates a new instance for each test, so a context chosen in one test is remembered
     * only within that test.
     */
    private final TDQCryptoFileService service = new TDQCryptoFileService();

    /** Label texts of the dialogs answered so far. */
    private final List<String> shown = new ArrayList<>();

    /**
     * Once the next dialog is open, records its labels, selects the radio button or combo item named
     * {@code choice} (if any), then presses {@code button}.
     */
    private void answerNextDialog(String choice, String button) {
        // Polls every 50 ms until a visible shell exists, because the dialog opens only after the
        // service call that follows.
        display.timerExec(50, new Runnable() {

            @Override
            public void run() {
                Shell[] shells = display.getShells();
                // The last shell is taken as the newest dialog; if it is not yet visible, the
                // check is scheduled again.
                if (shells.length == 0 || !shells[shells.length - 1].isVisible()) {
                    display.timerExec(50, this);
                    return;
                }
                List<Control> controls = new ArrayList<>();
                collect(shells[shells.length - 1], controls);
                Button pressed = null;
                for (Control control : controls) {
                    if (control instanceof Label) {
                        // Every label is recorded, so shown grows across all dialogs answered in
                        // the same test.
                        shown.add(((Label) control).getText());
                    } else if (control instanceof Combo && choice != null) {
                        ((Combo) control).select(((Combo) control).indexOf(choice));
                    } else if (control instanceof Button) {
                        Button b = (Button) control;
                        // Mnemonic ampersands are stripped, so "&OK" matches "OK".
                        String text = b.getText().replace("&", "");
                        if ((b.getStyle() & SWT.RADIO) != 0 && choice != null) {
                            // Radio buttons are set by hand: the chosen one is selected and the
                            // others cleared, and Selection fires only for the chosen one so the
                            // dialog's listeners see the change.
                            b.setSelection(text.equals(choice));
                            if (text.equals(choice)) {
                                b.notifyListeners(SWT.Selection, new Event());
                            }
                        } else if (text.equals(button)) {
                            pressed = b;
                        }
                    }
                }
                // The button is pressed only after all choices are applied, so the dialog closes
                // with them in place.
                pressed.notifyListeners(SWT.Selection, new Event());
            }
        });
    }

    /**
     * A depth-first walk adds each child before its own children, keeping getChildren order.
     */
    private static void collect(Composite parent, List<Control> controls) {
        for (Control child : parent.getChildren()) {
            controls.add(child);
            if (child instanceof Composite) {
                collect((Composite) child, controls);
            }
        }
    }

    private boolean shownContains(String text) {
        // Matches by substring, because a label may hold more text than the phrase searched for.
        return shown.stream().anyMatch(s -> s.contains(text));
    }

    @Test
    public void getCryptoMethodReturnsTheChosenRadioOrEmptyOnCancel() {
        answerNextDialog("Blowfish", "OK");
        assertEquals("Blowfish", service.getCryptoMethod());
        assertTrue(shownContains("Choose the method"));

        // With no choice the default radio stays selected, and the test expects it to be AES.
        answerNextDialog(null, "OK");
        assertEquals("AES", service.getCryptoMethod());

        answerNextDialog("Blowfish", "Cancel");
        // Cancel gives the empty string, which CryptoFileLauncher also treats as cancelled.
        assertEquals("", service.getCryptoMethod());
    }

    @Test
    public void generateCryptoFileWritesAKeyOfTheMethod() throws Exception {
        File aes = new File(tmp.getRoot(), "aes.crypto");
        service.generateCryptoFile("secret", "AES", aes.getPath());
        List<String> lines = Files.readAllLines(aes.toPath());
        assertEquals("method=AES", lines.get(0));
        // The fourth line holds key= followed by Base64; 16 decoded bytes make a 128-bit key.
        assertEquals(16, Base64.getDecoder().decode(lines.get(3).substring("key=".length())).length);

        File blowfish = new File(tmp.getRoot(), "blowfish.crypto");
        // The overload with a trailing int writes that number as the version line, as version=2
        // shows.
        service.generateCryptoFile("secret", "Blowfish", blowfish.getPath(), 2);
        assertEquals(Arrays.asList("method=Blowfish", "version=2"), Files.readAllLines(blowfish.toPath()).subList(0, 2));
        // No dialog is answered in this test, so a successful write must open none.
        assertTrue(shown.isEmpty());
    }

    @Test
    public void generateCryptoFileShowsTheErrorDialogOnFailure() {
        // The parent directories do not exist, so the write fails and an error dialog opens.
        String path = new File(tmp.getRoot(), "missing/dir/key.crypto").getPath();
        answerNextDialog(null, "OK");
        service.generateCryptoFile("secret", "AES", path);
        assertTrue(shownContains("The crypto file " + path + " could not be generated."));

        File file = new File(tmp.getRoot(), "unknown.crypto");
        answerNextDialog(null, "OK");
        service.generateCryptoFile("secret", "NoSuchCipher", file.getPath(), 1);
        assertTrue(shownContains("The crypto file " + file.getPath() + " could not be generated."));
        // An unknown cipher name also fails, and no file is left behind.
        assertFalse(file.exists());
    }

    @Test
    public void checkParameterValidationShowsMissingValuesAndAsksToOverwrite() throws Exception {
        // Each failed check opens one message dialog, which is answered with OK.
        answerNextDialog(null, "OK");
        assertFalse(service.checkParameterValidation("/tmp/key.crypto", ""));
        assertTrue(shownContains("The password is missing."));

        answerNextDialog(null, "OK");
        assertFalse(service.checkParameterValidation(null, "secret"));
        assertTrue(shownContains("The crypto file path is missing."));

        File existing = tmp.newFile("key.crypto");
        answerNextDialog(null, "OK");
        // For an existing file, the answer to the overwrite question decides the result: OK gives
        // true and Cancel gives false.
        assertTrue(service.checkParameterValidation(existing.getPath(), "secret"));
        assertTrue(shownContains("The file " + existing.getPath() + " already exists. Overwrite it?"));
        answerNextDialog(null, "Cancel");
        assertFalse(service.checkParameterValidation(existing.getPath(), "secret"));

        // Cleared so that the last assertion sees only what this call opens; a new file needs no
        // confirmation.
        shown.clear();
        assertTrue(service.checkParameterValidation(new File(tmp.getRoot(), "new.crypto").getPath(), "secret"));
        assertTrue(shown.isEmpty());
    }

    @Test
    public void getOriginalValueResolvesContextVariablesAskingOnceForTheContext() {
        Map<String, IContext> contexts = new LinkedHashMap<>();
        contexts.put("Default", context("Default", "dev-password"));
        contexts.put("Prod", context("Prod", "prod-password"));
        // An array, so the anonymous class can increment the count.
        int[] defaultAsked = { 0 };
        IContextManager manager = new IContextManager() {

            @Override
            public List<IContext> getListContext() {
                return new ArrayList<>(contexts.values());
            }

            @Override
            public IContext getDefaultContext() {
                defaultAsked[0]++;
                return contexts.get("Default");
            }

            @Override
            public IContext getContext(String name) {
                return contexts.get(name);
            }
        };
        // Two nested lambdas build an INode whose inner object returns manager.
        INode node = () -> () -> manager;

        // A value without the context. prefix is returned unchanged and opens no dialog.
        assertEquals("plain", service.getOriginalValue(node, "plain"));
        answerNextDialog("Prod", "OK");
        // With two contexts the service asks which one to use, and Prod is chosen.
        assertEquals("prod-password", service.getOriginalValue(node, "context.password"));
        assertTrue(shownContains("Choose the context whose values are used."));
        // the chosen context is reused without asking again
        int askedOnce = defaultAsked[0];
        assertEquals("prod-password", service.getOriginalValue(node, "context.password"));
        // The number of getDefaultContext calls is unchanged by the second lookup.
        assertEquals(askedOnce, defaultAsked[0]);
        // A variable with no matching parameter in the context is returned as written.
        assertEquals("context.unknown", service.getOriginalValue(node, "context.unknown"));

        contexts.remove("Prod");
        // A fresh service is needed, since the first one remembers Prod; with only Default left no
        // dialog is answered, so none may open, and the default context's value is used.
        assertEquals("dev-password", new TDQCryptoFileService().getOriginalValue(node, "context.password"));
    }

    private static IContext context(String name, String password) {
        return new IContext() {

            @Override
            public String getName() {
                return name;
            }

            @Override
            public IContextParameter getContextParameter(String parameterName) {
                // Only the parameter named password exists, and the lambda supplies its value.
                return "password".equals(parameterName) ? () -> password : null;
            }
        };
    }
}
