// Stand-in for the studio's datamart service: the datamart preferences of the workbench.
package org.talend.dataprofiler.datamart;

public interface IDatamartService {

    String getOutputFolderFromPreference();

    String getLogoFileFromPreference();
}
