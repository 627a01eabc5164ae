package org.talend.dataquality.datamasking.designer;

import java.io.File;

import org.eclipse.swt.widgets.Display;

/**
 * Does the studio's part and no more: on a real display, asks the encryption method, checks the parameters and
 * generates the crypto file through the real service. Arguments: crypto file path, password.
 */
public class CryptoFileLauncher {

    public static void main(String[] args) {
        Display display = Display.getDefault();
        TDQCryptoFileService service = new TDQCryptoFileService();
        String method = service.getCryptoMethod();
        if (method.isEmpty()) {
            System.out.println("Cancelled."); //$NON-NLS-1$
        } else if (service.checkParameterValidation(args[0], args[1])) {
            service.generateCryptoFile(args[1], method, args[0]);
            System.out.println(method + " crypto file " + args[0] + (new File(args[0]).exists() ? " written." : " not written.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        display.dispose();
    }
}
