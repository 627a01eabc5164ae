package org.talend.dataquality.datamasking.designer;

import java.io.File;

import org.eclipse.swt.widgets.Display;

/**
 * Does the studio's part and no more: on a real display, asks the encryption method, checks the parameters and
 * generates the crypto file through the real service. Arguments: crypto file path, password (a missing one is empty).
 */
public class CryptoFileLauncher {

    public static void main(String[] args) {
        // Maven's exec plugin drops an empty argument: a missing one is taken as empty
        String path = args.length > 0 ? args[0] : ""; //$NON-NLS-1$
        String password = args.length > 1 ? args[1] : ""; //$NON-NLS-1$
        Display display = Display.getDefault();
        TDQCryptoFileService service = new TDQCryptoFileService();
        String method = service.getCryptoMethod();
        if (method.isEmpty()) {
            System.out.println("Cancelled."); //$NON-NLS-1$
        } else if (service.checkParameterValidation(path, password)) {
            service.generateCryptoFile(password, method, path);
            System.out.println(method + " crypto file " + path + (new File(path).exists() ? " written." : " not written.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        display.dispose();
    }
}
