/*
 * Turns tokenised sentences into per-token, tab-separated feature rows for a CRF sequence labeller
 * on Spark, and uses those rows for training input, prediction and scoring. The constructor loads
 * word lists from classpath resources and reads a ';'-separated pipeline string that switches
 * single features on; construct then writes the enabled features in a fixed column order.
 * Corpus-wide statistics (most frequent tokens, most frequent predecessors per label) are computed
 * on the driver from the RDD before the per-sentence map runs. They are stored in fields that
 * construct reads inside Spark tasks, so they must be set before that mapping. Static helpers
 * build nickname lookup tables from resource files.
 */
package org.talend.dataquality.nlp;

import com.clearspring.analytics.util.Lists;
import com.intel.ssg.bdt.nlp.CRFModel;
import com.intel.ssg.bdt.nlp.FeatureIndex;
import com.intel.ssg.bdt.nlp.Sequence;
import com.intel.ssg.bdt.nlp.Token;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.dictionary.Dictionary;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.function.FlatMapFunction;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.api.java.function.Function2;
import org.apache.spark.api.java.function.PairFlatMapFunction;
import org.apache.spark.api.java.function.PairFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.nlp.toolkit.AbstractToolkit;
import org.talend.dataquality.nlp.toolkit.Score;
import org.talend.dataquality.nlp.toolkit.ToolkitFactory;
import org.talend.dataquality.nlp.toolkit.ToolkitType;
import org.talend.dataquality.nlp.toolkit.init.WordNetDictionaryIODH;

import scala.Tuple2;

/**
 * Serializable because the anonymous Spark functions below call this instance's methods and read
 * its fields, so Spark serialises the whole object into each task; static fields such as
 * dictionary and partitionSize are not part of that serialised state.
 */
