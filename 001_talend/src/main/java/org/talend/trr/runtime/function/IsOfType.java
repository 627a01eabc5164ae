/*
 * Implements the isOfType rule function. It resolves the type argument through the store, then
 * tests the value against a native type when the name matches one. Otherwise it validates the
 * value with the category found in the dictionary snapshot that the store holds. A category is
 * looked up by name first, then by label, and an unknown type fails differently when type names
 * come from a column.
 */
package org.talend.trr.runtime.function;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.function.Function;

import org.talend.dataquality.semantic.model.DQCategory;
import org.talend.dataquality.semantic.snapshot.DictionarySnapshot;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;
import org.talend.maplang.hpath.HPathStore;
import org.talend.trr.runtime.exception.DQCategoryNotFoundException;
import org.talend.trr.runtime.model.NativeType;

/**
 * isOfType(value, type): whether the value is of a native type (STRING, INTEGER, DATE...) or
 * belongs to a semantic category of the dictionary snapshot held in the store
 * ("dictionarySnapshot"). The type is a category name or label; a type name stored as a variable
 * (a label resolved to its name) is replaced by its value.
 */
@SuppressWarnings("nls")
public class IsOfType extends AbstractExprLangFunction {

    public static final String NAME = "isOfType";

    public IsOfType() {
        super(NAME, RESULT_BOOLEAN_CLASS);
    }

    @Override
    public Object call(Object... parms) throws ExprLangFunctionException {
        checkNbrOfArguments(parms, 2);
        // A null value or type is never of any type, so the call answers false instead of failing.
        if (parms[0] == null || parms[1] == null) {
            return false;
        }
        HPathStore store = getContext().getStore();
        String type = stringValue(parms[1]);
        // A type given as a variable name is replaced by the String the store holds under it; any
        // other stored value, or none, leaves the type as written.
        Object resolved = store.get(type);
        if (resolved instanceof String) {
            type = (String) resolved;
        }
        // Native types win over categories and match case-insensitively, so "date" and "DATE" both
        // test as DATE without consulting the snapshot.
        for (NativeType nativeType : NativeType.values()) {
            if (nativeType.name().equalsIgnoreCase(type)) {
                return isOfNativeType(parms[0], nativeType);
            }
        }
        DQCategory category = findCategory((DictionarySnapshot) store.get("dictionarySnapshot"), type);
        // Without a snapshot in the store, every non-native type ends here.
        if (category == null) {
            String message = "Unknown semantic type: " + type;
            // a type read from a column is only known row by row
            if (Boolean.TRUE.equals(store.get("semanticTypeNameAsColumn"))) {
                throw new FunctionException(message);
            }
            throw new DQCategoryNotFoundException(message);
        }
        return category.isValid(stringValue(parms[0]));
    }

    private static DQCategory findCategory(DictionarySnapshot snapshot, String type) {
        if (snapshot == null) {
            return null;
        }
        DQCategory category = snapshot.getCategoryMetadataByName(type);
        // Label matches are exact and case-sensitive; when labels repeat, the first category the
        // metadata values yield is used.
        return category != null ? category
                : snapshot.getMetadata().values().stream().filter(c -> type.equals(c.getLabel())).findFirst().orElse(null);
    }

    private boolean isOfNativeType(Object value, NativeType type) {
        String text = stringValue(value);
        switch (type) {
        case BOOLEAN:
            return value instanceof Boolean || "true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text);
        case INTEGER:
            // Only Integer, Long or String values qualify, and their trimmed text must be an
            // optional sign plus digits: "+42" passes, while "4.0" and a Short do not.
            return (value instanceof Integer || value instanceof Long || value instanceof String)
                    && text.trim().matches("[-+]?\\d+");
        case DECIMAL:
            return value instanceof Number || parses(text, BigDecimal::new);
        case DATE:
            return value instanceof LocalDate || parses(text, LocalDate::parse);
        case TIME:
            return value instanceof LocalTime || parses(text, LocalTime::parse);
        case DATETIME:
            return value instanceof OffsetDateTime || parses(text, OffsetDateTime::parse);
        default:
            // STRING holds only for String instances, whatever their content.
            return value instanceof String;
        }
    }

    private static boolean parses(String text, Function<String, ?> parser) {
        try {
            // Any RuntimeException from the parser, such as a bad number or date text, counts as
            // not parsing.
            parser.apply(text.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
