// Stand-in for the studio's GenericConnectionUtils: the switch that returns a data manager as a Connection.
package org.talend.cwm.db.connection;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;
import org.talend.core.model.metadata.builder.connection.Connection;

public final class GenericConnectionUtils {

    public static final Switch<Connection> CONNECTION_SWITCH = new Switch<Connection>() {

        @Override
        protected boolean isSwitchFor(EPackage ePackage) {
            return true;
        }

        @Override
        protected Connection doSwitch(EClass eClass, EObject eObject) {
            return eObject instanceof Connection ? (Connection) eObject : null;
        }
    };

    private GenericConnectionUtils() {
    }

    /** Generic (component-based) connections are made by the studio's components only; the stand-in model has none. */
    public static boolean isGenericConnection(Connection connection) {
        return false;
    }
}
