/*
 * Keeps variable values in one top-level map and reads, writes and removes them either by whole
 * name or by walking an hpath through nested maps, lists and arrays. put, get and remove first try
 * the name as a top-level key; otherwise segments splits the path into keys and indices, and
 * child, setChild and removeChild step one level at a time. put creates missing intermediate
 * containers, while get and remove stop with null when a step finds nothing. mark and reset copy
 * only the top-level map, so changes made inside nested containers after mark are not undone by
 * reset.
 */
package org.talend.maplang.hpath;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talend.maplang.el.interpreter.Messages;

/**
 * Store of values by variable name ("x", "$x") or hpath ("a.b", "a[0].b"). An hpath walks maps by
 * key and lists or arrays by index; writing one creates the missing maps and lists on its way.
 * A name stored whole (dots included) is read back whole. mark() remembers the top-level values,
 * reset() restores them.
 */
@SuppressWarnings("nls")
public class DefaultHPathStore implements HPathStore {

    /**
     * A whole path: names free of dots and brackets, each followed by any number of decimal
     * indices, joined by dots; an empty string or a leading index such as "[0]" does not match.
     */
    private static final Pattern PATH = Pattern.compile("[^.\\[\\]]+(\\[\\d+\\])*(\\.[^.\\[\\]]+(\\[\\d+\\])*)*");

    /**
     * Picks one segment per find: group 1 holds a name, group 2 the digits inside brackets.
     */
    private static final Pattern SEGMENT = Pattern.compile("([^.\\[\\]]+)|\\[(\\d+)\\]");

    private Map<String, Object> values = new HashMap<>();

    /**
     * Snapshot of the top-level entries taken by mark; empty until then, so reset before any mark
     * empties the store.
     */
    private Map<String, Object> marked = new HashMap<>();

    @Override
    public Object put(String var, Object result) {
        // Checking the whole key first keeps a name stored with dots reachable as one entry; names
        // with no dot or bracket skip parsing, so "$x" is stored as it is.
        if (values.containsKey(var) || var.indexOf('.') < 0 && var.indexOf('[') < 0) {
            return values.put(var, result);
        }
        List<Object> segments = segments(var);
        Object container = values;
        for (int i = 0; i < segments.size() - 1; i++) {
            Object child = child(container, segments.get(i), var);
            if (child == null) {
                // The next segment decides the new container's type: for "a.b[1]" with nothing
                // under "a", "a" gets a map and "b" a list.
                child = (segments.get(i + 1) instanceof Integer) ? new ArrayList<>() : new LinkedHashMap<>();
                setChild(container, segments.get(i), child, var);
            }
            container = child;
        }
        // For a list, setChild pads with nulls, so put("a[2]", v) on a new "a" gives [null, null,
        // v]. The previous value at that place is returned.
        return setChild(container, segments.get(segments.size() - 1), result, var);
    }

    @Override
    public Object get(String var) throws HPathStoreException {
        if (values.containsKey(var)) {
            return values.get(var);
        }
        // Any name not stored whole is parsed, so a plain missing name yields null while a
        // malformed path throws.
        Object current = values;
        for (Object segment : segments(var)) {
            current = child(current, segment, var);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    @Override
    public Object remove(String var) {
        if (values.containsKey(var) || var.indexOf('.') < 0 && var.indexOf('[') < 0) {
            return values.remove(var);
        }
        try {
            List<Object> segments = segments(var);
            Object container = values;
            for (int i = 0; i < segments.size() - 1; i++) {
                container = child(container, segments.get(i), var);
                if (container == null) {
                    return null;
                }
            }
            return removeChild(container, segments.get(segments.size() - 1), var);
        } catch (HPathStoreException e) {
            // Unlike get, remove does not throw: a path that reaches no value removes nothing.
            return null;
        }
    }

    @Override
    public void clear() {
        values.clear();
    }

    @Override
    public void mark() {
        // Copies the top-level entries only; nested maps and lists stay shared with values.
        marked = new HashMap<>(values);
    }

    @Override
    public void reset() {
        values = new HashMap<>(marked);
    }

    /** "a[0].b" gives "a", 0, "b". */
    private static List<Object> segments(String var) {
        if (!PATH.matcher(var).matches()) {
            throw new HPathStoreException(Messages.getMessage("HPathStore.invalidPath", var));
        }
        List<Object> segments = new ArrayList<>();
        Matcher m = SEGMENT.matcher(var);
        while (m.find()) {
            segments.add(m.group(1) != null ? m.group(1) : (Object) Integer.valueOf(m.group(2)));
        }
        return segments;
    }

    @SuppressWarnings("unchecked")
    private static Object child(Object container, Object segment, String var) {
        if (segment instanceof String && container instanceof Map) {
            return ((Map<String, Object>) container).get(segment);
        }
        // -1 marks a name segment, so a name applied to a list or array falls through to the
        // exception.
        int index = (segment instanceof Integer) ? (Integer) segment : -1;
        if (index >= 0 && container instanceof List) {
            List<Object> list = (List<Object>) container;
            return index < list.size() ? list.get(index) : null;
        } else if (index >= 0 && container != null && container.getClass().isArray()) {
            return index < Array.getLength(container) ? Array.get(container, index) : null;
        }
        // Also reached for a null or scalar container, as when a path descends below a string
        // value.
        throw new HPathStoreException(Messages.getMessage("HPathStore.notAContainer", var, segment));
    }

    @SuppressWarnings("unchecked")
    private static Object setChild(Object container, Object segment, Object value, String var) {
        if (segment instanceof String && container instanceof Map) {
            return ((Map<String, Object>) container).put((String) segment, value);
        } else if (segment instanceof Integer && container instanceof List) {
            List<Object> list = (List<Object>) container;
            while (list.size() <= (Integer) segment) {
                list.add(null);
            }
            return list.set((Integer) segment, value);
        }
        throw new HPathStoreException(Messages.getMessage("HPathStore.notAContainer", var, segment));
    }

    @SuppressWarnings("unchecked")
    private static Object removeChild(Object container, Object segment, String var) {
        if (segment instanceof String && container instanceof Map) {
            return ((Map<String, Object>) container).remove(segment);
        } else if (segment instanceof Integer && container instanceof List) {
            List<Object> list = (List<Object>) container;
            // The slot is set to null rather than removed, so later indices keep their positions;
            // an index past the end removes nothing.
            return (Integer) segment < list.size() ? list.set((Integer) segment, null) : null;
        }
        throw new HPathStoreException(Messages.getMessage("HPathStore.notAContainer", var, segment));
    }
}
