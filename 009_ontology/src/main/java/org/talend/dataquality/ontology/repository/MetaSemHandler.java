/*
 * Loads the MetaSem.owl ontology from the semantic data directory into one in-memory Jena ontology
 * model and exposes its classes and properties as public fields for other code to read. The only
 * instance is built when the class is first initialized. Its constructor runs initialize, which
 * first binds named classes, object properties and datatype properties by local name. It then
 * scans the declared properties of several of those classes to bind the remaining Property fields.
 * A field whose name is not found in the model stays null, and the class-scoped scans need their
 * class to have been found in the first pass.
 */
package org.talend.dataquality.ontology.repository;

import org.apache.jena.ontology.DatatypeProperty;
import org.apache.jena.ontology.ObjectProperty;
import org.apache.jena.ontology.OntClass;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.ontology.OntProperty;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.util.iterator.ExtendedIterator;

public class MetaSemHandler {

    /**
     * Created eagerly during class initialization. Any exception thrown while resolving the data
     * path or reading the ontology therefore surfaces as an ExceptionInInitializerError, and the
     * class stays unusable in that JVM.
     */
    public static MetaSemHandler INSTANCE = new MetaSemHandler();
    
    /**
     * Holds the parsed ontology; the class and property fields below are resources obtained from
     * this model's listings.
     */
    private OntModel modelMetaRef;

    public OntClass classConcept;

    public OntClass classAttribute;

    public OntClass classSYNConcept;

    public OntClass classSYNAttribute;

    /**
     * The datatype property fields are filled by the third scan in initialize, the object property
     * fields by the second, and the plain Property fields by the class-scoped scans after them.
     */
    public DatatypeProperty javaTypeAttribute;

    public DatatypeProperty nameAttribute;

    public DatatypeProperty urlIndex;
    
    public DatatypeProperty usedLanguageProperty;
    
    public DatatypeProperty algorithmBlockKeysProperty;
    
    public DatatypeProperty confidenceWeightProperty;
    
    public DatatypeProperty algorithmMatchRulesProperty;

    public DatatypeProperty preAlgorithmBlockKeysProperty;
  
    /**
     * Bound to the datatype property whose local name is matchIntervalValue, not matchInterval.
     */
    public DatatypeProperty matchIntervalProperty;

    public DatatypeProperty matchGQThresholdProperty;

    public DatatypeProperty postAlgorithmBlockKeysProperty;

    public OntClass classRegexpMatchResult;

    public OntClass classUDI;

    public OntClass classNamedIndividual;

    public OntClass classIndex;

    public OntClass classResultsIndicator;

    public OntClass classIndicatorThreshold;

    public OntClass classDataDomain;

    public OntClass classBlockKeys;
    
    public OntClass classMatchRules;

    public OntClass classMatchRuleDefinition;

    public OntClass classRecordMatchingIndicator;
    
    public OntClass classIndicator;

    public OntClass classFDIndicator;

    public OntClass classRealValueResult;

    public OntClass classAnalysis;

    public OntClass classRegexp;

    public OntClass classConceptTags;

    public OntClass classBlankCount;

    public OntClass classRowCount;

    public OntClass classDuplicateCount;

    public OntClass classDistinctCount;

    public OntClass classNullCount;

    public OntClass classUniqueCount;

    public OntClass classFrequencyResult;

    public ObjectProperty describeProp;

    public ObjectProperty synAttributeProp;

    public ObjectProperty synConceptProp;

    public ObjectProperty propertyTagsConcept;

    public ObjectProperty propertyTagsAttribute;

    public ObjectProperty hasIndex;

    /**
     * Typed as plain Property but filled from the properties declared on the Analysis class, not
     * from the model-wide property lists.
     */
    public Property propertyNameAnalysis;

    public Property propertyTypeAnalysis;

    public ObjectProperty propertyUsedIndicator;

    public ObjectProperty propertyHasIndicator;
    
    public ObjectProperty propertyUsedAsMatchingKey;
    
    public ObjectProperty propertyhasBlockKeys;
 
	  public ObjectProperty propertyMatchGroupQualityThreshold;

	  public ObjectProperty propertyUseMatchingKey;
    
  	public ObjectProperty propertyUseBlockingKey;

    public ObjectProperty propertyUsedAsFDAttributeX;

  	public ObjectProperty propertyUsedAsFDAttributeY;
    
    public ObjectProperty propertyUseFDAttributeX;

  	public ObjectProperty propertyUseFDAttributeY;
  	
