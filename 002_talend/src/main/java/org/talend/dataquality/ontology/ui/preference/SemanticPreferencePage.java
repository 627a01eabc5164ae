/*
 * Builds a workbench preference page for the Elasticsearch connection behind the semantic index:
 * host, port, cluster name and an optional numeric seed, read from and saved to the core plugin's
 * preference store. createContents fills each field from its stored value or a default. Both the
 * check button and performOk run checkParameters, which validates the fields, probes the host and
 * port with a plain socket, then connects a transport client and hands the metadata index to
 * OntologyIndexInitializer. If that index already exists, the user is first asked whether to go
 * on. performOk saves only when this check succeeds, so confirming the page can write to the
 * server.
 */
package org.talend.dataquality.ontology.ui.preference;

import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.talend.dataprofiler.core.CorePlugin;
import org.talend.dataquality.ontology.index.ESOntologyIndex;
import org.talend.dataquality.ontology.index.OntologyIndexInitializer;
import org.talend.dataquality.ontology.ui.i18n.DefaultMessagesImpl;
import org.talend.utils.sugars.ReturnCode;

/**
 * The Class SemanticPreferencePage.
 */
public class SemanticPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * Preference keys shared with the core plugin store, which the constructor installs as this
     * page's store.
     */
    public static final String PREF_HOST = "PREF_ELASTIC_HOST"; //$NON-NLS-1$

    public static final String PREF_PORT = "PREF_ELASTIC_PORT"; //$NON-NLS-1$

    public static final String PREF_SEED = "PREF_ELASTIC_SEED"; //$NON-NLS-1$

    public static final String PREF_CLUSTER_NAME = "PREF_ELASTIC_CLUSTER_NAME"; //$NON-NLS-1$

    public static final String PREF_USE_SEED = "PREF_ELASTIC_USE_SEED"; //$NON-NLS-1$

    // Default Values
    public static final String DEFAULT_HOST = "localhost";

    public static final int DEFAULT_PORT = 9300;

    public static final String DEFAULT_CLUSTER_NAME = "elasticsearch";

    /**
     * Used by the seed field's verify listener, which accepts typed or pasted text only when it is
     * a contiguous substring of this string.
     */
    private static final String NUMBERS_ALLOWED = "0123456789"; //$NON-NLS-1$

    private Button useFixSeed;

    private Text seedText;

    private Text hostText;

    private Text portText;

    private Text clusterText;

    private Button checkConnButton = null;

    /**
     * A sentinel message for a successful check in which the user declined to touch an existing
     * index. The check button uses it to skip the success dialog, and performOk treats it as OK
     * and saves.
     */
    private final String DO_NOTHING_MSG = "Do nothing";

    public SemanticPreferencePage() {
        IPreferenceStore store = CorePlugin.getDefault().getPreferenceStore();
        this.setPreferenceStore(store);
    }

    /** { @inheritDoc } */
    @Override
    protected Control createContents(Composite parent) {
        Composite mainComposite = new Composite(parent, SWT.NONE);
        // Two columns pair each checkbox or label with the field created right after it, so
        // widgets must be created in that order.
        mainComposite.setLayout(new GridLayout(2, false));
        mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        // This GridData sets the width of the seed field; the host, port and cluster fields each get
        // their own GridData with the same width hint.
        GridData gridData = new GridData();
        gridData.widthHint = 280;

        useFixSeed = new Button(mainComposite, SWT.CHECK);
        useFixSeed.setText(DefaultMessagesImpl.getString("SemanticPreferencePage.seed")); //$NON-NLS-1$

        // Seed field
        seedText = new Text(mainComposite, SWT.BORDER);
        seedText.setLayoutData(gridData);
        String seed = getPreferenceStore().getString(PREF_SEED);
        seedText.setText(StringUtils.isBlank(seed) ? "" : seed); //$NON-NLS-1$
        // The seed field stays hidden until the checkbox is checked, although its stored text is
        // already loaded.
        seedText.setVisible(false);
        seedText.addVerifyListener(new VerifyListener() {

            public void verifyText(VerifyEvent e) {
                // indexOf on the whole inserted text: "12" passes because it occurs in the digit
                // string, "21" and "a" are rejected, and the empty text of a deletion gives index
                // 0 and passes.
                boolean b = NUMBERS_ALLOWED.indexOf(e.text) >= 0;
                e.doit = b;
            }
        });

        useFixSeed.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                // The selection is read after the toggle, so true here means the box is being
                // checked.
                if (useFixSeed.getSelection()) {
                    seedText.setVisible(true);
                    // Overwrites whatever the field held with the stored seed, or with the clock
                    // when the stored seed is negative.
                    setSeedValue();
                } else {
                    seedText.setVisible(false);
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
            }
        });

        // SWT's setSelection fires no selection event, so the visibility and value the listener
        // would set are applied by hand here.
        if (CorePlugin.getDefault().getPreferenceStore().getBoolean(PREF_USE_SEED)) {
            useFixSeed.setSelection(true);

            setSeedValue();
            seedText.setVisible(true);
        }

        // Host fields
        Label hostLabel = new Label(mainComposite, SWT.NONE);
        hostLabel.setText(DefaultMessagesImpl.getString("SemanticPreferencePage.host")); //$NON-NLS-1$

        hostText = new Text(mainComposite, SWT.BORDER);
        String host = getPreferenceStore().getString(PREF_HOST);
        // A blank stored value falls back to the default. The host, port and cluster fields all
        // follow this rule.
        hostText.setText(StringUtils.isBlank(host) ? DEFAULT_HOST : host);
        hostText.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));

        // Port field
        Label portLabel = new Label(mainComposite, SWT.NONE);
        portLabel.setText(DefaultMessagesImpl.getString("SemanticPreferencePage.port")); //$NON-NLS-1$

        portText = new Text(mainComposite, SWT.BORDER);
        String port = getPreferenceStore().getString(PREF_PORT);
        portText.setText(StringUtils.isBlank(port) ? String.valueOf(DEFAULT_PORT) : port);
        portText.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));
        portText.addVerifyListener(new VerifyListener() {

            public void verifyText(VerifyEvent e) {
                boolean b = true;
                try {
                    // empty text comes from deletions and must stay allowed
                    b = e.text.isEmpty() || Integer.parseInt(e.text) >= 0;
                } catch (NumberFormatException e1) {
                    b = false;
                }
                e.doit = b;
            }
        });

        // Cluster Name field
        Label clusterLabel = new Label(mainComposite, SWT.NONE);
        clusterLabel.setText(DefaultMessagesImpl.getString("SemanticPreferencePage.cluster")); //$NON-NLS-1$
        String clusterName = getPreferenceStore().getString(PREF_CLUSTER_NAME);
        clusterText = new Text(mainComposite, SWT.BORDER);
        clusterText.setText(StringUtils.isBlank(clusterName) ? DEFAULT_CLUSTER_NAME : clusterName);
        clusterText.setLayoutData(new GridData(gridData.widthHint, SWT.DEFAULT));

        // Check Connection button
        checkConnButton = new Button(mainComposite, SWT.CENTER | SWT.DOWN);
        checkConnButton.setText(DefaultMessagesImpl.getString("SemanticPreferencePage.checkButton")); //$NON-NLS-1$
        checkConnButton.addSelectionListener(new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                ReturnCode check = checkParameters();
                if (check.isOk()) {
                    if (!DO_NOTHING_MSG.equals(check.getMessage())) {
                        MessageDialog.openInformation(getShell(),
                                DefaultMessagesImpl.getString("SemanticPreferencePage.checkDialogTitle"),
                                DefaultMessagesImpl.getString("SemanticPreferencePage.checkOK"));
                    }
                } else {
                    MessageDialog.openError(getShell(),
                            DefaultMessagesImpl.getString("SemanticPreferencePage.checkDialogTitle"), check.getMessage());
                }
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                // Pressing Enter on the button runs the same check as a click.
                widgetSelected(e);
            }
        });

        CorePlugin.getDefault().handleUserReadOnlyStatus(mainComposite);
        return mainComposite;
    }

    /**
     * Checks the entered connection parameters and initializes the semantic index on the server.
     * 
     * @return ReturnCode : true is OK false otherwise
     */
    private ReturnCode checkParameters() {
        // The code starts as not OK, so each early return below only needs to set its message.
        ReturnCode rc = new ReturnCode(false);

        String clustName = clusterText.getText();
        String host = hostText.getText();
        String port = portText.getText();

        // The fields are checked in a fixed order (host, port, cluster, seed), and only the first
        // blank one is reported.
        if (StringUtils.isBlank(host)) {
            rc.setMessage(DefaultMessagesImpl.getString("SemanticPreferencePage.checkHost"));
            return rc;
        }
        if (StringUtils.isBlank(port)) {
            rc.setMessage(DefaultMessagesImpl.getString("SemanticPreferencePage.checkPort"));
            return rc;
        }
        if (StringUtils.isBlank(clustName)) {
            rc.setMessage(DefaultMessagesImpl.getString("SemanticPreferencePage.checkClusterName"));
            return rc;
        }
        // A seed is required only while the checkbox is checked.
        if (useFixSeed.getSelection() && StringUtils.isBlank(seedText.getText())) {
            rc.setMessage(DefaultMessagesImpl.getString("SemanticPreferencePage.checkSeed"));
            return rc;
        }

        // Declared outside the try so the finally block can close it on every path.
        TransportClient client = null;
        try {
            // Test if elastic host and port are valid
            Socket s = new Socket(host, Integer.valueOf(port));
            s.close();
        } catch (UnknownHostException e) {
            rc.setMessage(DefaultMessagesImpl.getString("SemanticPreferencePage.CheckFailureHostNotReachable"));
            return rc;
        } catch (NumberFormatException e) {
            rc.setMessage(DefaultMessagesImpl.getString("SemanticPreferencePage.CheckFailurePortincorrect"));
            return rc;
        } catch (Exception e) {
            rc.setMessage(DefaultMessagesImpl.getString("SemanticPreferencePage.checkServerError", e.getMessage()));
            return rc;
        }

        try {
            // The cluster name must match the server's. The ping timeout limits how long the
            // client waits for the node to answer.
            Settings settings = Settings.builder().put("cluster.name", clustName) //$NON-NLS-1$
                    .put("client.transport.ping_timeout", "10s") //$NON-NLS-1$ //$NON-NLS-2$
                    .build();
            client = new PreBuiltTransportClient(settings);
            client.addTransportAddress(new TransportAddress(InetAddress.getByName(host), Integer.valueOf(port)));

            ESOntologyIndex esMetaSem = new ESOntologyIndex(client, "tdq_semantic_meta", "ontodoc");
            if (esMetaSem.isExistsIndex("tdq_semantic_meta")) {
                // Answering No returns OK with the sentinel message and skips the initializer.
                // Answering Yes falls through to it.
                if (!MessageDialog.openQuestion(getShell(),
                        DefaultMessagesImpl.getString("SemanticPreferencePage.alreadyExistIndexTitle"),
                        DefaultMessagesImpl.getString("SemanticPreferencePage.alreadyExistIndex", clustName))) {
                    rc.setOk(true);
                    rc.setMessage(DO_NOTHING_MSG);
                    return rc;
                }
            }
            OntologyIndexInitializer ontoFields = new OntologyIndexInitializer(esMetaSem);
            ontoFields.parseTdqOwlModelAndInsertIntoES(true);
        } catch (Exception e) {
            rc.setMessage(DefaultMessagesImpl.getString("SemanticPreferencePage.checkServerError", e.getMessage()));
            return rc;
        } catch (Throwable t) {
            rc.setMessage(DefaultMessagesImpl.getString("SemanticPreferencePage.checkServerError", t.getMessage()));
            return rc;
        } finally {
            // Runs on every exit, including the early return when the user declines.
            if (client != null) {
                client.close();
            }
        }

        // Reached only after the socket probe, client connection and index initialization have all
        // completed without throwing.
        rc.setOk(true);
        return rc;
    }

    @Override
    protected void performDefaults() {
        // Resets only the widgets. Nothing reaches the preference store until performOk.
        hostText.setText(DEFAULT_HOST);
        portText.setText(String.valueOf(DEFAULT_PORT));
        seedText.setText(""); //$NON-NLS-1$
        seedText.setVisible(false);
        clusterText.setText(DEFAULT_CLUSTER_NAME);
        useFixSeed.setSelection(false);
    }

    @Override
    public boolean performOk() {
        // Saving repeats the full check, including the socket probe and the possible index prompt.
        // A failed check returns false so the page stays open.
        ReturnCode check = checkParameters();
        if (!check.isOk()) {
            MessageDialog.openError(getShell(), DefaultMessagesImpl.getString("SemanticPreferencePage.checkDialogTitle"),
                    check.getMessage());
            return false;
        }
        getPreferenceStore().setValue(PREF_HOST, hostText.getText());
        // Stored as an int. The parse cannot fail here because the socket probe already parsed the
        // same text.
        getPreferenceStore().setValue(PREF_PORT, Integer.valueOf(portText.getText()));
        getPreferenceStore().setValue(PREF_CLUSTER_NAME, clusterText.getText());
        getPreferenceStore().setValue(PREF_USE_SEED, useFixSeed.getSelection());
        if (!useFixSeed.getSelection()) {
            // With the seed disabled, 0 is stored. Because 0 is not negative, re-enabling the seed
            // later shows 0 rather than the clock.
            getPreferenceStore().setValue(PREF_SEED, Long.valueOf(0));
        } else {
            getPreferenceStore().setValue(PREF_SEED, Long.valueOf(seedText.getText()));
        }

        return super.performOk();
    }

    /** { @inheritDoc } */
    @Override
    public void init(IWorkbench workbench) {
        // NOT USED at this time
    }

    private void setSeedValue() {
        // A negative stored seed selects the clock instead, for example -1 shows the current time
        // in milliseconds.
        long seed = CorePlugin.getDefault().getPreferenceStore().getLong(PREF_SEED);
        if (seed >= 0) {
            seedText.setText(String.valueOf(seed));
        } else {
            // if seed < 0 , take system clock as seed
            seedText.setText(String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    protected void contributeButtons(Composite parent) {
        // The default buttons are created first, so the read-only handling also covers them.
        super.contributeButtons(parent);
        CorePlugin.getDefault().handleUserReadOnlyStatus(parent);
    }

}
