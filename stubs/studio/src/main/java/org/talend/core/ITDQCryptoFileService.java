// Stand-in for the studio's ITDQCryptoFileService (org.talend.core): the service the data-masking designer plug-in provides.
package org.talend.core;

import org.talend.core.model.process.INode;

public interface ITDQCryptoFileService {

    void generateCryptoFile(String passwordM1, String cryptoMethod, String cryptoFilePath);

    void generateCryptoFile(String passwordM1, String cryptoMethod, String cryptoFilePath, int algoVersion);

    String getCryptoMethod();

    boolean checkParameterValidation(String cryptoFilePath, String passwordM1);

    String getOriginalValue(INode node, String value);
}