public class FeatureConstructor implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String POSTAG = "postag";

    public static final String NER = "ner";

    public static final String LEMMATIZATION = "lemmatization";

    public static final String STEMMING = "stemming";

    /**
     * The pipeline string must contain this exact text to turn on the raw-token column.
     */
    public static final String TOKENIZATION = "tokenizationRDD";

    public static final String LOWERWORDS = "lowerwords";

    public static final String TOKENISNUMERIC = "tokenisnumeric";

    public static final String TOKENISPUNCT = "tokenispunct";

    /**
     * T and F are the one-character true and false values written into every boolean feature
     * column.
     */
    public static final char T = 'T';

    public static final char F = 'F';

    public static final String TOKENINWORDNET = "tokeninwordnet";

    public static final String TOKENINSTOPWORDS = "tokeninstopwords";

    public static final String TOKENINFIRSTNAME = "tokeninfirstname";

    public static final String TOKENINLASTNAME = "tokeninlastname";

    public static final String TOKENSUFFIXPREFIX = "tokensuffixprefix";

    public static final String TOKENISMOSTFREQUENT = "tokenismostfrequent";

    public static final String TOKENPOSITIONRELATIVE = "tokenpositionrelative";

    public static final String TOKENISCAPITALIZED = "tokeniscapitalized";

    public static final String TOKENISUPPER = "tokenisupper";

    public static final String TOKENMOSTFREQUENTPREDECESSOR = "tokenmostfrequentpredecessor";

    public static final String TOKENINACRONYM = "tokeninacronym";

    public static final String TOKENINGEONAMES = "tokeningeonames";

    /**
     * Regex matching every character other than a lowercase ASCII letter or a space; applied to
     * lowercased tokens it strips digits, punctuation and accented letters before geo-name lookup.
     */
    public static final String A_Z = "[^a-z ]";

    private static final Logger LOGGER = LoggerFactory.getLogger(FeatureConstructor.class);

    private AbstractToolkit nlp;

    /**
     * Static, so it is not serialised with the instance; construct fetches it again from
     * WordNetDictionaryIODH for each token while the WordNet feature is on.
     */
    private static Dictionary dictionary;

    /**
     * The four parts of speech tried in WordNet; construct writes F for a token only when the
     * lookup misses for all four of them.
     */
    private POS[] types;

    private Set<String> stopWordsList;

    private Set<String> firstNameList;

    private Set<String> lastNameList;

    private Set<String> acronymList;

    private Set<String> oneWordGeoSet = new HashSet<>(); // list of ONE word name of countries and cities

    private Set<String> initGeoSet = new HashSet<>(); // list of the first word of the name of countries and cities

    private Map<String, List<String[]>> geoMap; // key: first word of the name, value: list of the rest part of country
                                                // and city (each string means a word)

    private static int partitionSize = 3000;

    private String delimiter = "\t";

    /**
     * Splits feature rows back into columns in predict and evaluation; it is compiled once from
     * the initial delimiter, so the two have to be changed together.
     */
    private Pattern delimiterPattern = Pattern.compile(Objects.requireNonNull(delimiter));

    /**
     * Sign chooses the feature: a positive value takes a prefix of that length, a negative or zero
     * value a suffix of its absolute length.
     */
    private int offset;

    /**
     * Fraction of the distinct tokens that count as most frequent; with 0 no token qualifies.
     */
    private double percent;

    /**
     * Added to both the position and the sentence length in the relative-position feature, keeping
     * values away from 0.
     */
    private double compensation;

    /**
     * Every key construct reads is prefilled with false in the constructor, so unboxing the
     * Boolean from get never meets null.
     */
    private HashMap<String, Boolean> pipeline;

    private String pipelinestring;

    /**
     * Upper bound on how many distinct predecessors are kept per label.
     */
    private int threshold;

    private ToolkitType tool;

    enum LookupLists {
        STOPWORDLIST,
        FIRSTNAMELIST,
        LASTNAMELIST,
    };

    /**
     * Set through the setter or computed by constructFeatures; predict and evaluation do not
     * compute it, so when the predecessor feature is on it must already be present before they
     * run.
     */
    private Map<String, List<String>> mostFrequentPredecessorMap = null;

    private Character[] list = { ',', '-', '+', '.' };

    /**
     * Characters allowed alongside digits in a token the numeric feature accepts.
     */
    private Set<Character> digitSet = new HashSet<>(Arrays.asList(list));

    private Character[] list2 = { '!', '"', '#', '$', '%', '&', '\'', '(', ')', '*', '+', '-', ',', '.', '/', ';', ':', '<', '=', '>', '?', '@', '[',
            '\\', ']', '^', '_', '`', '{', '|', '}', '~', '}', '"' };

    /**
     * Duplicate characters in list2 collapse into one entry here.
     */
    private Set<Character> punctSet = new HashSet<>(Arrays.asList(list2));

    private String[] list3 = { "-LRB-", "-RRB-", "-LSB-", "-RSB-", "-LCB-", "-RCB-" };

    /**
     * Bracket placeholder tokens left out when predict counts the letters in front of a tagged
     * token.
     */
    private Set<String> toRemoveSet = new HashSet<>(Arrays.asList(list3));

    /**
     * Null until constructFeatures, predict or evaluation fills it from their tokens RDD;
     * construct reads it only when the most-frequent feature is on.
     */
    private Set<String> mostFrequentTokens;

    /**
     * Loads every lookup resource eagerly, so each instance costs several resource reads; pl names
     * the features to enable, separated by ';'.
     */
    public FeatureConstructor(ToolkitType type, String pl)
            throws IOException, InstantiationException, IllegalAccessException, ClassNotFoundException, URISyntaxException, JWNLException {
        pipelinestring = pl;
        nlp = ToolkitFactory.create(type);
        tool = type;
        geoMap = new HashMap<>();
        types = new POS[] { POS.ADJECTIVE, POS.ADVERB, POS.NOUN, POS.VERB };
        final String stopWordsFile;
        try (InputStream stopWordsStream = getClass().getClassLoader().getResourceAsStream("stopwords.txt")) {
            stopWordsFile = IOUtils.toString(stopWordsStream);
        }
        // Each line of the resource is one stop word; construct compares them to lowercased
        // tokens, so matching is exact per line.
        stopWordsList = new HashSet<>(Arrays.asList(stopWordsFile.split("\n")));
        firstNameList = loadNameFile("names/census-derived-all-first.txt");
        lastNameList = loadNameFile("names/dist.all.last.txt");
        acronymList = loadNameFile("acronyms.txt");
        String geoNames;
        try (InputStream geoStream = getClass().getClassLoader().getResourceAsStream("geonames.txt")) {
            // Lowercased here so that lookups with lowercased tokens in construct can match.
            geoNames = IOUtils.toString(geoStream).toLowerCase();
        }
        Set<String> geolist = new HashSet<>(Arrays.asList(geoNames.split("\n")));
        // Construct lookup list for country and city names
        for (String name : geolist) {
            // The space test runs before punctuation is replaced, so a hyphenated name such as
            // "saint-denis" enters oneWordGeoSet and is also split into "saint" plus ["denis"]
            // below.
            if (!name.contains(" ")) {
                oneWordGeoSet.add(name);
            }
            // For "port-au-prince" this gives ["port", "au", "prince"]: key "port", remainder
            // ["au", "prince"]; a one-word name stores an empty array, which construct reads as
            // "the first word alone is a full name".
            String[] temp = name.replaceAll("[(,'/.)-]", " ").split(" +");
            initGeoSet.add(temp[0]);
            if (!geoMap.containsKey(temp[0])) {
                geoMap.put(temp[0], new ArrayList<>());
            }
            if (temp.length > 1) {
                geoMap.get(temp[0]).add(Arrays.copyOfRange(temp, 1, temp.length));
            } else {
                geoMap.get(temp[0]).add(new String[] {});
            }
        }

        // All known feature keys start as false so that construct can read any of them safely.
        pipeline = new HashMap<>();
        pipeline.put(POSTAG, false);
        pipeline.put(NER, false);
        pipeline.put(TOKENIZATION, false);
        pipeline.put(LEMMATIZATION, false);
        pipeline.put(STEMMING, false);
        pipeline.put(LOWERWORDS, false);
        pipeline.put(TOKENISNUMERIC, false);
        pipeline.put(TOKENISPUNCT, false);
        pipeline.put(TOKENINWORDNET, false);
        pipeline.put(TOKENINSTOPWORDS, false);
        pipeline.put(TOKENINFIRSTNAME, false);
        pipeline.put(TOKENINLASTNAME, false);
        pipeline.put(TOKENSUFFIXPREFIX, false);
        pipeline.put(TOKENISMOSTFREQUENT, false);
        pipeline.put(TOKENPOSITIONRELATIVE, false);
        pipeline.put(TOKENISCAPITALIZED, false);
        pipeline.put(TOKENISUPPER, false);
        pipeline.put("numtokeninline", false);
        pipeline.put(TOKENMOSTFREQUENTPREDECESSOR, false);
        pipeline.put(TOKENINACRONYM, false);
        pipeline.put(TOKENINGEONAMES, false);
        // Each name in pl is switched on; a name not prefilled above is stored as well but
        // construct never consults it.
        for (String part : pl.split(";")) {
            pipeline.put(part, true);
        }
    }

    /**
     * Example: with offset 3 the token "Paris" yields "Par", with -3 it yields "ris".
     */
    public void setSuffixPrefixOffset(int offset) {
        this.offset = offset;
    }

    /**
     * The setters return this so they can be chained after construction.
     */
    public FeatureConstructor setMostFrequentPercent(double percent) {
        this.percent = percent;
        return this;
    }

    public String getPipeline() {
        return pipelinestring;
    }

    public FeatureConstructor setPositionRelativeCompensation(double compensation) {
        this.compensation = compensation;
        return this;
    }

    /**
     * constructFeatures overwrites this map when the predecessor feature is on, so a map passed
     * here survives only into predict or evaluation.
     */
    public FeatureConstructor setMostFrequentPredecessorMap(Map<String, List<String>> map) {
        this.mostFrequentPredecessorMap = map;
        return this;
    }

    public ToolkitType getToolkit() {
        return tool;
    }

    public FeatureConstructor setPredecessorOccurenceThredhold(int freq) {
        this.threshold = freq;
        return this;
    }

    /**
     * Orders pairs by their count so that top() returns the highest counts; as a non-static inner
     * class it also carries the enclosing instance when serialised.
     */
    public class TupleComparator implements Comparator<Tuple2<String, Integer>>, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public int compare(Tuple2<String, Integer> a, Tuple2<String, Integer> b) {
            // Both counts are positive, so the subtraction stays within int range.
            return a._2().intValue() - b._2().intValue();
        }
    }

    public Map<String, List<String>> getPredecessorMap() {
        return mostFrequentPredecessorMap;
    }

    /**
     * Keeps the first space-separated field of each line, lowercased; a line "Mary 2.6 1" adds
     * "mary", and repeated names collapse in the set.
     */
    public Set<String> loadNameFile(String filePath) throws IOException {
        String nameFile;
        try (InputStream nameStream = getClass().getClassLoader().getResourceAsStream(filePath)) {
            nameFile = IOUtils.toString(nameStream);
        }
        Set<String> nameList = new HashSet<>();
        for (String name : nameFile.split("\n")) {
            nameList.add(name.split(" ")[0].toLowerCase());
        }
        return nameList;
    }

    /**
     * Joins two per-token feature lists index by index with the delimiter, dropping empty sides:
     * a=["NN\tT", ""], b=["x", "y"] gives ["NN\tT\tx", "y"]. The result has a's length, and b must
     * be at least as long as a; if either list is null or empty the other is returned as is.
     */
    public List<String> zipFeature(List<String> a, List<String> b) {
        if (a == null || a.size() == 0) {
            return b;
        } else if (b == null || b.size() == 0) {
            return a;
        } else {
            List<String> result = new ArrayList<>();
            for (int i = 0; i < a.size(); i++) {
                if ("".equals(a.get(i))) {
                    result.add(b.get(i));
                } else if ("".equals(b.get(i))) {
                    result.add(a.get(i));
                } else {
                    result.add(a.get(i) + delimiter + b.get(i));
                }
            }
            return result;
        }
    }

    /**
     * Remove stop words in each given sentence.
     */
    public JavaRDD<List<String>> removeStopWords(JavaRDD<List<String>> tokensRDD) {
        return tokensRDD.map(new Function<List<String>, List<String>>() {

            private static final long serialVersionUID = 1L;

            @Override
            public List<String> call(List<String> tokens) {
                return nlp.removeStopWords(tokens);
            }
        });
    }

    public JavaRDD<List<String>> sentenceSplit(JavaRDD<String> inputTextRDD) {
        return inputTextRDD.map(new Function<String, List<String>>() {

            private static final long serialVersionUID = 1L;

            @Override
            public List<String> call(String line) {
                return nlp.sentenceSplit(line);
            }
        });
    }

    /**
     * Passes a fresh copy of each sentence list to the toolkit, so changes the toolkit makes to
     * its argument stay out of the RDD element.
     */
    public JavaRDD<List<String>> tokenizationRDD(JavaRDD<List<String>> sentencesRDD) {
        return sentencesRDD.map(new Function<List<String>, List<String>>() {

            private static final long serialVersionUID = 1L;

            @Override
            public List<String> call(List<String> sentences) {
                List<String> res = new ArrayList<>();
                res.addAll(sentences);
                return nlp.tokenization(res);
            }
        });
    }

    public JavaRDD<List<String>> getTokenNERTags(JavaRDD<List<String>> tokensRDD) {
        return tokensRDD.map(new Function<List<String>, List<String>>() {

            private static final long serialVersionUID = 1L;

            @Override
            public List<String> call(List<String> tokens) {
                List<String> nerTags = new ArrayList<>();
                nerTags.addAll(nlp.namedEntityRecognition(tokens));
                return nerTags;
            }
        });
    }

    /**
     * True when every character is a digit or one of , - + . : "1,234.5" and "-" give true, "12a"
     * gives false, and an empty string gives true.
     */
    public boolean isDigit(String str) {
        for (char c : str.toCharArray()) {
            Character character = c;
            if (!Character.isDigit(character) && !digitSet.contains(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every character is in punctSet; an empty string gives true.
     */
    public boolean isPunct(String str) {
        for (char c : str.toCharArray()) {
            if (!punctSet.contains(c)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts alphabetic characters only; predict uses it to turn the text before a tagged token
     * into a character offset.
     */
    int countLetters(String str) {
        int count = 0;
        char[] cs = str.toCharArray();
        for (char c : cs) {
            Character c1 = c;
            if (Character.isAlphabetic(c1)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Runs a word count over all sentences, then two Spark actions (count of distinct tokens and
     * top) to pick the most frequent ones.
     */
    Set<String> getMostFrequentTokens(JavaRDD<List<String>> tokensRDD) {

        Set<String> mostFrequentTokensSet = new HashSet<>();
        // Split sentences into words.
        JavaPairRDD<String, Integer> words = tokensRDD.flatMapToPair(new PairFlatMapFunction<List<String>, String, Integer>() {

            private static final long serialVersionUID = 1L;

            @Override
            public Iterator<Tuple2<String, Integer>> call(List<String> tokens) throws Exception {
                List<Tuple2<String, Integer>> temp = new ArrayList<>();
                for (String token : tokens) {
                    temp.add(new Tuple2<>(token, 1));
                }
                return temp.iterator();
            }
        });

        // Count each word over all sentences
        JavaPairRDD<String, Integer> counts = words.reduceByKey(new Function2<Integer, Integer, Integer>() {

            private static final long serialVersionUID = 1L;

            @Override
            public Integer call(Integer a, Integer b) {
                return a + b;
            }
        });
        // take the tokens with the highest counts
        List<Tuple2<String, Integer>> mostFrequentTokensPair = counts.top((int) (counts.count() * percent), new TupleComparator());

        for (Tuple2<String, Integer> pair : mostFrequentTokensPair) {
            mostFrequentTokensSet.add(pair._1());
        }

        return mostFrequentTokensSet;
    }

    /**
     * For each label, lists the tokens that appear right before a token carrying that label,
     * keeping at most threshold of them ranked by frequency.
     */
    LinkedHashMap<String, List<String>> getMostFrequentPredecessor(JavaRDD<List<String>> tokensRDD, JavaRDD<List<String>> labelsRDD) {

        // zip needs both RDDs to have the same partitions and the same number of sentences in each
        // partition.
        Map<String, Iterable<String>> predecessors = tokensRDD.zip(labelsRDD)
                .flatMapToPair(new PairFlatMapFunction<Tuple2<List<String>, List<String>>, String, String>() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public Iterator<Tuple2<String, String>> call(Tuple2<List<String>, List<String>> pair) {
                        List<String> tokens = pair._1();
                        List<String> labels = pair._2();
                        List<Tuple2<String, String>> predLabels = new ArrayList<>();
                        // Pairs each token with the label of the token that follows it: tokens
                        // [Mr, Smith] with labels [O, PER] give (PER, Mr); the last token has no
                        // successor, so a one-token sentence emits nothing.
                        for (int i = 0; i < tokens.size() - 1; i++) {
                            predLabels.add(new Tuple2<>(labels.get(i + 1), tokens.get(i)));
                        }
                        return predLabels.iterator();
                    }
                }).groupByKey().collectAsMap();

        LinkedHashMap<String, List<String>> mostFrequent = new LinkedHashMap<>();
        for (Map.Entry<String, Iterable<String>> entry : predecessors.entrySet()) {
            String key = entry.getKey();
            List<String> temp = Lists.newArrayList(predecessors.get(key));
            // With threshold 2 and PER predecessors [Mr, Mr, Dr, said], there are 3 distinct
            // values, so counting runs: Mr=2, Dr=1, said=1, and the kept list is Mr followed by
            // one of the tied tokens.
            if (new HashSet<>(temp).size() > threshold) {
                Map<String, Integer> counts = new HashMap<>();
                for (String t : temp) {
                    counts.put(t, 1 + (counts.containsKey(t) ? counts.get(t) : 0));
                }
                final Map<String, Integer> sf = counts;
                List<String> keys = new ArrayList<>(sf.keySet());
                Collections.sort(keys, new Comparator<String>() {

                    @Override
                    public int compare(String o1, String o2) {
                        return sf.get(o2) - sf.get(o1);
                    }
                });
                // Keys are sorted by descending count, so a token's list index is its rank, which
                // construct turns into a feature value.
                mostFrequent.put(key, new ArrayList<>(keys.subList(0, threshold)));
            } else {
                // At or below the threshold every distinct predecessor is kept, in HashSet order
                // rather than by count.
                mostFrequent.put(key, new ArrayList<>(new HashSet<>(temp)));
            }
        }

        return mostFrequent;
    }

    /**
     * Builds one feature row per token from the enabled features and appends the additional
     * features; the column order follows the sequence of checks below, and the same method serves
     * training, prediction and evaluation, so their rows line up column by column.
     */
    @SuppressWarnings("squid:MethodCyclomaticComplexity")
    List<String> construct(List<String> tokens, List<String> additionalFeatures) throws JWNLException {
        List<String> posTags = new ArrayList<>();
        List<String> nerTags = new ArrayList<>();
        List<String> lemmas = new ArrayList<>();
        List<String> sentenceFeature = new ArrayList<>();
        List<String> stem = new ArrayList<>();
        // Geo state carried across tokens: a positive value is how many following tokens still
        // belong to a matched multiword name, and -1 forces the next token to F and then resets to
        // 0.
        int isGeo = 0;

        // The toolkit calls work on the whole sentence once before the token loop; lemmatization
        // takes posTags, so with POSTAG off it receives an empty list.
        if (pipeline.get(POSTAG)) {
            posTags = nlp.partOfSpeechTagging(tokens);
        }
        if (pipeline.get(NER)) {
            nerTags = nlp.namedEntityRecognition(tokens);
        }
        if (pipeline.get(LEMMATIZATION)) {
            lemmas = nlp.lemmatization(tokens, posTags);
        }
        if (pipeline.get(STEMMING)) {
            stem = nlp.stemming(tokens);
        }
        for (int i = 0; i < tokens.size(); i++) {
            // Every enabled feature appends the delimiter before its value; the leading delimiter
            // is removed when the row is stored.
            StringBuilder feature = new StringBuilder("");
            String tokenLower = tokens.get(i).toLowerCase();
            if (pipeline.get(TOKENIZATION)) {
                feature.append(delimiter).append(tokens.get(i));
            }
            if (pipeline.get(POSTAG)) {
                feature.append(delimiter).append(posTags.get(i));
            }
            if (pipeline.get(NER)) {
                feature.append(delimiter).append(nerTags.get(i));
            }
            if (pipeline.get(LEMMATIZATION)) {
                feature.append(delimiter).append(lemmas.get(i));
            }
            if (pipeline.get(LOWERWORDS)) {
                feature.append(delimiter).append(tokenLower);
            }
            if (pipeline.get(TOKENISNUMERIC)) {
                feature.append(delimiter);
                if (isDigit(tokens.get(i))) {
                    feature.append(T); // string true
                } else {
                    feature.append(F); // string false
                }
            }
            if (pipeline.get(TOKENISPUNCT)) {
                feature.append(delimiter);
                if (isPunct(tokens.get(i))) {
                    feature.append(T);
                } else {
                    feature.append(F);
                }
            }
            if (pipeline.get(TOKENINWORDNET)) {

                int notFound = 0;
                dictionary = WordNetDictionaryIODH.getInstance().getDictionary();
                if (dictionary != null) {
                    for (POS type : types) {
                        // A miss is counted for each part of speech whose index lookup returns
                        // null; when dictionary is null nothing is counted.
                        if (tokens != null && tokens.get(i) != null && dictionary.getIndexWord(type, tokens.get(i)) == null) {
                            notFound += 1;
                        }
                    }
                }
                feature.append(delimiter);
                if (notFound != 4) {
                    feature.append(T);
                } else {
                    feature.append(F);
                }
            }
            if (pipeline.get(TOKENINSTOPWORDS)) {
                feature.append(delimiter);
                if (stopWordsList.contains(tokenLower)) {
                    feature.append(T);
                } else {
                    feature.append(F);
                }
            }
            if (pipeline.get(TOKENINFIRSTNAME)) {
                feature.append(delimiter);
                if (firstNameList.contains(tokenLower)) {
                    feature.append(T);
                } else {
                    feature.append(F);
                }
            }
            if (pipeline.get(TOKENINLASTNAME)) {
                feature.append(delimiter);
                if (lastNameList.contains(tokenLower)) {
                    feature.append(T);
                } else {
                    feature.append(F);
                }
            }
            // Offset 0 takes substring(length, length), an empty column; Math.min and Math.max
            // keep short tokens from going out of range.
            if (pipeline.get(TOKENSUFFIXPREFIX)) {
                if (offset > 0) {
                    feature.append(delimiter)
                            .append(tokens.get(i).substring(0, Math.min(offset, tokens.get(i).length())));
                } else {
                    feature.append(delimiter)
                            .append(tokens.get(i).substring(Math.max(0, tokens.get(i).length() + offset), tokens.get(i).length()));
                }
            }
            if (pipeline.get(TOKENISMOSTFREQUENT)) {
                feature.append(delimiter);
                if (mostFrequentTokens.contains(tokens.get(i))) {
                    feature.append(T);
                } else {
                    feature.append(F);
                }
            }
            if (pipeline.get(TOKENPOSITIONRELATIVE)) {
                // Example: token 0 of 4 with compensation 1 gives (0 + 1) / (4 + 1) = 0.2; the
                // last token stays below 1 for any positive compensation.
                feature.append(delimiter).append(Double.toString((i + compensation) / (tokens.size() + compensation)));
            }
            if (pipeline.get(TOKENISCAPITALIZED)) {
                feature.append(delimiter);
                if (tokens.get(i).length() > 0 && Character.isUpperCase(tokens.get(i).charAt(0))) {
                    feature.append(T);
                } else {
                    feature.append(F);
                }
            }
            if (pipeline.get(TOKENISUPPER)) {
                feature.append(delimiter);
                if (StringUtils.isAllUpperCase(tokens.get(i))) {
                    feature.append(T);
                } else {
                    feature.append(F);
                }
            }
            // Adds one column per label in the predecessor map, in the map's iteration order: -1
            // when the token is not among that label's predecessors, otherwise rank / list size,
            // so "in" at index 2 of [the, of, in, a] gives 0.5.
            if (pipeline.get(TOKENMOSTFREQUENTPREDECESSOR)) {
                for (Map.Entry<String, List<String>> entry : mostFrequentPredecessorMap.entrySet()) {
                    String key = entry.getKey();
                    feature.append(delimiter);
                    if (!mostFrequentPredecessorMap.get(key).contains(tokens.get(i))) {
                        feature.append("-1");
                    } else {
                        feature.append(
                                (double) mostFrequentPredecessorMap.get(key).indexOf(tokens.get(i)) / mostFrequentPredecessorMap.get(key).size());
                    }
                }
            }
            if (pipeline.get(TOKENINACRONYM)) {
                feature.append(delimiter);
                if (acronymList.contains(tokenLower)) {
                    feature.append(T);
                } else {
                    feature.append(F);
                }
            }
            if (pipeline.get(STEMMING)) {
                feature.append(delimiter).append(stem.get(i));
            }
            // Tags tokens belonging to a country or city name, matching multiword names greedily
            // from their first word.
            if (pipeline.get(TOKENINGEONAMES)) {
                feature.append(delimiter);
                // This token was already claimed by a match found at an earlier token.
                if (isGeo > 0) { // still in multiword country or city name
                    feature.append(T);
                    isGeo--;
                } else if (isGeo == -1) { // be cautious with the terminal state
                    feature.append(F);
                    isGeo = 0;
                } else {
                    // Example: "New," becomes "new" after lowercasing and stripping, and that is
                    // looked up as a first word.
                    String t = tokenLower.replaceAll(A_Z, "");
                    if (initGeoSet.contains(t) && !"".equals(t)) {
                        // A first word whose only entry is the empty remainder is a complete name
                        // by itself.
                        if (geoMap.get(t).size() == 1 && geoMap.get(t).get(0).length == 0) { // one word country or city
                            feature.append(T);
                        } else {
                            // From here isGeo counts tokens scanned after the first word,
                            // including skipped separators, and records keeps per candidate how
                            // many following tokens its full match covers (-1 while unmatched).
                            isGeo++;
                            int j = i + 1;
                            List<Integer> records = new ArrayList<>(); // index of the the last token should be tagged in
                                                                       // each candidate
                            List<List<String>> candidates = new ArrayList<>(); // the rest part of real country or city
                                                                               // name
                            for (int k = 0; k < geoMap.get(t).size(); k++) {
                                // Each candidate is a mutable copy of one remainder, consumed word
                                // by word as the following tokens match.
                                records.add(-1);
                                candidates.add(new LinkedList<>(Arrays.asList(geoMap.get(t).get(k))));
                            }
                            // tagged turns true after the first round that leaves a candidate
                            // unfinished; until then an empty candidate (a one-word entry) records
                            // a zero-length match.
                            boolean tagged = false; // check whether it has been tagged in the successive steps
                            boolean decided = false;
                            // Trace for "New York is": candidates [york] and [zealand]; "york"
                            // empties the first, so records[0] = 1, and the second becomes null.
                            // No candidate is left open, max(records) = 1, this token gets T and
                            // the next token is tagged T by the branch above.
                            while (j < tokens.size()) {
                                String tmp = tokens.get(j).toLowerCase().replaceAll(A_Z, "");
                                // A token that is empty after stripping (a dot, hyphen or quote)
                                // is passed over but still counted, so it is tagged T if the match
                                // continues past it.
                                if ("".equals(tmp)) { // skip the separations like dot and backquote and hyphen
                                    j++;
                                    isGeo++;
                                    continue;
                                }
                                for (int k = 0; k < candidates.size(); k++) {
                                    // An entry with no remaining words means a one-word match,
                                    // recorded as 0 following tokens and then retired.
                                    if (!tagged && candidates.get(k) != null && candidates.get(k).isEmpty()) { // if there is a match in the
                                                                                                               // previous round and the
                                                                                                               // candidate is empty
                                        records.set(k, 0);
                                        candidates.set(k, null);
                                    }
                                    // candidates.get(k).get(0) here normally not null
                                    if (candidates.get(k) == null || candidates.get(k).isEmpty()) {
                                        continue;
                                    } else if (tmp.equals(candidates.get(k).get(0))) {
                                        // The candidate's next word matched, so it is consumed; a
                                        // mismatch retires the candidate as null.
                                        candidates.get(k).remove(0);
                                    } else {
                                        candidates.set(k, null);
                                    }
                                    // A candidate just emptied records how many following tokens
                                    // its match spans; the later and longer match wins through max
                                    // below.
                                    if (candidates.get(k) != null && candidates.get(k).isEmpty()) {
                                        records.set(k, isGeo);
                                    }
                                }
                                j++;
                                isGeo++;
                                int sum = 0;
                                for (List<String> candidate : candidates) {
                                    if (candidate != null && !candidate.isEmpty()) {
                                        sum++;
                                    }
                                }
                                // No candidate is still open: the longest recorded match decides,
                                // falling back to the one-word set; a max of -1 leaves isGeo at
                                // -1, so the next token gets F.
                                if (sum == 0) { // tagging or not at last
                                    isGeo = Collections.max(records);
                                    if (isGeo >= 0) { // if matched one
                                        feature.append(T);
                                    } else if (oneWordGeoSet.contains(tokenLower)) {
                                        feature.append(T);
                                    } else {
                                        feature.append(F); // if not sure
                                    }
                                    decided = true;
                                    break;
                                } else {
                                    tagged = true;
                                }
                            }
                            // Reached when the sentence ends with a candidate still open; the same
                            // rule as above decides using the matches recorded so far.
                            if (!decided) { // the sentence ended before every candidate was settled
                                isGeo = Collections.max(records);
                                if (isGeo >= 0 || oneWordGeoSet.contains(tokenLower)) {
                                    feature.append(T);
                                } else {
                                    feature.append(F);
                                }
                            }

                        }
                    } else if (oneWordGeoSet.contains(tokenLower) && !"".equals(t)) { // one word country or city
                        feature.append(T);
                    } else {
                        feature.append(F);
                    }
                }

            }
            // replaceFirst treats the delimiter as a regex; "\t" matches the single leading tab
            // that the first feature wrote.
            sentenceFeature.add(feature.toString().replaceFirst(delimiter, ""));
        }
        return zipFeature(sentenceFeature, additionalFeatures);
    }

    /**
     * Add features into the given sentences.
     * @return the selected features, one line each
     */
    public JavaRDD<List<String>> constructFeatures(JavaRDD<List<String>> tokensRDD, JavaRDD<List<String>> otherFeatureRDD,
            JavaRDD<List<String>> labelsRDD) {

        // The statistics are computed on the driver and stored in fields before the map, so every
        // task's copy of this object already holds them.
        if (pipeline.get(TOKENISMOSTFREQUENT)) {
            mostFrequentTokens = getMostFrequentTokens(tokensRDD);
        }
        if (pipeline.get(TOKENMOSTFREQUENTPREDECESSOR)) {
            mostFrequentPredecessorMap = getMostFrequentPredecessor(tokensRDD, labelsRDD);
        }
        // Pairs each sentence with its other features by position, so both RDDs need the same
        // partitions and the same count in each partition.
        return tokensRDD.zip(otherFeatureRDD).map(new Function<Tuple2<List<String>, List<String>>, List<String>>() {

            private static final long serialVersionUID = 1L;

            @Override
            public List<String> call(Tuple2<List<String>, List<String>> tokenOtherFeature) throws JWNLException {
                List<String> tokens = tokenOtherFeature._1();
                List<String> otherFeatures = tokenOtherFeature._2();
                return construct(tokens, otherFeatures);
            }
        });

    }

    /**
     * Labels each sentence with the CRF model and returns the sentence marked up by
     * CRFLabeling.labelSentence together with the tag sequence joined by the delimiter.
     */
    public JavaPairRDD<String, String> predict(JavaRDD<List<String>> tokensRDD, JavaRDD<String> inputTextRDD, JavaRDD<List<String>> additionalFeatureRDD,
            CRFModel myModel) {
        FeatureIndex fi = myModel.makeFeatureIdx();
        // Only the most-frequent set is recomputed here; the predecessor map has to come from the
        // setter or an earlier constructFeatures call.
        if (pipeline.get(TOKENISMOSTFREQUENT)) {
            mostFrequentTokens = getMostFrequentTokens(tokensRDD);
        }

        return tokensRDD.zip(additionalFeatureRDD).zip(inputTextRDD)
                .mapToPair(new PairFunction<Tuple2<Tuple2<List<String>, List<String>>, String>, String, String>() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    // features are tab separated by default and we do not use list of list
                    public Tuple2<String, String> call(Tuple2<Tuple2<List<String>, List<String>>, String> pair) throws JWNLException {
                        List<String> tokens = pair._1()._1();
                        List<String> additionalFeatures = pair._1()._2();
                        List<String> sentenceFeature = construct(tokens, additionalFeatures);
                        List<Token> features = new ArrayList<>();
                        for (int i = 0; i < sentenceFeature.size(); i++) {

                            // Each row is split back into columns and wrapped as a Token with no
                            // label, ready for testCRF.
                            features.add(new Token(null, delimiterPattern.split(sentenceFeature.get(i))));
                        }
                        // A sentence with no tokens yields an empty text and an empty tag string.
                        if (features.isEmpty()) {
                            return new Tuple2<>("", "");
                        } else {
                            Sequence seq = new Sequence(features.toArray(new Token[features.size()]));
                            Sequence result;
                            // Sequences of partitionSize tokens or more are split by
                            // NLPProcessing.chunkArray, each chunk is labelled separately, and the
                            // tags are copied back in order, so no context is shared across a
                            // chunk boundary.
                            if (seq.toArray().length < partitionSize) {
                                result = myModel.testCRF(seq, fi);
                            } else {
                                Token[] featureArray = seq.toArray();
                                Token[][] tokensList = NLPProcessing.chunkArray(featureArray, partitionSize);
                                Token[] res = new Token[featureArray.length];
                                int i = 0;
                                for (Token[] t : tokensList) {
                                    for (Token tkn : myModel.testCRF(new Sequence(t), fi).toArray()) {
                                        res[i] = tkn;
                                        i++;
                                    }
                                }

                                result = new Sequence(res);
                            }
                            List<String> tags = new ArrayList<>();
                            for (Token token : result.toArray()) {
                                tags.add(token.label());
                            }
                            // Each tagged token gets the letter count of the tokens before it,
                            // joined without spaces and without bracket placeholders: for [John,
                            // -LRB-, Smith] with Smith tagged, the prefix is "John", giving 4.
                            List<CRFLabeling.TokenNumCharPair> res = new ArrayList<>();
                            for (int i = 0; i < tokens.size(); i++) {
                                if (!"O".equals(tags.get(i))) {
                                    List<String> subTokens = new ArrayList<>(tokens.subList(0, i));
                                    subTokens.removeAll(toRemoveSet);
                                    String before = StringUtils.join(subTokens, "");
                                    res.add(
                                            new CRFLabeling.TokenNumCharPair(tokens.get(i), countLetters(before), tags.get(i)));
                                }
                            }

                            return new Tuple2<>(CRFLabeling.labelSentence(res, pair._2()), StringUtils.join(tags, delimiter));
                        }
                    }
                });

    }

    /**
     * Scores the model per class by pairing each predicted tag with its gold label over the whole
     * corpus.
     */
    public List<Score.ScoreByClass> evaluation(JavaRDD<List<String>> tokensRDD, JavaRDD<List<String>> additionalFeatureRDD,
            JavaRDD<List<String>> labelsRDD, CRFModel myModel) {
        FeatureIndex fi = myModel.makeFeatureIdx();
        if (pipeline.get(TOKENISMOSTFREQUENT)) {
            mostFrequentTokens = getMostFrequentTokens(tokensRDD);
        }
        JavaRDD<String> resultRDD = tokensRDD.zip(additionalFeatureRDD)
                .flatMap(new FlatMapFunction<Tuple2<List<String>, List<String>>, String>() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public Iterator<String> call(Tuple2<List<String>, List<String>> pair) throws JWNLException {
                        List<String> tokens = pair._1();
                        List<String> additionalFeatures = pair._2();
                        List<String> sentenceFeature = construct(tokens, additionalFeatures);
                        List<Token> f = new ArrayList<>();
                        for (int i = 0; i < sentenceFeature.size(); i++) {

                            f.add(new Token(null, delimiterPattern.split(sentenceFeature.get(i))));
                        }
                        if (f.isEmpty()) {

                            // An empty sentence adds no predictions.
                            return Collections.emptyIterator();
                        } else {
                            Sequence seq = new Sequence(f.toArray(new Token[f.size()]));
                            Sequence result;
                            if (seq.toArray().length < partitionSize) {
                                result = myModel.testCRF(seq, fi);
                            } else {
                                Token[] featureArray = seq.toArray();
                                Token[][] tokensList = NLPProcessing.chunkArray(featureArray, partitionSize);
                                Token[] res = new Token[featureArray.length];
                                int i = 0;
                                for (Token[] t : tokensList) {
                                    for (Token tkn : myModel.testCRF(new Sequence(t), fi).toArray()) {
                                        res[i] = tkn;
                                        i++;
                                    }
                                }

                                result = new Sequence(res);
                            }
                            List<String> tags = new ArrayList<>();
                            for (Token token : result.toArray()) {
                                tags.add(token.label());
                            }

                            // Tags from all sentences are flattened into one RDD in token order.
                            return tags.iterator();
                        }
                    }
                });

        // Gold labels are flattened in the same order so that the zip below lines up token by
        // token.
        JavaRDD<String> lRDD = labelsRDD.flatMap(new FlatMapFunction<List<String>, String>() {

            private static final long serialVersionUID = 1L;

            @Override
            public Iterator<String> call(List<String> labels) {
                List<String> lab = new ArrayList<>();
                for (String l : labels) {
                    lab.add(l);
                }
                return lab.iterator();
            }
        });
        // zip requires the flattened predictions and labels to agree in partitions and in
        // per-partition counts.
        return Score.getScores(resultRDD.zip(lRDD));
    }

    /**
     * Count the number of tokens in a line
     */
    public JavaRDD<Integer> numTokensInLine(JavaRDD<List<String>> tokensRDD) {

        // Counts tokens per sentence.
        return tokensRDD.map(new Function<List<String>, Integer>() {

            private static final long serialVersionUID = 1L;

            @Override
            public Integer call(List<String> tokens) {
                return tokens.size();
            }
        });
    }

    /**
     * Load the lower-cased nicknames of a resource file, split on spaces, tabs and new lines
     */
    public static Set<String> createNickNameSet(String path) {

        // On IOException the error is logged and the set is built from whatever text was read,
        // which is empty at the start.
        String nickNameFile = "";
        try (InputStream nickNameStream = FeatureConstructor.class.getClassLoader().getResourceAsStream(path)) {
            nickNameFile = IOUtils.toString(nickNameStream);
        } catch (IOException e) {
            LOGGER.error("IOException thrown :", e);
        }
        Set<String> nicknameSet = new HashSet<>();
        // The split uses single characters, so runs of separators produce empty entries that are
        // added too.
        for (String name : nickNameFile.split("[ \t\n]")) {
            nicknameSet.add(name.toLowerCase());
        }

        return nicknameSet;
    }

    /**
     * Map each nickname to the union of all the nickname groups (one per line of the resource file) containing it
     */
    public static Map<String, Set<String>> createNickNameTable(String path, Set<String> nickNameSet) {
        // Each line of the resource is one nickname group; a nickname maps to the union of every
        // group it appears in.
        InputStream nickNameFile = FeatureConstructor.class.getClassLoader().getResourceAsStream(path);

        HashMap<String, Set<String>> nickNameTable = new HashMap<>();

        List<String> lines = new ArrayList<>();
        String l;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(nickNameFile))) {
            while ((l = in.readLine()) != null) {
                lines.add(l);
            }
        } catch (IOException e) {
            LOGGER.error("IOException thrown :", e);
        }

        List<List<String>> nicknameGroups = new ArrayList<>();
        for (String line : lines) {
            nicknameGroups.add(new ArrayList<String>());
            // Lines split on single spaces or tabs; each entry is lowercased before storing.
            for (String nickname : line.split(" |\t")) {
                nicknameGroups.get(nicknameGroups.size() - 1).add(nickname.toLowerCase());
            }
        }

        // Example: with lines "bob robert rob" and "rob robin", "rob" maps to {bob, robert, rob,
        // robin}; a nickname found in no group maps to an empty set, and the work grows with set
        // size times group count.
        for (String nickname : nickNameSet) {
            nickNameTable.put(nickname, new HashSet<String>());
            for (List<String> group : nicknameGroups) {
                if (group.contains(nickname)) {
                    nickNameTable.get(nickname).addAll(group);
                }
            }
        }

        return nickNameTable;
    }

    /**
     * To search nick name from token name
     */
    public static Set<String> searchNickName(String token, Set<String> nickNameSet, Map<String, Set<String>> nickNameTable) {

        // A known nickname returns the table's own set object, so changes to the result also
        // change the table; any other token returns a new set holding only itself.
        return (nickNameSet.contains(token)) ? nickNameTable.get(token) : new HashSet<String>(Arrays.asList(new String[] { token }));
    }
}
