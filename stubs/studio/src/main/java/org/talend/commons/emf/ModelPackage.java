// Stand-in for the studio's generated EMF packages: builds a package's classes and features, registers it and creates the stand-in implementations.
package org.talend.commons.emf;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds its classes and features at run time and keeps each object's values in EMF's dynamic
 * feature store, unlike the studio's generated packages, which declare them in generated Java
 * code.
 */
public abstract class ModelPackage extends EPackageImpl {

    private final Map<EClass, Supplier<? extends ModelObjectImpl>> implementations = new HashMap<>();

    protected ModelPackage(String nsURI, String nsPrefix) {
        setName(nsPrefix);
        setNsPrefix(nsPrefix);
        setNsURI(nsURI);
        setEFactoryInstance(new EFactoryImpl() {

            @Override
            public EObject create(EClass eClass) {
                // A class with no implementation (an abstract one) finds no supplier here and
                // fails with a NullPointerException, whereas a generated EMF factory throws an
                // IllegalArgumentException naming the class.
                ModelObjectImpl object = implementations.get(eClass).get();
                object.eSetClass(eClass);
                return object;
            }

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public Object createFromString(EDataType eDataType, String value) {
                Class<?> type = eDataType.getInstanceClass();
                if (type.isEnum() && value != null) {
                    return Enum.valueOf((Class<Enum>) type, value);
                }
                return super.createFromString(eDataType, value);
            }
        });
        EPackage.Registry.INSTANCE.put(nsURI, this);
    }

    /** A new object of the class with the given name. */
    public EObject create(String className) {
        return getEFactoryInstance().create((EClass) getEClassifier(className));
    }

    /** Adds a class; one without an implementation is abstract. */
    protected EClass addClass(Class<?> type, Supplier<? extends ModelObjectImpl> implementation, EClass... superTypes) {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(type.getSimpleName());
        eClass.setInstanceClass(type);
        eClass.setAbstract(implementation == null);
        for (EClass superType : superTypes) {
            eClass.getESuperTypes().add(superType);
        }
        getEClassifiers().add(eClass);
        if (implementation != null) {
            implementations.put(eClass, implementation);
        }
        return eClass;
    }

    /** Adds a class of the given name whose objects are of an existing Java type (one interface, several classes). */
    protected EClass addClass(String name, Class<?> type, Supplier<? extends ModelObjectImpl> implementation,
            EClass... superTypes) {
        EClass eClass = addClass(type, implementation, superTypes);
        eClass.setName(name);
        return eClass;
    }

    protected EDataType addDataType(Class<?> type) {
        EDataType eDataType = EcoreFactory.eINSTANCE.createEDataType();
        eDataType.setName(type.getSimpleName());
        eDataType.setInstanceClass(type);
        getEClassifiers().add(eDataType);
        return eDataType;
    }

    protected void addAttribute(EClass owner, String name, EClassifier type) {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        owner.getEStructuralFeatures().add(attribute);
    }

    protected void addReference(EClass owner, String name, EClass type, boolean containment, boolean many) {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setContainment(containment);
        reference.setUpperBound(many ? EReference.UNBOUNDED_MULTIPLICITY : 1);
        owner.getEStructuralFeatures().add(reference);
    }
}
