// Stand-in for the studio's User: the login of a project's author.
package org.talend.core.model.properties;

public interface User {

    String getLogin();
}
