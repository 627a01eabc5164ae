package org.talend.dataquality.statistics.type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.tuple.MutablePair;

/**
 * ADT that keeps a list sorted according to an element's frequency. A SortedList is used to store key-value pairs
 * (value, frequency). Two identical elements (according to equals method) can be stored in this List.
 *
 * Upon incrementing an element's frequency: The frequency is incremented, then a shift to place it accordingly in the
 * list is performed in linear time.
 *
 * All elements are ASSUMED immutable. Mutating an element will result in a completely undefined behavior.
 */
public class SortedList<K> {

    /**
     * A pair of value -> frequency. A list of mutable pairs are then stored.
     */
    private final List<MutablePair<K, Integer>> list = new ArrayList<>();

    /**
     * 
     * {@link List#add(Object)}
     * 
     * add a new value at the end of the list (frequency is set to 0).
     * 
     */
    public void add(K value) {
        // A new value starts at frequency 0 at the end. The list stays sorted by descending
        // frequency because no frequency is ever negative.
        list.add(MutablePair.of(value, 0));
    }

    /**
     * value of a given key
     * 
     * @param index {@link List#get(int)}
     */
    public K get(int index) {
        return list.get(index).getLeft();
    }

    /**
     * size of the list
     */
    public int size() {
        return list.size();
    }

    /**
     * 
     * find the element at foundIndex location and increase its weight
     * 
     * @param foundIndex
     */
    public void increment(int foundIndex) {
        // foundIndex must be in [0, size()). Anything else makes ArrayList.get throw
        // IndexOutOfBoundsException.
        int newFrequency = list.get(foundIndex).getRight() + 1;
        list.get(foundIndex).setRight(newFrequency);// Increment the frequency

        // Find the right place to put the element
        int currentIndex = foundIndex - 1;
        // Walks left past entries with strictly lower frequency. An equal frequency stops the
        // scan, so ties are not reordered ahead of each other.
        while ((currentIndex >= 0) && (list.get(currentIndex).getRight() < newFrequency)) {
            currentIndex--;
        }
        // Swap the elements to keep the list frequency ordered
        if (currentIndex + 1 != foundIndex) {
            // One swap keeps the descending order. With frequencies [3,1,1,1], incrementing index
            // 3 scans to index 0 and swaps indices 1 and 3, giving [3,2,1,1]. The entries skipped
            // all had the old frequency, so the one moved to foundIndex still fits.
            Collections.swap(list, currentIndex + 1, foundIndex);
        }
    }
}