  	public ObjectProperty propertyMatchIntervalMatchingRule;

  	public ObjectProperty propertyhasMatchRules;

  	/**
  	 * Filled from the object property whose local name is usedAsBlockingKey.
  	 */
  	public ObjectProperty propertyUsedAsBlockKey;


    public Property propertyHasDataDomain;

    public Property propertyHasIndicatorThreshold;

    public Property propertyNameIndicator;

    public Property propertyIndicatorDefinition;

    public Property propertyAnalysedElement;

    public Property propertyResultsInd;

    public Property propertyValueObjectFreq;

    public Property propertyNotMatchedValues;

    public Property propertyMatchedValues;

    public Property propertyObjectFreq;

    public Property propertyValueRes;

    public Property propertyNameRegexp;

    public Property propertyMinValue;

    public Property propertyMaxValue;

    public Property propertyIsSetByUser;

    public Property propertyMinThreshold;

    public Property propertyMaxThreshold;
    
    public Property propertyMinPercentageThreshold;

    public Property propertyMaxPercentageThreshold;
    
    /**
     * Private, so INSTANCE is the only instance; the return value of initialize is not used.
     */
    private MetaSemHandler() {
		initialize();
    }

    /**
     * Binds fields in a fixed order. The three model-wide scans must run first, because the later
     * scans call listDeclaredProperties on classes found in the first scan. If one of those
     * classes is absent, its field is null and that call throws NullPointerException.
     */
    private boolean initialize() {
        modelMetaRef = ModelFactory.createOntologyModel();
        // getSemanticDataPath is evaluated before the read, so on first use it creates the
        // directory and copies the bundled MetaSem.owl there. The path already ends with a slash,
        // giving for example file:/tmp/talend_semantic_data/MetaSem.owl.
        modelMetaRef.read("file:" + PluginConstants.getSemanticDataPath() + "MetaSem.owl");

        // Only named classes are listed, so anonymous class expressions never match; toList
        // consumes the whole iterator into a list before the loop runs.
        ExtendedIterator<OntClass> list = modelMetaRef.listNamedClasses();
        for (OntClass classP : list.toList()) {
            // Matching uses the local name only and ignores the namespace, so if two classes share
            // a local name, the one visited last is kept.
            String localName = classP.getLocalName();

            if ("Concept".equals(localName)) {
                classConcept = classP;
            } else if ("Attribute".equals(localName)) {
                classAttribute = classP;
            } else if ("SYNConcept".equals(localName)) {
                classSYNConcept = classP;
            } else if ("SYNAttribute".equals(localName)) {
                classSYNAttribute = classP;
            } else if ("Analysis".equals(localName)) {
                classAnalysis = classP;
            } else if ("Frequency".equals(localName)) {
                classFrequencyResult = classP;
            } else if ("RealValue".equals(localName)) {
                classRealValueResult = classP;
            } else if ("Indicator".equals(localName)) {
                classIndicator = classP;
            } else if ("FunctionalDependency".equals(localName)) {
                classFDIndicator = classP;
            } else if ("ConceptTags".equals(localName)) {
                classConceptTags = classP;
            } else if ("RegexpMatching".equals(localName)) {
            	classRegexp = classP;
            } else if ("MatchResult".equals(localName)) {
            	classRegexpMatchResult = classP;
            } else if ("UserDefined".equals(localName)) {
            	classUDI = classP;
            } else if ("Index".equals(localName)) {
    			classIndex = classP;
    		} else if ("NamedIndividual".equals(localName)) {
    			classNamedIndividual = classP;
    		} else if ("ResultsIndicator".equals(localName)) {
    			classResultsIndicator = classP;
    		} else if ("IndicatorThreshold".equals(localName)) {
    			classIndicatorThreshold = classP;
    		} else if ("DataDomain".equals(localName)) {
    			classDataDomain = classP;
    		} else if ("BlockKeys".equals(localName)) {
      			classBlockKeys = classP;
      		} else if ("MatchRules".equals(localName)) {
      			classMatchRules = classP;
      		} else if ("MatchRuleDefinition".equals(localName)) {
      			classMatchRuleDefinition = classP;
      		} else if ("RecordMatchingIndicator".equals(localName)) {
      			classRecordMatchingIndicator = classP;
      		} 
        }
        
        // Same local-name matching for object properties; a name present in the model but absent
        // from this chain is skipped.
        ExtendedIterator<ObjectProperty> listOP = modelMetaRef.listObjectProperties();
        for (ObjectProperty prop : listOP.toList()) {
            String propName = prop.getLocalName();
            if ("describe".equals(propName)) {
                describeProp = prop;
            } else if ("synonymAttributes".equals(propName)) {
                synAttributeProp = prop;
            } else if ("synonymConcepts".equals(propName)) {
                synConceptProp = prop;
            } else if ("definedTagsForConcept".equals(propName)) {
                propertyTagsConcept = prop;
            } else if ("definedTagsForAttribute".equals(propName)) {
                propertyTagsAttribute = prop;
            } else if ("hasIndex".equals(propName)) {
                hasIndex = prop;
            } else if ("usedIndicator".equals(propName)) {
                propertyUsedIndicator = prop;
            } else if ("hasIndicator".equals(propName)) {
                propertyHasIndicator = prop;
            } else if ("usedAsBlockingKey".equals(propName)) {
            	propertyUsedAsBlockKey = prop;
            } else if ("usedAsMatchingKey".equals(propName)) {
            	propertyUsedAsMatchingKey = prop;
            } else if ("hasMatchRules".equals(propName)) {
            	propertyhasMatchRules = prop;
            } else if ("hasBlockKeys".equals(propName)) {
            	propertyhasBlockKeys = prop;
            } else if ("matchGroupQualityThreshold".equals(propName)) {
            	propertyMatchGroupQualityThreshold = prop;
            } else if ("matchIntervalMatchingRule".equals(propName)) {
            	propertyMatchIntervalMatchingRule = prop;
            } else if ("useMatchingKey".equals(propName)) {
            	propertyUseMatchingKey = prop;
            } else if ("useBlockingKey".equals(propName)) {
            	propertyUseBlockingKey = prop;
            } else if ("useFDAttributeX".equals(propName)) {
            	propertyUseFDAttributeX = prop;
            } else if ("useFDAttributeY".equals(propName)) {
            	propertyUseFDAttributeY = prop;
            } else if ("usedAsFDAttributeX".equals(propName)) {
            	propertyUsedAsFDAttributeX = prop;
            } else if ("usedAsFDAttributeY".equals(propName)) {
            	propertyUsedAsFDAttributeY = prop;
            }
        }
        
        // Datatype properties hold literal values. As in the chains above, each visited property
        // fills at most one field, and a later property with the same local name overwrites an
        // earlier one.
        ExtendedIterator<DatatypeProperty> listDP = modelMetaRef.listDatatypeProperties();
        for (DatatypeProperty prop : listDP.toList()) {
            String propName = prop.getLocalName();
            if ("javaTypeAttribute".equals(propName)) {
                javaTypeAttribute = prop;
            } else if ("nameAttribute".equals(propName)) {
                nameAttribute = prop;
            } else if ("urlIndex".equals(propName)) {
                urlIndex = prop;
            } else if ("usedLanguage".equals(propName)) {
            	usedLanguageProperty = prop;
            } else if ("algorithmBlockKeys".equals(propName)) {
            	algorithmBlockKeysProperty = prop;
            } else if ("confidenceWeight".equals(propName)) {
            	confidenceWeightProperty = prop;
            } else if ("algorithmMatchRules".equals(propName)) {
            	algorithmMatchRulesProperty = prop;
            } else if ("preAlgorithmBlockKeys".equals(propName)) {
            	preAlgorithmBlockKeysProperty = prop;
            } else if ("postAlgorithmBlockKeys".equals(propName)) {
            	postAlgorithmBlockKeysProperty = prop;
            } else if ("matchGQThreshold".equals(propName)) {
            	matchGQThresholdProperty = prop;
            } else if ("matchIntervalValue".equals(propName)) {
            	matchIntervalProperty = prop;
            } 
        }
        // The no-argument listDeclaredProperties is not limited to direct associations, so
        // properties that Analysis inherits from superclasses can be bound here too. Results are
        // OntProperty values stored in Property fields.
        ExtendedIterator<OntProperty> iter = classAnalysis.listDeclaredProperties();
        for (OntProperty property : iter.toList()) {
            String propertyName = property.getLocalName();
            if ("nameAnalysis".equals(propertyName)) {
                propertyNameAnalysis = property;
            } else if ("typeAnalysis".equals(propertyName)) {
                propertyTypeAnalysis = property;
            }
        }

        // Needs classIndicator from the first scan and binds up to five indicator properties by
        // local name.
        ExtendedIterator<OntProperty> propIter = classIndicator.listDeclaredProperties();
        for (OntProperty property : propIter.toList()) {
            String indicatorProperty = property.getLocalName();
            if ("analysedElement".equals(indicatorProperty)) {
                propertyAnalysedElement = property;
            } else if ("nameIndicator".equals(indicatorProperty)) {
                propertyNameIndicator = property;
            } else if ("indicatorDefinition".equals(indicatorProperty)) {
         		propertyIndicatorDefinition = property;
            } else if ("hasIndicatorThreshold".equals(indicatorProperty)) {
         		propertyHasIndicatorThreshold = property;
            } else if ("resultsInd".equals(indicatorProperty)) {
         		propertyResultsInd = property;
            } 
        }

        // Needs classFrequencyResult, which is the class whose local name is Frequency.
        ExtendedIterator<OntProperty> iterFreqRes = classFrequencyResult.listDeclaredProperties();
        for (OntProperty propertyFreq : iterFreqRes.toList()) {
            String freqProperty = propertyFreq.getLocalName();
            if ("objectFreq".equals(freqProperty)) {
                propertyObjectFreq = propertyFreq;
            } else if ("valueObjectFreq".equals(freqProperty)) {
           		propertyValueObjectFreq = propertyFreq;
            } 
        }
        
        // Needs classRegexpMatchResult, which is the class whose local name is MatchResult, and
        // binds its matched and not-matched value properties.
        ExtendedIterator<OntProperty> iterMRValues = classRegexpMatchResult.listDeclaredProperties();
        for (OntProperty propertyFreq : iterMRValues.toList()) {
            String freqProperty = propertyFreq.getLocalName();
            if (freqProperty.equals("matchedValues")) {
                propertyMatchedValues = propertyFreq;
            } else if (freqProperty.equals("notMatchedValues")) {
           		propertyNotMatchedValues = propertyFreq;
            } 
        }

        ExtendedIterator<OntProperty> iterRVRes = classRealValueResult.listDeclaredProperties();
        for (OntProperty propertyRV : iterRVRes.toList()) {
            String propertyName = propertyRV.getLocalName();
            if ("valueRes".equals(propertyName)) {
           		propertyValueRes = propertyRV;
            }
        }
        
        // String.equals is case-sensitive, so only a property whose local name is exactly
        // nameregexp is bound.
        ExtendedIterator<OntProperty> iterRegex= classRegexp.listDeclaredProperties();
        for (OntProperty propertyRV : iterRegex.toList()) {
            String propertyName = propertyRV.getLocalName();
            if ("nameregexp".equals(propertyName)) {
           		propertyNameRegexp = propertyRV;
            }
        }
        
        // Needs classAttribute; only hasDataDomain is taken from its declared properties.
        ExtendedIterator<OntProperty> iterAtt = classAttribute.listDeclaredProperties();
        for (OntProperty property : iterAtt.toList()) {
            String propertyName = property.getLocalName();
            if ("hasDataDomain".equals(propertyName)) {
           		propertyHasDataDomain = property;
            }
        }
        
        // Needs classDataDomain and binds its minimum, maximum and isSetByUser properties.
        ExtendedIterator<OntProperty> iterDataDomain = classDataDomain.listDeclaredProperties();
        for (OntProperty property : iterDataDomain.toList()) {
            String propertyName = property.getLocalName();
            if ("maxValue".equals(propertyName)) {
           		propertyMaxValue = property;
            } else if ("minValue".equals(propertyName)) {
               propertyMinValue = property;
            } else if ("isSetByUser".equals(propertyName)) {
           	   propertyIsSetByUser = property;
            } 
        }
        
        // Needs classIndicatorThreshold; absolute and percentage bounds are separate properties,
        // four in all.
        ExtendedIterator<OntProperty> iterTH = classIndicatorThreshold.listDeclaredProperties();
        for (OntProperty property : iterTH.toList()) {
            String propertyName = property.getLocalName();
            if ("maxThreshold".equals(propertyName)) {
           		propertyMaxThreshold = property;
            } else if ("minThreshold".equals(propertyName)) {
               propertyMinThreshold = property;
            } else if ("maxPercentageThreshold".equals(propertyName)) {
           	   propertyMaxPercentageThreshold = property;
            } else if ("minPercentageThreshold".equals(propertyName)) {
              	propertyMinPercentageThreshold = property;
            }
        }

        // Reached only when every step above completed, since a failure throws instead of
        // returning false.
        return true;
    }
}
