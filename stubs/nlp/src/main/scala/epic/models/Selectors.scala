// Stand-in for epic's bundled English models (epic.models): a rule tagger, a capitalisation-based NER and a chunk parser
package epic.models

import epic.parser.Parser
import epic.sequences.{CRF, Segmentation, SemiCRF, TaggedSequence}
import epic.trees.{AnnotatedLabel, Span, Tree}

/** Penn Treebank tags from a closed-class lexicon, then from the shape and suffix of the word. */
private[models] class RuleTagger extends CRF[AnnotatedLabel, String] {

  private val lexicon: Map[String, String] = Seq(
    "DT" -> "the a an this that these those every each some any no all",
    "IN" -> "in on at of for with by from about into over under after before between through during without near as since",
    "TO" -> "to", "CC" -> "and or but nor", "EX" -> "there",
    "PRP" -> "i you he she it we they me him her us them", "PRP$" -> "my your his its our their",
    "MD" -> "will would can could shall should may might must", "RB" -> "not n't very also",
    "WP" -> "who what", "WDT" -> "which", "VBZ" -> "is has does 's", "VBP" -> "are am have do 're 've 'm",
    "VBD" -> "was were had did", "VB" -> "be", "VBN" -> "been", "VBG" -> "being",
    "." -> ". ! ?", "," -> ",", ":" -> ": ; -- ...", "-LRB-" -> "(", "-RRB-" -> ")", "``" -> "`` \"", "''" -> "''",
    "$" -> "$"
  ).flatMap { case (tag, words) => words.split(" ").map(_ -> tag) }.toMap

  def tag(words: IndexedSeq[String], i: Int): String = {
    val word = words(i)
    val lower = word.toLowerCase
    val previous = if (i > 0) lexicon.getOrElse(words(i - 1).toLowerCase, "") else ""
    lexicon.getOrElse(lower,
      if (word.matches("[\\d.,]*\\d[\\d.,]*")) "CD"
      else if (word.matches("\\p{Punct}+")) ":"
      else if (word.head.isUpper) "NNP"
      else if (previous == "TO" || previous == "MD") "VB"
      else if (lower.endsWith("ing")) "VBG"
      else if (lower.endsWith("ed")) "VBD"
      else if (lower.endsWith("ly")) "RB"
      else if (lower.matches(".*(ous|ful|ive|able|al|ic)")) "JJ"
      else if (lower.endsWith("s") && !lower.endsWith("ss")) "NNS"
      else "NN")
  }

  def bestSequence(w: IndexedSeq[String], id: String): TaggedSequence[AnnotatedLabel, String] =
    TaggedSequence(w.indices.map(i => AnnotatedLabel(tag(w, i))), w)
}

object PosTagSelector {
  def loadTagger(language: String): Option[CRF[AnnotatedLabel, String]] =
    // Only "en" gives a tagger, and it is built from fixed rules rather than loaded from a trained
    // model as in epic, so tags come only from the lexicon and the word's shape.
    if (language == "en") Some(new RuleTagger) else None
}

/** Runs of proper nouns are entities: ORG when a word is a company cue, LOC after a place preposition, else PER. */
private[models] class ProperNounNer(tagger: RuleTagger) extends SemiCRF[Any, String] {

  private val organisationCues = Set("inc", "corp", "corporation", "ltd", "company", "co", "university", "bank", "group")
  private val placePrepositions = Set("in", "at", "from", "to", "near")

  def bestSequence(w: IndexedSeq[String], id: String): Segmentation[Any, String] = {
    val tags = tagger.bestSequence(w, id).tags.map(_.label)
    val segments = IndexedSeq.newBuilder[(Any, Span)]
    var i = 0
    while (i < w.length) {
      if (tags(i) == "NNP") {
        val end = (i until w.length).find(tags(_) != "NNP").getOrElse(w.length)
        val label =
          if (w.slice(i, end).exists(x => organisationCues(x.toLowerCase.stripSuffix(".")))) "ORG"
          else if (i > 0 && placePrepositions(w(i - 1).toLowerCase)) "LOC"
          else "PER"
        segments += ((label, Span(i, end)))
        i = end
      } else {
        i += 1
      }
    }
    Segmentation(segments.result(), w)
  }
}

object NerSelector {
  def loadNer(language: String): Option[SemiCRF[Any, String]] =
    // This stub guesses entities from runs of capitalised words and labels each one ORG, LOC or
    // PER. Epic instead predicts entities with a trained model.
    if (language == "en") Some(new ProperNounNer(new RuleTagger)) else None
}

/** Groups the tagged words into NP, VP and PP chunks under one S node. */
private[models] class ChunkParser(tagger: RuleTagger) extends Parser[AnnotatedLabel, String] {

  private def phrase(tag: String): String =
    if (tag.matches("DT|PRP\\$?|JJ.*|NN.*|CD|EX")) "NP"
    else if (tag.matches("MD|VB.*|RB.*|TO")) "VP"
    else if (tag == "IN") "PP"
    else ""

  def apply(s: IndexedSeq[String]): Tree[AnnotatedLabel] = {
    val tags = tagger.bestSequence(s).tags
    val preterminals = s.indices.map(i =>
      Tree(tags(i), IndexedSeq(Tree(AnnotatedLabel(s(i)), IndexedSeq.empty, Span(i, i + 1))), Span(i, i + 1)))
    val chunks = IndexedSeq.newBuilder[Tree[AnnotatedLabel]]
    var i = 0
    while (i < s.length) {
      val kind = phrase(tags(i).label)
      val end = if (kind.isEmpty) i + 1 else (i until s.length).find(j => phrase(tags(j).label) != kind).getOrElse(s.length)
      chunks += (if (kind.isEmpty) preterminals(i) else Tree(AnnotatedLabel(kind), preterminals.slice(i, end), Span(i, end)))
      i = end
    }
    Tree(AnnotatedLabel("S"), chunks.result(), Span(0, s.length))
  }
}

object ParserSelector {
  def loadParser(language: String): Option[Parser[AnnotatedLabel, String]] =
    // This stub's parser returns one flat S node over NP, VP and PP chunks, whereas epic's trained
    // parser builds full nested Treebank trees.
    if (language == "en") Some(new ChunkParser(new RuleTagger)) else None
}
